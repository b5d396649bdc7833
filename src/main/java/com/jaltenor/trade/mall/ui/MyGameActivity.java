/*
 * Shows the user's games. onCreate builds the list, and loadMyGames fetches the whole set and
 * replaces gameList; MyGameScrollListener then asks for further pages, which MyGamePageCallback
 * appends. Tapping a row requests that game's details, which MyGameDetailCallback stores on the
 * matching entries. Every callback ends in showGames, which hands the full list to the adapter,
 * toggles the empty view and hides the spinner. isRequesting allows one page request at a time,
 * while first-load and detail requests are not guarded.
 */
package com.jaltenor.trade.mall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGameActivity extends BasicActivity {
	List gameList = new ArrayList();
	List pendingGames = new ArrayList();
	/**
	 * Last page appended. It is raised only after a successful page, so the first scroll asks for
	 * page 1.
	 */
	int pageNo = 0;
	int pageSize = 20;
	MyGameAdapter adapter;
	TextView noDataView;
	boolean isLoading = false;

	private TitleLayout titleLayout;
	int offset = 0;
	/**
	 * True from loadPage until MyGamePageCallback answers, on either path. The scroll listener
	 * skips while it is set.
	 */
	boolean isRequesting = false;
	LinearLayout loadingView;
	String keyword = "";

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.my_game_top_layout);
		ListView listView = (ListView) findViewById(R.id.my_game_lv);
		noDataView = (TextView) findViewById(R.id.my_game_no_data);
		loadingView = (LinearLayout) findViewById(R.id.my_game_loadingview);
		DGLoading loading = new DGLoading(this);
		loading.showLoadingItem();
		loadingView.addView(loading);

		adapter = new MyGameAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new MyGameScrollListener(this));

		// Row taps go through the adapter's listener, not the ListView's.
		adapter.setOnItemClickListener(new MyGameItemClickListener(this));

		titleLayout.setTitle(getResources().getString(R.string.home_my_game));
		titleLayout.setOnBackClickListener(new TitleLayout.OnBackClickListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
	}

	private void loadPage(final int aPageNo) {
		// Set before sending; both onResult and onFailure clear it.
		isRequesting = true;
		Map params = new HashMap();
		// pos gets the page number, not an item offset: the first scroll sends pos 1 with cnt 20.
		params.put("pos", String.valueOf(aPageNo));
		params.put("cnt", String.valueOf(pageSize));
		// The token is read from the static JaltenorApp.token field.
		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(),
				ApiConstants.getGamePageUrl(), JaltenorApp.get().getApiContext(), params);
		RequestSender.sendRequestWithOption(false, request, new MyGamePageCallback(this));
	}

	/**
	 * Not guarded, so each tap sends its own request.
	 */
	private void loadGameDetail(final MyGameInfo aGameInfo) {
		Map params = new HashMap();
		params.put("gameId", String.valueOf(aGameInfo.gameId));
		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(),
				ApiConstants.getGameDetailUrl(), JaltenorApp.get().getApiContext(), params);
		RequestSender.sendRequestWithOption(false, request, new MyGameDetailCallback(this));
	}

	/**
	 * Fetches the full game list, and through MyGameListCallback replaces whatever gameList held.
	 */
	final void loadMyGames() {
		Map params = new HashMap();

		params.put("token", JaltenorApp.token);

		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(),
				ApiConstants.getMyGamesUrl(), JaltenorApp.get().getApiContext(), params);
		RequestSender.sendRequest(request, new MyGameListCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_game);
		initViews();
		loadMyGames();
	}

	/** games[{gameId, gameName, iconUrl, desc, statusText}] */
	static List<MyGameInfo> parseGames(JSONObject result) {
		List<MyGameInfo> games = new ArrayList<MyGameInfo>();
		JSONArray array = result.optJSONArray("games");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			MyGameInfo game = new MyGameInfo();
			game.gameId = o.optString("gameId");
			game.gameName = o.optString("gameName");
			game.iconUrl = o.optString("iconUrl");
			game.desc = o.optString("desc");
			game.statusText = o.optString("statusText");
			games.add(game);
		}
		return games;
	}

	final void showGames() {
		adapter.setData(gameList);
		// The empty view follows the whole list, not the last page.
		noDataView.setVisibility(gameList.isEmpty() ? View.VISIBLE : View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/** 我的游戏，之后按页加载更多 */
	static class MyGameListCallback extends ApiCallback<JSONObject> {
		private final MyGameActivity activity;

		MyGameListCallback(MyGameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject result) {
			// Cleared first so a repeat load does not duplicate games.
			activity.gameList.clear();
			activity.gameList.addAll(parseGames(result));
			activity.showGames();
		}
	}

	static class MyGamePageCallback extends ApiCallback<JSONObject> {
		private final MyGameActivity activity;

		MyGamePageCallback(MyGameActivity activity) {
			this.activity = activity;
		}

		/**
		 * Overrides onResult rather than onSuccess, so it sees every answer code. Only 200 appends
		 * and advances pageNo; other codes just clear isRequesting.
		 */
		@Override
		public void onResult(JSONObject result, int code, String msg) {
			activity.isRequesting = false;
			if (code == 200) {
				List<MyGameInfo> games = parseGames(result);
				activity.gameList.addAll(games);
				// Advanced only here, so a failed page is asked for again with the same number on
				// the next stop.
				activity.pageNo++;
				activity.showGames();
			}
		}

		@Override
		public void onFailure(Throwable tr) {
			// Cleared before the default failure handling so later scrolls can retry.
			activity.isRequesting = false;
			super.onFailure(tr);
		}
	}

	/** 游戏详情：details[文字]，填入列表中的该游戏 */
	static class MyGameDetailCallback extends ApiCallback<JSONObject> {
		private final MyGameActivity activity;

		MyGameDetailCallback(MyGameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject result) {
			// A missing details array gives each matching game an empty list.
			JSONArray details = result.optJSONArray("details");
			for (Object o : activity.gameList) {
				MyGameInfo game = (MyGameInfo) o;
				// Matched by the gameId in the answer, so every entry with that id gets a new
				// list, not just the tapped one.
				if (game.gameId.equals(result.optString("gameId"))) {
					game.details = new ArrayList<String>();
					for (int i = 0; details != null && i < details.length(); i++) {
						game.details.add(details.optString(i));
					}
				}
			}
			activity.showGames();
		}
	}

	/** 点击游戏加载其详情 */
	static class MyGameItemClickListener implements AdapterView.OnItemClickListener {
		private final MyGameActivity activity;

		MyGameItemClickListener(MyGameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes gameList directly, as the adapter is given that list.
			activity.loadGameDetail((MyGameInfo) activity.gameList.get(position));
		}
	}

	/** 滑到底部停下时加载下一页 */
	static class MyGameScrollListener implements AbsListView.OnScrollListener {
		private final MyGameActivity activity;

		MyGameScrollListener(MyGameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Asks for pageNo + 1 only when scrolling stops on the last row and no page request is
			// out.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& !activity.isRequesting) {
				activity.loadPage(activity.pageNo + 1);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
