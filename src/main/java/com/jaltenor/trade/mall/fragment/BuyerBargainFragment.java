/*
 * Lists the buyer's bargains through a pull-down loader and sends row clicks and row buttons back
 * to this fragment. onActivityCreated calls init, which needs the mView made in onCreateView; init
 * builds the loader and adapter, wires the click, remind, cancel and too-early-cancel listeners,
 * then starts loading. A row click fetches the item detail by itemId and opens the detail screen
 * only on result 200. Remind and confirmed cancel both go through sendRequest, which posts the
 * token and itemId and refreshes the loader on success.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MemberBargainBuyAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.PullDownRefreshListLoader;
import com.jaltenor.trade.mall.data.to.BargainListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GameItemDetailActvity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的议价（买家）：列出我出过价的商品，点击查看详情，可提醒卖家或取消议价（出价30分钟后）。
 */
public class BuyerBargainFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; init looks up the list inside it, so init must run after
	 * onCreateView.
	 */
	private View mView;
	private Activity mActivity;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MemberBargainBuyAdapter mAdapter;
	/**
	 * Shared by the adapter and sendRequest; calling refresh() on it reloads the list after a
	 * successful remind or cancel.
	 */
	private PullDownRefreshListLoader<BargainListItemTO> mBaseListLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_buyer_bargain, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here and not in onCreateView because it needs both getActivity() and the
		// already inflated mView.
		init();
	}

	private void init() {
		mActivity = getActivity();
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.member_item_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The first page comes from getMemberBargainsForBuyerUri(20, 0, 0); the flag and the
		// pull-to-refresh view are passed to the loader as given.
		mBaseListLoader = new PullDownRefreshListLoader<BargainListItemTO>(JaltenorApp.get().getRequestQueue(), JaltenorApp.get()
				.getApiContext(), UriHelper.getMemberBargainsForBuyerUri(20, 0, 0), true,
				mPullToRefreshListView) {
			// Overridden to supply no separate pull-to-refresh URI.
			@Override
			protected Uri getPullToRefreshUri() {
				return null;
			}
		};
		// The adapter is built on the loader so both work from the same items; its button
		// listeners are set before loading starts.
		mAdapter = new MemberBargainBuyAdapter(mActivity, mBaseListLoader);
		mAdapter.setListView(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClickListenr);
		mAdapter.setOnRemindClickListenr(onRemindClickListenr);
		mAdapter.setOnCancelClickListenr(onCancelClickListenr);
		mAdapter.setOnEnableCancelClickListenr(onEnableCancelClickListenr);
		mBaseListLoader.startLoadItems();

		// Appends a fixed footer row below the bargain rows.
		View listFooterView = View.inflate(mActivity, R.layout.list_footer_item, null);
		mListView.addFooterView(listFooterView);
	}

	AdapterView.OnItemClickListener onListClickListenr = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> aParent, View aView, int position, long id) {
			// The wrapping adapter's count includes the footer row, so this test passes even with
			// no bargains loaded; the null check below covers that case.
			if (aParent.getAdapter().getCount() > 0) {
				BargainListItemTO item = (BargainListItemTO) aParent.getAdapter().getItem(position);
				// A tap on the footer row returns null from the wrapping adapter's getItem, and
				// this check skips it.
				if (item != null) {
					dealInfo(item);
				}
			}
		}
	};

	/**
	 * Fetches the full item by itemId before opening the detail screen, so GameItemDetailActvity
	 * gets a ready ItemTO and not just the list row.
	 */
	private void dealInfo(final BargainListItemTO item) {
		DetailModel<ItemTO> gameDetailModel = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getShopGameItemInfoUri(item.itemId),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(gameDetailModel, new AbstractDataCallback<ItemTO>(null, mActivity) {
			@Override
			public void onSuccess(ItemTO t) {
				// Only resultCode 200 opens the detail page; any other code shows a failure toast
				// and nothing else changes.
				if (t.resultCode == 200) {
					Intent intent = new Intent(mActivity, GameItemDetailActvity.class);
					// Passes the string MemberFavorActivity under KEY_INTENT_WHICH_ACTIVITY as the
					// caller tag the detail screen receives.
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "MemberFavorActivity");
					intent.putExtra("ItemTO", t);
					// gameId is filled from the bargain's itemId, since the row carries no
					// separate game id here.
					intent.putExtra("gameId", item.itemId);
					intent.putExtra("title", item.title);
					mActivity.startActivity(intent);
				} else {
					SuperToast.show("获取详情失败  ");
				}
			}
		});
	}

	View.OnClickListener onRemindClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button's tag is expected to hold the row's item; a view with no tag sends
			// nothing.
			BargainListItemTO item = (BargainListItemTO) v.getTag();
			if (item != null) {
				sendRequest(UriHelper.getMemberSmsRemindBargainsUri(), item, "已提醒卖家", "提醒卖家失败");
			}
		}
	};

	View.OnClickListener onCancelClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final BargainListItemTO item = (BargainListItemTO) v.getTag();
			if (item != null) {
				// Formats the title and payPrice into dialog_cancel_bargain; of the listener slots
				// only this confirm listener is set, and it sends the cancel request.
				BaseDialog dialog = new BaseDialog(mActivity, mActivity.getResources().getString(R.string.dialog_cancel_bargain, item.title, item.payPrice), null, null, BaseDialog.INPUT.NONE, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendRequest(UriHelper.getMemberCancelBargainsUri(), item, "取消议价成功", "取消议价失败");
							}
						}, null, true);
				// Sets the message again along with the amount text from dialog_money and the
				// color_pink_fb color.
				dialog.modifyText(mActivity.getResources().getString(R.string.dialog_cancel_bargain, item.title, item.payPrice),
						mActivity.getResources().getString(R.string.dialog_money, item.payPrice), R.color.color_pink_fb);
				dialog.show();
			}
		}
	};

	View.OnClickListener onEnableCancelClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only shows a toast; no request is sent.
			SuperToast.show("出价30分钟后才能取消议价");
		}
	};

	/** 提醒和取消共用：token与商品itemId，成功后刷新列表 */
	private void sendRequest(Uri uri, BargainListItemTO item, final String success, final String fail) {
		// Remind and cancel carry the same two fields: the session token from UriHelper and the
		// bargain's itemId.
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		hashMaps.put("token", UriHelper.getToken());
		hashMaps.put("itemId", item.itemId);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), uri,
				JaltenorApp.get().getApiContext(), hashMaps);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mActivity) {
			// Empty, because the reply is handled in onSucess4JSONObject, which also gets the
			// result code and message.
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// The list refreshes only on 200, so a failed remind or cancel keeps the current
				// rows.
				if (resultCode == 200) {
					mBaseListLoader.refresh();
				}
				// A server message wins when present; otherwise 200 selects the success text and
				// any other code the failure text, e.g. code 500 with an empty message shows fail.
				SuperToast.show(TextUtils.isEmpty(resultMsg) ? (resultCode == 200 ? success : fail) : resultMsg);
			}
		});
	}
}
