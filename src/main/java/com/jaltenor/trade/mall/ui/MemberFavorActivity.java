/*
 * Shows the member's saved favourites in a pull-to-refresh list and lets them open or remove an
 * entry. A tap on a row fetches that item's details and opens the detail screen with them. A tap
 * on the game inside a row opens the game screen. A long press opens a one-option dialog whose
 * choice posts a delete and then refreshes the list. The row handlers store the chosen row's id
 * and title in mCurrentId and mTitle, which dealInfo, dealSumbitDlg and dealSumbit later read.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MemberFavorAdapter;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.PullDownRefreshListLoader;
import com.jaltenor.trade.mall.data.to.FavorListItemTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberFavorActivity extends BaseActivity {
	private ListView mListView;
	private View mView;
	private PullDownRefreshListLoader<FavorListItemTO> mBaseListLoader;
	private MemberFavorAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private Activity mActivity;
	private Dialog mDialog;
	/**
	 * Item id of the last tapped or long-pressed row; it is set before each request that uses it.
	 */
	private String mCurrentId;
	private String mTitle;
	private boolean mIsFirst = true; // 标识是否第一次加载列表，之后每次返回时刷新
	// item内游戏点击的响应
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row data is read from the clicked view's tag, and a view without one does
			// nothing.
			FavorListItemTO InfoTo = (FavorListItemTO) v
					.getTag();
			if (InfoTo != null) {
				Intent intent = new Intent(mActivity,
						GameItemActvity.class);
				// gameId must hold a decimal integer string, because Integer.parseInt throws
				// NumberFormatException otherwise.
				intent.putExtra("gameId", Integer.parseInt(InfoTo.gameId));
				intent.putExtra("title", InfoTo.gameName);
				intent.putExtra("fromHome", true);
				mActivity.startActivity(intent);
			}
		}
	};

	// item点击的响应
	AdapterView.OnItemClickListener onListClickListenr = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			int size = adapterView.getAdapter().getCount();
			// Empty lists are skipped, and so is the footer row: ListView's wrapping adapter
			// returns a null item for a footer added this way, which the null check below filters
			// out.
			if (size > 0) {
				FavorListItemTO item = (FavorListItemTO)  adapterView
						.getAdapter().getItem(position);
				if (item != null) {
					mCurrentId = item.itemId;
					mTitle = item.title;
					dealInfo();
				}
			}
		}
	};

	// item长按的响应
	AdapterView.OnItemLongClickListener onListLongClickListenr = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long arg3) {
			int size = adapterView.getAdapter().getCount();
			if (size > 0) {
				FavorListItemTO item = (FavorListItemTO)  adapterView
						.getAdapter().getItem(position);
				if (item != null) {
					mCurrentId = item.itemId;
					mTitle = item.title;
					// The row data is saved first because the dialog's delete action reads
					// mCurrentId later.
					dealSumbitDlg();
				}
			}
			// Returning true consumes the long press, so the item click listener does not
			// also fire after it.
			return true;
		}
	};

	// 点击弹出列表的某列
	AdapterView.OnItemClickListener mDialogListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The dialog lists only one action, so any position means delete.
			mDialog.dismiss();
			dealSumbit();
		}
	};

	@Override
	protected View getMainViewInOnCreateMethod() {
		init();
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void init() {
		mActivity = this;
		mView = View.inflate(mActivity, R.layout.member_activity,
				null);

		mPullToRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.member_item_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// 初始化LoadListView
		mBaseListLoader = new PullDownRefreshListLoader<FavorListItemTO>(
				JaltenorApp.get().getRequestQueue(), JaltenorApp.get()
						.getApiContext(), UriHelper.getMemberFavorUri(20, 0, 0),
				true, mPullToRefreshListView) {

			@Override
			protected Uri getPullToRefreshUri() {
				return null;
			}
		};
		mAdapter = new MemberFavorAdapter(mActivity, mBaseListLoader);
		mAdapter.setListView(mListView);
		mAdapter.setOnClickListener(onClickListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClickListenr);
		mListView.setOnItemLongClickListener(onListLongClickListenr);
		// Blocking descendant focus keeps clickable children in a row from taking focus, so row
		// taps and long presses still reach the list listeners.
		mListView
				.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

		// 为ListView添加自定义的FooterView
		View footerView = View.inflate(this.getApplicationContext(),
				R.layout.list_footer_item, null);
		mListView.addFooterView(footerView);
	}

	private void dealInfo() {
		DetailModel<ItemTO> model = new DetailModel<ItemTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getShopGameItemInfoUri(mCurrentId), JaltenorApp.get()
						.getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(null,
				mActivity) {
			@Override
			public void onSuccess(ItemTO t) {
				// Only code 200 opens the detail screen; the item id is sent as gameId alongside
				// the fetched ItemTO.
				if (t.resultCode == 200) {
					Intent intent = new Intent(mActivity, GameItemDetailActvity.class);
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
							"MemberFavorActivity");
					intent.putExtra("ItemTO", t);
					intent.putExtra("gameId", mCurrentId);
					intent.putExtra("title", mTitle);
					startActivity(intent);
				} else {
					SuperToast.show("获取详情失败");
				}
			}
		});
	}

	private void dealSumbit() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		map.put("itemId", mCurrentId);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getMemberFavordeleteUri(), JaltenorApp.get()
						.getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
				null, mActivity) {
			// Left empty; the outcome is read from the status code in onSucess4JSONObject.
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					// On success the whole list is reloaded from the server rather than the row
					// being removed locally.
					mBaseListLoader.refresh();
				} else {
					SuperToast.show("取消收藏失败");
				}
			}
		});
	}

	private void dealSumbitDlg() {
		View view = View
				.inflate(mActivity, R.layout.dialog_layout, null);
		ListView dialogListview = (ListView) view
				.findViewById(R.id.member_item_dialog_listview);
		// A cache colour hint of 0 is transparent, which avoids a dark background while the list
		// scrolls.
		dialogListview.setCacheColorHint(0);
		dialogListview.setOnItemClickListener(mDialogListOnItemClick);
		// This single entry is what mDialogListOnItemClick treats as the delete choice.
		String[] items = { "删除该收藏" };
		final ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(
				mActivity, R.layout.simple_list_item, items);
		dialogListview.setAdapter(dialogAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View titleView = View.inflate(mActivity, R.layout.member_item_dialoga_title, null);
		TextView title_name = (TextView) titleView
				.findViewById(R.id.Dialog_Adapter_Title);
		title_name.setText(mTitle);
		builder.setCustomTitle(titleView);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 左1区域的自定义视图
		getNavigationBarWidget().setCustomStyle("我的收藏",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		// The first resume performs the initial load, and each later one calls refresh so the list
		// is current whenever the screen comes back.
		if (mIsFirst) {
			mBaseListLoader.startLoadItems();
			mIsFirst = false;
		} else {
			mBaseListLoader.refresh();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
