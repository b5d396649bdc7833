/*
 * Builds the stocking panel for one order and adjusts it to the caller's side and to the order's
 * status id and type. initData decides which parts are visible: difference details, deal info,
 * contact button or a text notice. Tapping the title expands or collapses the difference details.
 * The accept and reject buttons first ask for confirmation in a dialog, then send the choice to
 * the server, and a result of 200 opens the buyer screen. The contact button hands control back to
 * the caller through the supplied runnable.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderStockingView {
	private Activity mActivity;
	private View mView;
	private LinearLayout mChildViewLayout;
	private LinearLayout mDifferenceViewLayout;
	/**
	 * 标题栏
	 */
	private RelativeLayout mTitleViewLayout;
	private ImageView mImageView;
	/**
	 * 差异展示
	 */
	private TextView mDescriptionView;
	private Button mDescriptionBtnConfirm;
	private Button mDescriptionBtnCancel;
	/**
	 * IM 参数
	 */
	private Button mContactIMButton;
	private TextView mOrderDealInfo;
	/**
	 * Tracks whether the difference details are expanded; it starts false, so the first title tap
	 * shows them.
	 */
	private boolean mDefalutFlag;
	private Object mObject;
	private Runnable mRunnable;
	/**
	 * QQ 参数
	 */
	private LinearLayout mQQViewLayout;
	private LinearLayout mIMViewLayout;
	private TextView mContactText;

	public OrderStockingView(Activity activity) {
		init(activity);
	}

	/**
	 * The object and runnable are stored before init because initData and the click listeners read
	 * them.
	 */
	public OrderStockingView(Activity activity, Object object, Runnable runnable) {
		mObject = object;
		mRunnable = runnable;
		init(activity);
	}

	private void init(Activity activity) {
		mActivity = activity;
		mDefalutFlag = false;
		mView = View.inflate(mActivity, R.layout.order_stocking_view_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(params);
		initView();
		initData();
		setEvent();
	}

	private void initView() {
		mQQViewLayout = (LinearLayout) mView.findViewById(R.id.child_qq_layout);
		mIMViewLayout = (LinearLayout) mView.findViewById(R.id.contact_im_layout);
		mDifferenceViewLayout = (LinearLayout) mView.findViewById(R.id.description_difference_linearlayout);
		mTitleViewLayout = (RelativeLayout) mView.findViewById(R.id.view_tetx_title_linearlayout);
		mImageView = (ImageView) mView.findViewById(R.id.view_text_title_icon);
		mChildViewLayout = (LinearLayout) mView.findViewById(R.id.view_linearlayout);
		mDescriptionView = (TextView) mView.findViewById(R.id.view_description_difference_content);
		mDescriptionBtnConfirm = (Button) mView.findViewById(R.id.view_description_difference_confirm);
		mDescriptionBtnCancel = (Button) mView.findViewById(R.id.view_description_difference_cancel);
		mContactIMButton = (Button) mView.findViewById(R.id.contact_im);
		mContactText = (TextView) mView.findViewById(R.id.contact_qq);
		mOrderDealInfo = (TextView) mView.findViewById(R.id.order_deal_info);
	}

	private void initData() {
		if (mObject != null) {
			OrderItemTO orderTo = (OrderItemTO) mObject;
			// The status id must be numeric, because Integer.parseInt throws NumberFormatException
			// otherwise.
			int orderStatus = Integer.parseInt(orderTo.orderStatus.id);
			String orderType = orderTo.orderType;
			boolean isSeller = orderTo.isSeller;
			/**
			 * 判断购买者还是卖家
			 */
			if ((isSeller && (1 == orderStatus || 6 == orderStatus || 7 == orderStatus))) {
				if (!orderTo.hasCsAdmin) {
					mDifferenceViewLayout.setVisibility(View.GONE);
					mOrderDealInfo.setVisibility(View.GONE);
					mContactIMButton.setVisibility(View.GONE);
				}
			} else {
				/**
				 * 判断是否查看差异按钮的显示，如果存在差异就进行展开,状态为6并且类型为1
				 */
				if (6 == orderStatus && orderType.equals("1")) {
					mDifferenceViewLayout.setVisibility(View.VISIBLE);
				}
				if (orderType.equals("1")) {
					mDescriptionView.setText(orderTo.differenceDesc);
				} else if (orderType.equals("2")) {
					// Type 2 relabels the contact button and hides it once the status is 4 or 5.
					mDifferenceViewLayout.setVisibility(View.GONE);
					mOrderDealInfo.setVisibility(View.GONE);
					mContactIMButton.setText("联系交易员备货");
					if (4 == orderStatus || 5 == orderStatus) {
						mContactIMButton.setVisibility(View.GONE);
					}
				} else if (orderType.equals("3")) {
					// Type 3 replaces the contact button area with a text notice. It uses the
					// order's notice, or a fixed fallback when the notice is empty, and hides the
					// notice at status 5.
					mQQViewLayout.setVisibility(View.VISIBLE);
					mDifferenceViewLayout.setVisibility(View.GONE);
					mOrderDealInfo.setVisibility(View.GONE);
					mIMViewLayout.setVisibility(View.GONE);
					String qqText = orderTo.notice;
					if (TextUtils.isEmpty(qqText)) {
						qqText = "请联系QQ:123456789为您备货";
					}
					mContactText.setText(qqText);
					mContactText.setBackgroundColor(mActivity.getResources().getColor(R.color.color_blue_00));
					if (5 == orderStatus) {
						mContactText.setVisibility(View.GONE);
					}
				}
				// This is a separate check, not an else-if: type 4 hides the contact button and
				// sets the pickup hint.
				if (orderType.equals("4")) {
					mContactIMButton.setVisibility(View.GONE);
					mOrderDealInfo.setText("您的商品备货完成后请点击“查看购买的商品”取货。");
				}
			}
		}
	}

	private void setEvent() {
		/**
		 * 查看差异列表点击事件
		 */
		mTitleViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles between collapsed and expanded and swaps the arrow icon to match.
				if (mDefalutFlag) {
					mDefalutFlag = false;
					mImageView.setBackgroundResource(R.drawable.order_difference_down);
					mChildViewLayout.setVisibility(View.GONE);
				} else {
					mDefalutFlag = true;
					mImageView.setBackgroundResource(R.drawable.order_difference_up);
					mChildViewLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		/**
		 * 接收差异
		 */
		mDescriptionBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orderAcceptDifference("true", "您想要接受差异么？", "接受差异");
			}
		});
		/**
		 * 拒绝差异
		 */
		mDescriptionBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orderAcceptDifference("false", "您想要拒绝差异么？", "拒绝差异");
			}
		});
		/**
		 * 联系交易员点击事件
		 */
		mContactIMButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs the runnable passed to the three-argument constructor; the panel does no
				// contact work itself.
				mRunnable.run();
			}
		});
	}

	/**
	 * Asks for confirmation first. Only the dialog's action button sends the choice, passing the
	 * same accept flag to the one-argument overload.
	 */
	private void orderAcceptDifference(final String acceptState, String title, String btnName) {
		new BaseDialog(mActivity, title, null, null, BaseDialog.INPUT.NONE, btnName, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderAcceptDifference(acceptState);
			}
		}, null, false).show();
	}

	private void orderAcceptDifference(String acceptState) {
		// Reads the order stored by the three-argument constructor; the request carries the
		// session token and the accept flag as "true" or "false".
		final OrderItemTO orderTo = (OrderItemTO) mObject;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("accept", acceptState);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getOrderAcceptDifferenceUri(orderTo.orderId + ""), JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mActivity) {
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// Only result code 200 counts as success, and it opens the buyer screen for this
				// order at tab index 2. Any other code shows the server message, or a fixed
				// fallback when the message is empty.
				if (resultCode == 200) {
					Intent intent = new Intent();
					intent.setClass(mActivity, IAmBuyerActivity.class);
					intent.putExtra("KEY_ITEM_TO_ORDER_ID", orderTo.orderId + "");
					intent.putExtra("to_i_am_buyer_index", 2);
					mActivity.startActivity(intent);
				} else {
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "验证失败" : resultMsg);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

}
