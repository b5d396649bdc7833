/*
 * Builds the detail panel for one order. It inflates a layout, uses the order's status, seller
 * flag and type to choose which sections are visible, and wires the buttons to server requests.
 * Every handler reads the stored order object as an OrderItemTO, so they all share it. Tapping the
 * title row opens or closes a pay-password field, which is guarded by UserCheckPwUtil until the
 * first toggle runs, and submitting the password fetches the hidden card or description text. The
 * finish and arbitration buttons open BaseDialog prompts, and the input is posted to the approve
 * or arbitrate endpoint; success ends in a refresh callback or an IM screen.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BoxItemTO;
import com.jaltenor.trade.mall.data.to.OrderItemTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UserCheckPwUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单查看详情界面的相关view
 *
 */
public class OrderExamineView {
	// activity View
	private View mView;
	private Activity mActivity;

	/*** 用于返回刷新数据的监听器 */
	private OnCompletTransactionListener mOnCompletTransactionListener;

	// view组件
	/** 订单密码验证（点击）所在的布局 */
	private RelativeLayout mTitleViewLayout;
	/** 订单密码验证（点击）所在的布局的显示提示的文本框 */
	private TextView mTitleView;
	/** 订单密码验证（点击）所在的布局的图标 */
	private ImageView mImageView;
	/** 支付密码输入框的父布局 */
	private LinearLayout mChildEditViewLayout;
	/** 输入支付密码的文本输入框 */
	private EditText mEditView;
	/** 支付密码输入框的提交按钮 */
	private Button mEditBtnConfirm;
	/** 卡密显示的父布局 */
	private LinearLayout mDescriptionLayout;
	/** 卡密信息显示的view */
	private InterceptLinkedTextView mDescriptionView;
	/** 取款布局的自布局 */
	private LinearLayout mExtractViewLayout;
	/** 取款title */
	private TextView mExtractTitleView;

	/**
	 * 仲裁申请的父布局
	 * 
	 */
	private LinearLayout mArbitrationViewLayout;
	/**
	 * 仲裁申请的“确定”提交按钮
	 * 
	 */
	private Button mArbitrationBtnConfirm;

	/**
	 * 显示仲裁状态的父布局
	 * 
	 */
	private LinearLayout mArbitrationingViewLayout;

	/**
	 * 仲裁描述view
	 * 
	 */
	private TextView mArbitrationingTitleView;

	/**
	 * 仲裁描述view 对应的”确定“提交按钮
	 * 
	 */
	private Button mArbitrationingBtnConfirm;

	/**
	 * 
	 * 手机商品显示框
	 */
	private LinearLayout mMobileViewLayout;
	/**
	 * 
	 * 手机商品显示充值号码
	 */

	private TextView mMobileViewTitle;

	/**
	 * 确认完成交易父布局
	 * 
	 */
	private LinearLayout mArbitrationFinishViewLayout;

	/**
	 * 确认完成交易描述
	 * 
	 */
	private TextView mArbitrationFinishPrompt;
	/**
	 * 确认完成交易“确定”键
	 * 
	 */
	private Button mArbitrationFinishConfirm;

	/**
	 * Run when the arbitration-status button is tapped; the caller supplies it through the longer
	 * constructor.
	 */
	private Runnable mRunnable;
	private int mOrderType;
	/**
	 * When false, the extract layout is hidden for every order whose type is not "3", after all
	 * the status rules have run.
	 */
	private boolean mIsShowHasBuyLayout;
	/**
	 * May be null. When present, its descendant focusability is switched as the password panel
	 * opens and closes, so the EditText inside a list row can take focus.
	 */
	private ListView mListView;

	/**
	 * Leaves the order, runnable and list unset, so initDate skips its rules and the layout keeps
	 * its inflated state.
	 */
	public OrderExamineView(Activity activity) {
		init(activity);
	}

	public OrderExamineView(Activity activity, Object object, Runnable runnable, ListView listView, int orderType,
			boolean isShowHasBuyLayout) {
		mObject = object;
		mRunnable = runnable;
		mListView = listView;
		mOrderType = orderType;
		mIsShowHasBuyLayout = isShowHasBuyLayout;
		// The fields must be assigned before init, because initDate reads mObject and
		// mIsShowHasBuyLayout.
		init(activity);
	}

