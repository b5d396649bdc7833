/*
 * Shows the seller's incoming bargain offers in a pull-to-refresh list and lets the seller open an
 * item's details, accept an offer or refuse it. init builds the list loader and adapter, then
 * wires one item-click listener and two button listeners into the adapter. Accepting runs through
 * UserCheckPwUtil, then acceptBargainRunnable, then a password dialog, then dealAccepted. Refusing
 * runs through a confirm dialog, then dealCancel. Both paths post to the same deal URI and differ
 * only in "choose" and the password. They rely on mCurrentId, and for accepting also mItem, being
 * set at click time and read later when the request is built.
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
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MemberBargainSaleAdapter;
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
import com.jaltenor.trade.mall.util.UserCheckPwUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SellerBargainFragment extends BaseFragment {
	/**
	 * Kept from onCreateView so that init can look up the list view once the activity exists.
	 */
	private View 							mView;
	private Activity 						mActivity;
	private PullToRefreshListView 			mPullToRefreshListView;
	private ListView 						mListView;
	private MemberBargainSaleAdapter		mAdapter;

	/**
	 * Item id shared by all three flows. The click listeners overwrite it, and dealInfo,
	 * dealAccepted and dealCancel read it, so it always holds the most recently clicked row.
	 */
	private String mCurrentId;
	private String mTitle;

	private PullDownRefreshListLoader<BargainListItemTO> mBaseListLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.member_activity, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Must run after onCreateView, because it reads mView, and after the activity is attached,
	 * because getActivity() supplies the adapter and dialog context.
	 */
	private void init(){
		mActivity = getActivity();
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.member_item_listview);
		mListView = mPullToRefreshListView.getRefreshableView();

		// getPullToRefreshUri returns null here, so the loader is given no separate
		// pull-to-refresh URI and works only from the URI passed to the constructor.
		mBaseListLoader = new PullDownRefreshListLoader<BargainListItemTO>(JaltenorApp.get().getRequestQueue(), JaltenorApp.get()
				.getApiContext(), UriHelper.getMemberBargainsForSaleUri(20, 0, 0), true,
				mPullToRefreshListView) {
			@Override
			protected Uri getPullToRefreshUri() {
				return null;
			}
		};
		mAdapter = new MemberBargainSaleAdapter(mActivity, mBaseListLoader);
		mAdapter.setListView(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClickListenr);
		mAdapter.setOnRemindClickListenr(onSubmitClickListenr);
		mAdapter.setOnCancelClickListenr(onCancelClickListenr);
		// Starts the first load only after the adapter is attached, so the adapter is already set
		// when results arrive.
		mBaseListLoader.startLoadItems();

		View listFooterView = View.inflate(mActivity, R.layout.list_footer_item, null);
		mListView.addFooterView(listFooterView);
	}

	AdapterView.OnItemClickListener onListClickListenr = new AdapterView.OnItemClickListener() {
		// The count check skips clicks on an empty adapter. A null item is also ignored, so no
		// detail request is sent.
		public void onItemClick(AdapterView<?> aParent, View aView, int position, long id) {
			if (aParent.getAdapter().getCount() > 0) {
				BargainListItemTO item = (BargainListItemTO) aParent.getAdapter().getItem(position);
				if (item != null) {
					mCurrentId = item.itemId;
					mTitle = item.title;
					dealInfo();
				}
			}
		}
	};

	/**
	 * Fetches full item info for mCurrentId and opens the detail screen only when the result code
	 * is 200. Any other code shows a failure toast instead.
	 */
	private void dealInfo() {
		DetailModel<ItemTO> gameDetailModel = new DetailModel<ItemTO>(JaltenorApp.get().getRequestQueue(), UriHelper.getShopGameItemInfoUri(mCurrentId),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(gameDetailModel, new AbstractDataCallback<ItemTO>(null, mActivity) {
			@Override
			public void onSuccess(ItemTO t) {
				if(t.resultCode == 200){
					Intent intent = new Intent(mActivity, GameItemDetailActvity.class);
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "MemberFavorActivity");
					intent.putExtra("ItemTO", t);
					intent.putExtra("gameId", mCurrentId);
					intent.putExtra("title", mTitle);
					mActivity.startActivity(intent);
				}else{
					SuperToast.show("获取详情失败  ");
				}
			}
		});
	}

	View.OnClickListener onSubmitClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter's remind button carries its row item as the view tag. It is stored in a
			// field because the password check resumes later through acceptBargainRunnable, which
			// has no access to this view.
			mItem = (BargainListItemTO) v.getTag();
			if (mItem != null) {
				mCurrentId = "" + mItem.itemId;
				// checkPayPw is handed acceptBargainRunnable, which reads mItem when it runs. A
				// second click before it runs replaces mItem.
				UserCheckPwUtil.getInstance().checkPayPw(mActivity, acceptBargainRunnable, "我的议价");
			}
		}
	};

	private BargainListItemTO mItem;

	View.OnClickListener onCancelClickListenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unlike the accept path, refusing needs no password check, so the item is passed
			// straight to the dialog.
			BargainListItemTO item = (BargainListItemTO) v.getTag();
			if (item != null) {
				mCurrentId = "" + item.itemId;
				cancelBargainAtion(item);
			}
		}
	};


	private Runnable acceptBargainRunnable = new Runnable() {

		@Override
		public void run() {
			acceptedBargainAtion(mItem);
		}
	};

	/**
	 * Builds a password-input dialog whose text is formatted with payPrice and title. The verify
	 * listener returns false on empty input, showing a toast and blocking the confirm action. Only
	 * a non-empty password reaches dealAccepted through the confirm listener.
	 */
	private void acceptedBargainAtion(BargainListItemTO item) {
		BaseDialog dialog= new BaseDialog(mActivity, mActivity.getResources().getString(R.string.dialog_accepted_bargain, item.payPrice, item.title), null, mActivity.getResources()
				.getString(R.string.dialog_input_pay_pwd), BaseDialog.INPUT.PWD, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealAccepted(((EditText)v).getText().toString());
			}
		}, new BaseDialog.OnVerifyListener() {
			@Override
			public boolean onVerifyCorrect(EditText et) {
				String content = et.getText().toString();
				if(TextUtils.isEmpty(content)){
					SuperToast.show(mActivity.getResources().getString(R.string.toast_input_pay_pwd));
					return false;
				}
				return true;
			}
		}, true);
		// Sets the message again together with the formatted price, drawn in the pink colour
		// resource.
		dialog.modifyText(mActivity.getResources().getString(R.string.dialog_accepted_bargain, item.payPrice, item.title), 
				mActivity.getResources().getString(R.string.dialog_money, item.payPrice), R.color.color_pink_fb);
		dialog.show();
	}

	/**
	 * Form fields: token, itemId from mCurrentId, the typed payPwd, and choose "true" to mark
	 * acceptance.
	 */
	private void dealAccepted(String pwd) {
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		hashMaps.put("token", UriHelper.getToken());
		hashMaps.put("itemId", mCurrentId);
		hashMaps.put("payPwd", pwd);
		hashMaps.put("choose", "true");
		DetailModel<JSONObject> acceptedBargainModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getMemberBargainsForSaleDealUri(),
				JaltenorApp.get().getApiContext(), hashMaps);
		// onSuccess is left empty. The outcome is read from resultCode and resultMsg in
		// onSucess4JSONObject, which reloads the list on 200 and otherwise only toasts. The server
		// message is preferred, with a fixed fallback text when it is empty.
		DetailModelUtil.getData(acceptedBargainModel, new AbstractDataCallback<JSONObject>(null, mActivity) {
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if(resultCode == 200){
					mBaseListLoader.refresh();
					SuperToast.show(TextUtils.isEmpty(resultMsg)? "接受议价成功" : resultMsg);
				}else{
					SuperToast.show(TextUtils.isEmpty(resultMsg)? "接受议价失败" : resultMsg);
				}
			}
		});
	}
	
	private void cancelBargainAtion(BargainListItemTO item) {
		// The format arguments here are title then payPrice, the reverse of the accept dialog's
		// string. INPUT.NONE and the null verify listener mean the confirm button calls dealCancel
		// directly.
		BaseDialog dialog = new BaseDialog(mActivity, mActivity.getResources().getString(R.string.dialog_refuse_bargain, item.title, item.payPrice), null, null, BaseDialog.INPUT.NONE, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealCancel();
					}
				}, null, true);
		dialog.modifyText(mActivity.getResources().getString(R.string.dialog_refuse_bargain, item.title, item.payPrice),
				mActivity.getResources().getString(R.string.dialog_money, item.payPrice), R.color.color_pink_fb);
		dialog.show();
	}

	/**
	 * Same endpoint as dealAccepted but with choose "false" and no payPwd. A 200 result reloads
	 * the list.
	 */
	private void dealCancel() {
		HashMap<String, String> hashMaps = new HashMap<String, String>();
		hashMaps.put("token", UriHelper.getToken());
		hashMaps.put("itemId", mCurrentId);
		hashMaps.put("choose", "false");
		DetailModel<JSONObject> refuseBargainModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getMemberBargainsForSaleDealUri(),
				JaltenorApp.get().getApiContext(), hashMaps);
		DetailModelUtil.getData(refuseBargainModel, new AbstractDataCallback<JSONObject>(null, mActivity) {
			@Override
			public void onSuccess(JSONObject t) {
				
			}
			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if(resultCode == 200){
					mBaseListLoader.refresh();
					SuperToast.show(TextUtils.isEmpty(resultMsg)? "拒绝议价成功" : resultMsg);
				}else{
					SuperToast.show(TextUtils.isEmpty(resultMsg)? "拒绝议价失败" : resultMsg);
				}
			}
		});
	}
}
