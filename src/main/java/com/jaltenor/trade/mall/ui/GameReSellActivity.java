/*
 * Runs the screen for relisting an item. The id comes from a link's query parameter or an intent
 * extra. It loads a form definition and fills the control container. On submit it posts the form
 * values together with the goods id and group type from that load. getMainViewInOnCreateMethod
 * fixes the order: read the intent, inflate the views, attach listeners, then load. The load
 * callback sets the fields that the submit and agreement handlers read later. A successful submit
 * opens the seller screen and closes this one.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ModelViewTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameReSellActivity extends BaseActivity {

	private Context mContext;
	private View mView;
	private ControlsViewManger mViewManger;
	private String mSgId;
	private Button mSubBtn;
	private TextView mInfo;
	private String mGoodsId;
	private String mGroupType;
	private String mAgreement;

	/**
	 * 是否从js跳转
	 */
	private boolean mFromJs = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the context for the anonymous listeners and the callbacks below, which start
		// activities and the loading dialog from it.
		mContext = this;
	};
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();

		// The order matters: initModle builds its URI from mSgId, so the intent must be read
		// first, and setEvent needs the views that initView creates.
		initIntentData();
		initView();
		setEvent();
		initModle();
		return mView;
	}

	private void initIntentData() {
		// A VIEW intent carries no "sgId" extra; a link gives the id in its sgid query parameter.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			mSgId = getIntent().getData().getQueryParameter("sgid");
			mFromJs = true;
		}else{
			// Null when the extra is absent; dealSell then leaves sgId out of the request.
			mSgId = getIntent().getStringExtra("sgId");
		}
	}

	private void initView() {
		mView = View.inflate(getApplicationContext(), R.layout.game_re_sell_activity, null);
		mViewManger = (ControlsViewManger) mView.findViewById(R.id.game_re_sell_sept_child);
		mSubBtn = (Button) mView.findViewById(R.id.game_re_sell_btn_commit);
		mInfo = (TextView) mView.findViewById(R.id.game_re_sell_info);
		// Underlines the agreement link; it is only made visible once the load returns 200, which
		// is when mAgreement has been filled.
		mInfo.setPaintFlags(mInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// 设置样式为重新上架
		mViewManger.setControlStype(true);
	}

	private void setEvent() {
		// 提交按钮事件
		mSubBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dealSell();
			}
		});
		
		mInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebviewActivity.class);
				intent.putExtra("title", "魔游游手游交易出售协议");
				// Sends the agreement text received from the form load, not a fixed page.
				intent.putExtra("content",mAgreement);
				mContext.startActivity(intent);
			}
		});
		
	}

	private void initModle() {
		
		final DetailModel detail = new DetailModel<ModelViewTO>(
				JaltenorApp.get().getRequestQueue(), UriHelper.goAddResumeUri(mSgId),
				JaltenorApp.get().getApiContext());
		detail.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				SuperToast.show("网络数据加载错误");
			}

			@Override
			public void onChanged() {
				try {
					ModelViewTO t = (ModelViewTO) detail.getData();
					if (t != null) {
						//验证接口正确性
						short code = t.resultCode;
						// These fields are stored before the code is checked, so a non-200
						// response still replaces the values that dealSell later sends.
						mGoodsId = t.goodsId;
						mGroupType = t.groupType;
						mAgreement = t.agreement;
						if (code == 200) {
							// The goods id is given to the container before it builds its controls
							// from the list.
							mViewManger.setGoodsId(mGoodsId);
							mViewManger.getViewFromData(t.modelViewListTo);
							mInfo.setVisibility(View.VISIBLE);
						}else{
							SuperToast.show("获取取货信息失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("网络数据加载错误");
				}
				
			}
		});
		detail.startLoad();
	}
	
	/**
	 * 处理上架
	 */
	@SuppressWarnings("unchecked")
	private void dealSell(){
		// The spinner started here is dismissed in both onError and onChanged.
		LoadingProgressUtil.getInstance().startLoading(mContext);
		Map<String, String> viewMangerValue = (Map<String, String>) mViewManger
				.getValueOfViews();
		
		Map<String, String> map = new HashMap<String,String>();
		map.put("token", UriHelper.getToken());
		// Concatenating with "" turns a null group type into the literal text "null", not an
		// absent key.
		map.put("groupType", mGroupType + "");
		map.put("goodsId", mGoodsId);
		// sgId is sent only when it is non-empty and not the text "null".
		if (TextUtils.isNotEmpty(mSgId) && !mSgId.equals("null")) {
			map.put("sgId", mSgId);
		}
		
		if (null != viewMangerValue) {
			// Added after the fixed keys, so a form value with the same name, such as "goodsId",
			// overrides the one set above.
			map.putAll(viewMangerValue);
		}
		
		final DetailModel detail = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getGoodsAdd(),
				JaltenorApp.get().getApiContext(), map);
		
		detail.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				LoadingProgressUtil.getInstance().dismissLoading();
				ex.printStackTrace();
				SuperToast.show("网络数据加载错误");
			}

			@Override
			public void onChanged() {
				// Dismissed before parsing, so the dialog closes even if reading the response
				// throws.
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject object = (JSONObject) detail.getData();
					// optInt yields 0 when "resultCode" is missing, which falls into the failure
					// branch; optString yields "", which triggers the fallback message.
					int resultCode = object.optInt("resultCode");
					String resultMsg = object.optString("resultMsg");
					
					//验证接口正确性
					if (resultCode == 200) {
						//上架成功,跳转到我是卖家
						Intent intent = new Intent();
						intent.setClass(mContext, IAmSellerActivity.class);
						// Asks the seller screen for tab 0 and, through the next extra, for a
						// reload of its list.
						intent.putExtra("to_i_am_seller_index", 0);
						// 是否需要刷新
						intent.putExtra("reload_sell-flag", true);
						mContext.startActivity(intent);
						
						GameReSellActivity.this.finish();
						SuperToast.show("重新上架成功");
					}else{
						if (TextUtils.isEmpty(resultMsg)) {
							resultMsg = "重新上架商品失败";
						}
						SuperToast.show(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("网络数据加载错误");
				}
				
			}
		});
		detail.startLoad();
	}
	
	@Override
	protected View getMainView() {
		// The content view comes from getMainViewInOnCreateMethod instead.
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The bar's back arrow goes through onBackPressed, so the link-entry rule below applies to
		// it as well.
		getNavigationBarWidget().setCustomStyle("重新上架", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When the screen was opened from a link, back first starts HomeNewActivity; the screen is
		// finished in both cases.
		if (mFromJs) {
			Intent intent = new Intent();
			intent.setClass(this, HomeNewActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
}