	private void init(Activity activity) {
		mActivity = activity;
		// The password panel starts collapsed; the toggle runnable flips this flag each time it
		// runs.
		mDefalutFlag = false;
		// 加载view布局文件
		mView = View.inflate(mActivity, R.layout.order_examine_view, null);
		// The root fills its parent in both directions.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(params);
		// initView must run first, because initDate and setEvent dereference the view fields it
		// fills.
		initView();
		initDate();
		setEvent();
	}

	// 实例化组件
	private void initView() {
		// 初始化订单密码验证（点击）所在的布局
		mTitleViewLayout = (RelativeLayout) mView.findViewById(R.id.order_confirm_title_linearlayout);
		// 取款布局 的父布局
		mExtractViewLayout = (LinearLayout) mView.findViewById(R.id.order_look_linearlayout);
		// 初始化订单密码验证（点击）所在的布局的显示提示的文本框
		mTitleView = (TextView) mView.findViewById(R.id.order_confirm_view_text_title);
		// 初始化订单密码验证（点击）所在的布局的图标
		mImageView = (ImageView) mView.findViewById(R.id.view_text_title_icon);
		// 初始化支付密码输入框的父布局
		mChildEditViewLayout = (LinearLayout) mView.findViewById(R.id.order_confirm_linearlayout);
		// 初始化输入支付密码的文本输入框
		mEditView = (EditText) mView.findViewById(R.id.order_confirm_editText);
		// 设置密码字符长度最大长度不得超过20
		mEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// 设置输入框为密码框
		mEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// 设置输入框 点消息密码显示方式
		mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// 支付密码提交按钮
		mEditBtnConfirm = (Button) mView.findViewById(R.id.order_confirm_submit);
		// 初始化卡密信息显示的view
		mDescriptionView = (InterceptLinkedTextView) mView.findViewById(R.id.order_confirm_infomation);
		// 信息显示父布局
		mDescriptionLayout = (LinearLayout) mView.findViewById(R.id.order_confirm_infomation_layout);
		// 初始化取款title
		mExtractTitleView = (TextView) mView.findViewById(R.id.order_title);

		// These arbitration and finish sections are shown or hidden later, by initDate and by the
		// password-check callback.
		mArbitrationViewLayout = (LinearLayout) mView.findViewById(R.id.order_for_arbitration_layout);

		mArbitrationBtnConfirm = (Button) mView.findViewById(R.id.order_for_arbitration_confirm_submit);

		mArbitrationingViewLayout = (LinearLayout) mView.findViewById(R.id.order_for_arbitrationing_layout);

		mArbitrationingTitleView = (TextView) mView.findViewById(R.id.order_for_arbitrationing_Prompt);

		mArbitrationingBtnConfirm = (Button) mView.findViewById(R.id.order_for_arbitrationing_confirm_submit);
		// 确认完成交易父布局
		mArbitrationFinishViewLayout = (LinearLayout) mView.findViewById(R.id.order_finish_submit_layout);
		// 确认完成交易 title
		mArbitrationFinishPrompt = (TextView) mView.findViewById(R.id.order_finish_submit_prompt);
		// 确认完成交易“确定”键
		mArbitrationFinishConfirm = (Button) mView.findViewById(R.id.order_finish_submit);
		// 手机商品
		mMobileViewLayout = (LinearLayout) mView.findViewById(R.id.order_mobile_linearlayout);
		mMobileViewTitle = (TextView) mView.findViewById(R.id.order_mobile_linearlayout_title);
	}

