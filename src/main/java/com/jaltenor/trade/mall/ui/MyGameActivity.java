package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyGameAdapter;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.MyGameInfo;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "My games" screen. It loads the user's games on start and has separate page and detail requests.
 */
public class MyGameActivity extends BasicActivity {
	List gameList = new ArrayList();
	List pendingGames = new ArrayList();
	int pageNo = 0;
	int pageSize = 20;
	MyGameAdapter adapter;
	TextView noDataView;
	boolean isLoading = false;

	private TitleLayout titleLayout;
	int offset = 0;
	boolean isRequesting = false;
	LinearLayout loadingView;
	String keyword = "";

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.my_game_top_layout);
		ListView listView = (ListView) findViewById(R.id.my_game_lv);
		noDataView = (TextView) findViewById(R.id.my_game_no_data);
		loadingView = (LinearLayout) findViewById(R.id.my_game_loadingview);
		DGLoading loading = new DGLoading(this);
		loading.startLoading();
		loadingView.addView(loading);

		adapter = new MyGameAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new MyGameScrollListener(this));

		adapter.setOnItemClickListener(new MyGameItemClickListener(this));

		titleLayout.setTitle(getResources().getString(R.string.home_my_game));
		titleLayout.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends aPageNo as "pos" and pageSize, 20, as "cnt". isRequesting is set before sending and is
	 * not cleared in this method.
	 */
	private void loadPage(final int aPageNo) {
		isRequesting = true;
		Map params = new HashMap();
		params.put("pos", String.valueOf(aPageNo));
		params.put("cnt", String.valueOf(pageSize));
		// The token is read from the static JaltenorApp.token field.
		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestClient(),
				ApiConstants.getGamePageUrl(), JaltenorApp.get().getRequestCache(), params);
		RequestSender.sendRequestWithOption(false, request, new MyGamePageCallback(this));
	}

	/**
	 * Requests details for one game, identified by its gameId.
	 */
	private void loadGameDetail(final MyGameInfo aGameInfo) {
		Map params = new HashMap();
		params.put("gameId", String.valueOf(aGameInfo.gameId));
		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestClient(),
				ApiConstants.getGameDetailUrl(), JaltenorApp.get().getRequestCache(), params);
		RequestSender.sendRequestWithOption(false, request, new MyGameDetailCallback(this));
	}

	final void loadMyGames() {
		Map params = new HashMap();

		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestClient(),
				ApiConstants.getMyGamesUrl(), JaltenorApp.get().getRequestCache(), params);
		// Unlike the page and detail requests, this one goes through sendRequest without the false
		// option.
		RequestSender.sendRequest(request, new MyGameListCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_game);
		initViews();
		loadMyGames();
	}
}