	// 初始化数据
	private void initDate() {
		// With no order object nothing is changed, and the layout stays as inflated.
		if (mObject != null) {
			OrderItemTO orderTo = (OrderItemTO) mObject;
			// The status id is a string parsed to an int; the branches below test the values 2, 3,
			// 4, 5 and 8.
			int orderStatus = Integer.parseInt(orderTo.orderStatus.id);
			boolean isSeller = orderTo.isSeller;
			// Seller checks come first. A seller at status 4 or 5 gets no section changes, and a
			// seller at status 8 gets the seller wording on the arbitration-status view. Every
			// other case, buyers and sellers at other statuses, falls into the shared rules below.
			if (isSeller && ((4 == orderStatus) || (5 == orderStatus))) {
				// 卖家在状态4、5时不做任何显示处理
			} else if (isSeller && 8 == orderStatus) {
				mArbitrationingTitleView.setText(mActivity.getResources().getString(
						R.string.For_Seller_Arbitration_Deal_For_IM));
				mArbitrationingBtnConfirm.setText(mActivity.getResources().getString(
						R.string.For_Seller_Arbitration_Deal_For_ZiXun_IM));
				mArbitrationingViewLayout.setVisibility(View.VISIBLE);
			} else {
				// The status checks are separate ifs, but orderStatus holds one value, so at most
				// one applies; the type checks after them can then override visibility. Example: a
				// buyer at status 3 with type "1" and mIsShowHasBuyLayout false gets the finish
				// section and the extract title, but the final rule hides the extract layout
				// again.
				if (2 == orderStatus) {
					mExtractTitleView.setVisibility(View.VISIBLE);
					mExtractViewLayout.setVisibility(View.VISIBLE);
				}
				if (3 == orderStatus) {
					mArbitrationFinishViewLayout.setVisibility(View.VISIBLE);
					// For channel accounts flagged on the order, the confirm button is removed and
					// the server-sent notice, parsed as HTML, replaces the prompt.
					if (orderTo.isAccountQQChannel) {
						mArbitrationFinishConfirm.setVisibility(View.GONE);
						mArbitrationFinishPrompt.setText(Html.fromHtml(orderTo.qqChannelNoice));
					} else {
						mArbitrationFinishConfirm.setVisibility(View.VISIBLE);
						String prompt1 = "如果收到的商品";
						String prompt2 = "确认无误";
						String prompt3 = ",请点击:";
						// Only the middle phrase is wrapped in a font tag, so Html.fromHtml
						// colours just that part.
						String stylePrice = "<font color=\"#fb7d67\">" + prompt2 + "</font>";
						mArbitrationFinishPrompt.setText(Html.fromHtml(prompt1 + stylePrice + prompt3));
					}
					mExtractTitleView.setVisibility(View.VISIBLE);
					mExtractViewLayout.setVisibility(View.VISIBLE);
					if (orderTo.canArbitrate) {
						mArbitrationViewLayout.setVisibility(View.VISIBLE);
					}
				}
				// Unlike statuses 2 and 3, status 4 shows the extract layout without its title.
				if (4 == orderStatus) {
					mExtractViewLayout.setVisibility(View.VISIBLE);
				}
				// The buyer-side arbitration wording is built from three string resources, with
				// the middle one coloured the same way as the finish prompt.
				if (8 == orderStatus) {
					String prompt1 = mActivity.getResources().getString(R.string.For_Arbitration_Deal_For_IM1);
					String prompt2 = mActivity.getResources().getString(R.string.For_Arbitration_Deal_For_IM2);
					String prompt3 = mActivity.getResources().getString(R.string.For_Arbitration_Deal_For_IM3);
					String stylePrice = "<font color=\"#fb7d67\">" + prompt2 + "</font>";
					mArbitrationingTitleView.setText(Html.fromHtml(prompt1 + stylePrice + prompt3));
					mArbitrationingViewLayout.setVisibility(View.VISIBLE);
				}
				if (5 == orderStatus) {
					mArbitrationingViewLayout.setVisibility(View.GONE);
				}
				// Type "6" orders replace the extract layout with the recharge-number section
				// showing orderTo.notice, whatever the status.
				if (orderTo.type.equals("6")) {
					mExtractViewLayout.setVisibility(View.GONE);
					mMobileViewLayout.setVisibility(View.VISIBLE);
					mMobileViewTitle.setText("直充号码:" + orderTo.notice);
				}
				// This rule is applied last, so it overrides any status rule that showed the
				// extract layout; type "3" orders keep it whatever the flag.
				if (!mIsShowHasBuyLayout && !"3".equals(orderTo.type)) {
					mExtractViewLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	// 给每个事件监听器
	private void setEvent() {
		mTitleViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// checkPw becomes true the first time the toggle runnable runs, and later taps
				// then toggle directly. Until then, the runnable is handed to
				// UserCheckPwUtil.checkPayPw with the "查看详情" label.
				if (checkPw) {
					runnable.run();
				} else {
					UserCheckPwUtil.getInstance().checkPayPw(mActivity, runnable, "查看详情");
				}
			}
		});

		mEditBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String inputValue = mEditView.getText().toString();
				if (TextUtils.isEmpty(inputValue)) {
					SuperToast.show("请输入支付密码");
				} else {
					// The button stays disabled until a request callback re-enables it in
					// onSuccess, onSucess4JSONObject or onError, so repeated taps cannot send
					// duplicate requests.
					mEditBtnConfirm.setEnabled(false);
					dealSumbit(inputValue);
				}
			}
		});

		mArbitrationFinishConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderItemTO orderTo = (OrderItemTO) mObject;
				// Orders with this account flag only get a toast asking them to wait for the
				// system to finish; other orders go on to the password dialog.
				if (orderTo.isDownjoyAccount) {
					SuperToast.show("该类商品需等待系统自动完成交易");
				} else {
					dealFinishAtion();
				}
			}
		});

		mArbitrationBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog uses a text input. Its verify listener blocks an empty reason with a
				// toast, and only a non-empty reason reaches orderArbitrate.
				new BaseDialog(mActivity, mActivity.getString(R.string.dialog_apply_for_arbitration), null, mActivity
						.getString(R.string.dialog_input_arbitration_reason), BaseDialog.INPUT.TEXT, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The view passed in is cast to EditText, so BaseDialog must hand
								// its input field to this listener.
								String value = ((EditText) view).getText().toString();
								orderArbitrate(value);
							}
						}, new BaseDialog.OnVerifyListener() {
							@Override
							public boolean onVerifyCorrect(EditText editText) {
								boolean isAbleOk = true;
								if (TextUtils.isEmpty(editText.getText().toString())) {
									SuperToast.show(mActivity.getString(R.string.toast_input_arbitration_reason));
									isAbleOk = false;
								}
								return isAbleOk;
							}
						}, false).show();
			}
		});

		mArbitrationingBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRunnable.run();
			}
		});
	}

	private void dealSumbit(String pwd) {
		// Declared final so the anonymous callbacks can read the order.
		final OrderItemTO orderTo = (OrderItemTO) mObject;
		// Type "3" uses the show-card endpoint with the token from UriHelper and the field "pwd".
		// Other types put the order id in the URI and send "payPwd" with JaltenorApp.token.
		if (orderTo.type.equals("3")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", UriHelper.getToken());
			map.put("id", orderTo.orderId + "");
			map.put("pwd", pwd);
			DetailModel<BoxItemTO> getInfomation = new DetailModel<BoxItemTO>(JaltenorApp.get().getRequestQueue(),
					UriHelper.getShowCardUri(), JaltenorApp.get().getApiContext(), map);
			DetailModelUtil.getData(getInfomation, new AbstractDataCallback<BoxItemTO>(null, mActivity) {

				@Override
				public void onSuccess(BoxItemTO t) {
					// The button is re-enabled before the null check, so a null result still frees
					// it but shows nothing.
					mEditBtnConfirm.setEnabled(true);
					if (t != null) {
						short code = t.resultCode;
						String resultMsg = t.resultMsg;
						// On code 200 the keyboard is hidden and the password panel is swapped for
						// the card text, which the description view renders from HTML. Any other
						// code shows the server message, or "验证失败" when that message is empty.
						if (code == 200) {
							hidInputMethod();
							mChildEditViewLayout.setVisibility(View.GONE);
							mDescriptionLayout.setVisibility(View.VISIBLE);
							String content = t.content;
							mDescriptionView.setHtmlText(content, mActivity);
						} else {
							if (TextUtils.isEmpty(resultMsg)) {
								resultMsg = "验证失败";
							}
							SuperToast.show(resultMsg);
						}
					}
				}

				@Override
				public void onError(Throwable throwable) {
					mEditBtnConfirm.setEnabled(true);
					super.onError(throwable);
				}
			});
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", JaltenorApp.token);
			map.put("payPwd", pwd);
			DetailModel<JSONObject> getInfomation = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
					UriHelper.getOrderShowItemUri(orderTo.orderId + ""), JaltenorApp.get().getApiContext(), map);
			DetailModelUtil.getData(getInfomation, new AbstractDataCallback<JSONObject>(null, mActivity) {

				@Override
				public void onSuccess(JSONObject t) {
				}

				@Override
				public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
					mEditBtnConfirm.setEnabled(true);
					if (t != null) {
						if (resultCode == 200) {
							hidInputMethod();
							mChildEditViewLayout.setVisibility(View.GONE);
							mDescriptionLayout.setVisibility(View.VISIBLE);
							// optString returns an empty string when the key is absent, so the
							// description view is then given empty text.
							String description = t.optString("description");
							mDescriptionView.setHtmlText(description, mActivity);
							// A successful check also reveals the finish section, the extract
							// views and, when canArbitrate is set, the arbitration section. It
							// uses the same prompt logic as initDate.
							if (orderTo.isAccountQQChannel) {
								mArbitrationFinishConfirm.setVisibility(View.GONE);
								mArbitrationFinishPrompt.setText(Html.fromHtml(orderTo.qqChannelNoice));
							} else {
								mArbitrationFinishConfirm.setVisibility(View.VISIBLE);
								String prompt1 = "如果收到的商品";
								String prompt2 = "确认无误";
								String prompt3 = ",请点击:";
								String stylePrice = "<font color=\"#fb7d67\">" + prompt2 + "</font>";
								mArbitrationFinishPrompt.setText(Html.fromHtml(prompt1 + stylePrice + prompt3));
							}
							mArbitrationFinishViewLayout.setVisibility(View.VISIBLE);
							mExtractTitleView.setVisibility(View.VISIBLE);
							mExtractViewLayout.setVisibility(View.VISIBLE);
							if (orderTo.canArbitrate) {
								mArbitrationViewLayout.setVisibility(View.VISIBLE);
							}
							// The status then overrides those choices. At status 2 the finish
							// section, extract title and arbitration section are forced visible
							// even if canArbitrate is false. At status 4 those three are hidden
							// again while the extract layout stays. Example: status 4 with
							// canArbitrate true ends with the description and extract layout shown
							// and the arbitration section hidden.
							if (2 == Integer.parseInt(orderTo.orderStatus.id)) {
								mArbitrationFinishViewLayout.setVisibility(View.VISIBLE);
								mExtractTitleView.setVisibility(View.VISIBLE);
								mArbitrationViewLayout.setVisibility(View.VISIBLE);
							} else if (4 == Integer.parseInt(orderTo.orderStatus.id)) {
								mArbitrationFinishViewLayout.setVisibility(View.GONE);
								mExtractTitleView.setVisibility(View.GONE);
								mArbitrationViewLayout.setVisibility(View.GONE);
							}
						} else {
							SuperToast.show(TextUtils.isEmpty(resultMsg) ? "验证失败" : resultMsg);
						}
					}
				}

				@Override
				public void onError(Throwable throwable) {
					mEditBtnConfirm.setEnabled(true);
					super.onError(throwable);
				}
			});
		}

	}

	/**
	 * Posts the reason with the order id placed in the URI and the user token in the body.
	 */
	private void orderArbitrate(String description) {
		final OrderItemTO orderTo = (OrderItemTO) mObject;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("description", description);
		DetailModel<JSONObject> orderArbitrate = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getOrderArbitrateUri(orderTo.orderId + ""), JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(orderArbitrate, new AbstractDataCallback<JSONObject>(null, mActivity) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// On success the chat screen is opened for this order before the toast, with the
				// fixed sessionKey "1" and the order id under KEY_ITEM_TO_ORDER_ID.
				if (resultCode == 200) {
					Intent intent = new Intent(mActivity, IMActivity.class);
					intent.putExtra("sessionKey", "1");
					intent.putExtra("KEY_ITEM_TO_ORDER_ID", "" + orderTo.orderId);
					mActivity.startActivity(intent);
					SuperToast.show("仲裁申请成功，请立即联系咨询客服进行处理");
				} else {
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "验证失败" : resultMsg);
				}
			}
		});
	}

	/**
	 * The order being shown, held as Object and cast to OrderItemTO by each handler; it stays null
	 * when the one-argument constructor is used.
	 */
	private Object mObject;

	private void dealFinishAtion() {
		// Unlike the arbitration dialog, this one uses a masked password input, and its verify
		// listener rejects an empty password with a toast.
		BaseDialog confirmDialog = new BaseDialog(mActivity, mActivity.getString(R.string.dialog_confirm_goods_correct),
				null, mActivity.getString(R.string.dialog_input_pay_pwd), BaseDialog.INPUT.PWD, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String pwdValue = ((EditText) view).getText().toString();
						dealFinish(pwdValue);
					}
				}, new BaseDialog.OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText editText) {
						boolean isAbleOk = true;
						if (TextUtils.isEmpty(editText.getText().toString())) {
							SuperToast.show(mActivity.getString(R.string.toast_input_pay_pwd));
							isAbleOk = false;
						}
						return isAbleOk;
					}
				}, true);
		// Highlights part of the dialog text in the pink colour resource before the dialog is
		// shown.
		confirmDialog.modifyText(mActivity.getString(R.string.dialog_confirm_goods_correct),
				mActivity.getString(R.string.dialog_confirm_goods_correct_highlight), R.color.color_pink_fb);
		confirmDialog.show();
	}

	private void dealFinish(String pwd) {
		OrderItemTO orderTo = (OrderItemTO) mObject;
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("payPwd", pwd);
		// Unlike the show-item request, the order id travels in the body as orderId, and the URI
		// has no order in it.
		map.put("orderId", orderTo.orderId + "");
		DetailModel<JSONObject> getInfomation = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getOrderApproveUri(), JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(getInfomation, new AbstractDataCallback<JSONObject>(null, mActivity) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				// A null response is ignored with no toast.
				if (t != null) {
					if (resultCode == 200) {
						SuperToast.show("您的交易已确认完成");
						// Called without a null check, so setOnCompletTransactionListener must
						// have been called before a confirmation can succeed.
						mOnCompletTransactionListener.onRefresh();
					} else {
						SuperToast.show(TextUtils.isEmpty(resultMsg) ? "操作失败" : resultMsg);
					}
				}
			}
		});
	}

	/**
	 * 订单密码是否验证
	 */
	boolean checkPw = false;

	/**
	 * 点击订单密码点击后的标志
	 */
	private boolean mDefalutFlag;

	/**
	 * Opens or closes the password panel and marks the password check as passed. Closing hides
	 * both the password and description panels and gives focus back to the list. Opening shows
	 * only the password panel, so a description revealed earlier is not shown again. Example:
	 * open, submit a correct password, close, open again: the password field is back and the
	 * description stays hidden.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			checkPw = true;
			String title;
			if (mDefalutFlag) {
				mDefalutFlag = false;
				title = mActivity.getResources().getString(R.string.Check_Purchased_Title);
				mImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arraw_down);
				mDescriptionLayout.setVisibility(View.GONE);
				mChildEditViewLayout.setVisibility(View.GONE);
				if (mListView != null) {
					// FOCUS_BEFORE_DESCENDANTS lets the list take focus ahead of its rows, which
					// pulls focus off the EditText. FOCUS_AFTER_DESCENDANTS, set when opening,
					// lets the row's EditText receive it.
					mListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
					mListView.requestFocus();
				}
			} else {
				mDefalutFlag = true;
				title = mActivity.getResources().getString(R.string.Check_Purchased);
				mImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arrow_up);
				mChildEditViewLayout.setVisibility(View.VISIBLE);
				// The EditText asks for focus only when a list was given.
				if (mListView != null) {
					mListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
					mEditView.requestFocus();
				}
			}
			mTitleView.setText(title);
		}
	};

	/**
	 * 交易确认完成后用于刷新数据的监听接口
	 * 
	 *
	 */
	public interface OnCompletTransactionListener {

		public void onRefresh();
	}

	/**
	 * 设置交易确认完成后的刷新监听器
	 * 
	 * @param onCompletTransactionListener
	 */
	public void setOnCompletTransactionListener(OnCompletTransactionListener onCompletTransactionListener) {
		mOnCompletTransactionListener = onCompletTransactionListener;
	}

	/**
	 * 得到OrderExamineView的View对象
	 * 
	 */
	public View getView() {
		// Returns the inflated root; nothing in this class adds it to a parent, so the caller must
		// attach it.
		return mView;
	}

	/**
	 * 隐藏输入法
	 *
	 */
	private void hidInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the root view, and flag 0 adds no extra hide conditions.
		imm.hideSoftInputFromWindow(mView.getWindowToken(), 0); // 强制隐藏键盘
	}
}
