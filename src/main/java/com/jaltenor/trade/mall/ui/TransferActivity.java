/*
 * Runs a two-page money transfer: page one collects the payee's nickname, the last four digits of
 * the payee's phone and an amount, and page two asks for an SMS code and a payment password. On
 * each resume, initData loads a notice and the account phone number from the server. Next
 * validates the inputs locally and asks the server to check the payee. Only on success does it
 * inflate the page-two stub and switch pages. Page-one values and phoneNum are kept in fields and
 * reused by the SMS request and the final submission. curPage decides what Back does.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.TransferResultTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private RelativeLayout rl_T1_step1;
	private RelativeLayout rl_T1_step2;
	private EditText et_T1_payeeName;
	private EditText et_T1_payeeNum;
	private EditText et_T1_monery;
	private TextView tv_T1_notice;
	private RelativeLayout et_T1_payeeNameLayout;
	private RelativeLayout et_T1_payeeNumLayout;
	private RelativeLayout et_T1_moneryLayout;
	private RelativeLayout et_T2_pwLayout;
	private Button bt_T1_next;
	/**
	 * Current page: 1 is the entry form and 2 is the verification page. onBackPressed and the
	 * success branch of the payee check keep it in step with which layout is visible.
	 */
	private int curPage = 1;
	private View rootView;
	/**
	 * Stays null until the first successful payee check inflates vs_T1, so it also serves as the
	 * inflated-once flag.
	 */
	private View step2RootView;
	private ViewStub vs_T1;
	private Button tv_T2_getCkNum;
	private Button bt_T2_Submit;
	private EditText et_T2_inputCkCode;
	private EditText et_T2_pw;
	private TextView tv_T2_Nickname;
	private TextView tv_T2_Money;
	private TextView tv_T2_PhoneNum;
	private CountDownTimer ckTimer;

	/**
	 * Filled from the page-one inputs when Next is pressed. They are read again for the page-two
	 * labels and for submitTransfer.
	 */
	private String payeeName;
	private String payeeNum;
	private String trnsferMonery;
	/**
	 * Comes from the server in initData and is empty when the response lacks it. It feeds the
	 * masked label and both page-two requests.
	 */
	private String phoneNum;
	private String checkCode;
	private String payPw;

	private static final String TITLE_STYLE_TRANSFERINFO = "转账信息";
	private static final String TITLE_STYLE_TRANSFERSAFE = "转账安全验证";

	/**
	 * initView must run before setEvent, because setEvent attaches the listener to bt_T1_next,
	 * which initView looks up.
	 */
	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		rootView = View.inflate(mContext, R.layout.transfer_step1_activity,
				null);
		initView();
		setEvent();
		return rootView;
	}

	/**
	 * Runs from onResume, so every return to the screen reloads the notice and phoneNum and shows
	 * the loading dialog again.
	 */
	private void initData() {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getToTransferUri(),
				JaltenorApp.get().getApiContext(), null);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				SuperToast.show("获取信息失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					// A missing resultCode defaults to -1 and is treated as failure, the same as
					// any non-200 code.
					if (js.optInt("resultCode", -1) != 200) {
						SuperToast.show("获取信息失败");
					} else {
						// ToDBC is applied before display to filter out full-width characters.
						tv_T1_notice.setText(TextUtils.ToDBC(js.optString(
								"notice", "")));// 过滤全角字符
						phoneNum = js.optString("phoneNum", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("获取信息失败");
				}

			}
		});
		model.startLoad();
	}

	private void setEvent() {
		bt_T1_next.setOnClickListener(this);
	}

	private void initView() {
		rl_T1_step1 = (RelativeLayout) rootView.findViewById(R.id.rl_T1_step1);
		et_T1_payeeName = (EditText) rootView
				.findViewById(R.id.et_T1_payeeName);
		et_T1_payeeNum = (EditText) rootView.findViewById(R.id.et_T1_payeeNum);
		et_T1_monery = (EditText) rootView.findViewById(R.id.et_T1_monery);
		tv_T1_notice = (TextView) rootView.findViewById(R.id.tv_T1_notice);
		bt_T1_next = (Button) rootView.findViewById(R.id.bt_T1_next);
		et_T1_payeeNameLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_T1_payeeNameArea);
		et_T1_payeeNumLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_T1_payeeNumArea);
		et_T1_moneryLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_T1_moneryArea);
		// Each page-one input highlights its surrounding area while focused and restores the
		// default background when focus leaves.
		et_T1_payeeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					et_T1_payeeNameLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
				else
					et_T1_payeeNameLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		});
		et_T1_payeeNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					et_T1_payeeNumLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
				else
					et_T1_payeeNumLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		});

		et_T1_monery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					et_T1_moneryLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
				else
					et_T1_moneryLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		});

		// rl_T1_step2 is the page-two container, and vs_T1 is the stub inflated into it on first
		// use.
		rl_T1_step2 = (RelativeLayout) rootView.findViewById(R.id.rl_T1_step2);
		vs_T1 = (ViewStub) rootView.findViewById(R.id.vs_T1);
	}

	@Override
	protected View getMainView() {
		return null;
	}

	/**
	 * Cancel the countdown so its ticks stop updating the button after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (ckTimer != null) {
			ckTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The navigation bar's back action is routed to onBackPressed, so it follows the same page
		// logic as the hardware key.
		getNavigationBarWidget().setCustomStyle(TITLE_STYLE_TRANSFERINFO,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		initData();
	}

	@Override
	public void onBackPressed() {
		// On page 2, Back only hides page two and shows the form again, with the entered values
		// still in place. Any other curPage value does nothing.
		switch (curPage) {
		case 1:
			finish();
			break;

		case 2:
			rl_T1_step2.setVisibility(View.GONE);
			rl_T1_step1.setVisibility(View.VISIBLE);
			getNavigationBarWidget().setCustomStyle(TITLE_STYLE_TRANSFERINFO,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							onBackPressed();
						}
					});
			curPage = 1;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_T1_next:
			// The keyboard is hidden before any toast so the message is not covered.
			closeSoftKeyBoard();
			payeeName = et_T1_payeeName.getText().toString();
			// Validation runs as a chain. Each failure shows a toast and breaks out of the switch,
			// so only the first problem is reported and no request is sent.
			if (TextUtils.isEmpty(payeeName)) {
				SuperToast.show("请输入对方昵称");
				break;
			} else {
				payeeNum = et_T1_payeeNum.getText().toString();
				if (TextUtils.isEmpty(payeeNum)) {
					SuperToast.show("请输入对方后4位手机号");
					break;
				} else {
					try {
						// parseInt rejects non-digit text such as "12a4". The length check that
						// follows rejects values such as "12345".
						Integer.parseInt(payeeNum);// 验证是否合法
					} catch (NumberFormatException e1) {
						SuperToast.show("收款人手机号码后4位不合法");
						break;
					}
					if (payeeNum.length() != 4) {
						SuperToast.show("收款人手机号码位数不正确");
						break;
					} else {
						trnsferMonery = et_T1_monery.getText().toString();
						if (TextUtils.isEmpty(trnsferMonery)) {
							SuperToast.show("请输入转账金额");
							break;
						} else {
							try {
								double moneryf = Double
										.parseDouble(trnsferMonery);
								// The range is inclusive: "1.5" is rejected, while "2" and "2000"
								// pass. Non-numeric text reaches the catch below.
								if (moneryf < 2.0 || moneryf > 2000.0) {
									SuperToast.show("转账金额为2-2000元");
									break;
								}
							} catch (NumberFormatException e1) {
								SuperToast.show("转账金额不合法");
								break;
							}
							// 请求
							DetailModelUtil.getData(
									UriHelper.getCheckTransferUri(payeeName,
											payeeNum), null,
									new AbstractDataCallback<JSONObject>(null,
											mContext) {

										@Override
										public void onSuccess(JSONObject t) {

										}

										@Override
										public void onSucess4JSONObject(
												JSONObject t, int resultCode,
												String resultMsg) {

											// The check request carries only the nickname and
											// phone digits, so the amount is checked locally only.
											// A 200 result switches to page two.
											if (resultCode == 200) {// 成功
												rl_T1_step1.setVisibility(View.GONE);
												rl_T1_step2
														.setVisibility(View.VISIBLE);
												// The stub can be inflated only once. The first
												// time, setStep2Event binds the views and fills the
												// labels. Later visits just refresh the nickname and
												// amount texts on the existing views.
												if (step2RootView == null) {
													step2RootView = vs_T1
															.inflate();
													setStep2Event();// 添加事件
												} else {
													tv_T2_Nickname.setText(getResources().getString(R.string.Nickname)
															+ payeeName);
													tv_T2_Money.setText(getResources().getString(R.string.Monery)
															+ trnsferMonery + "元");
												}
												// curPage is set after the layouts switch, so Back
												// now returns to the form.
												curPage = 2;
												getNavigationBarWidget()
														.setCustomStyle(
																TITLE_STYLE_TRANSFERSAFE,
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View arg0) {
																		onBackPressed();
																	}
																});
											} else {
												// On any non-200 code the server's message is shown
												// and the user stays on page one.
												SuperToast.show(resultMsg);
											}
										}

									});

						}
					}
				}

			}
			break;
		case R.id.tv_T2_getCkNum:
			getCkNum();
			break;

		case R.id.bt_T2_Submit:
			// Both fields must be non-empty. As on page one, the first empty field stops the flow
			// with a toast.
			checkCode = et_T2_inputCkCode.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				SuperToast.show("请填写校验码");
				break;
			} else {
				payPw = et_T2_pw.getText().toString();
				if (TextUtils.isEmpty(payPw)) {
					SuperToast.show("请填写支付密码");
					break;
				} else {
					// The button is disabled so a second tap cannot send a duplicate transfer
					// while one is in flight. Every failure path in submitTransfer re-enables it.
					bt_T2_Submit.setEnabled(false);
					// 提交
					submitTransfer(checkCode, payPw);
				}
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 提交转账请求
	 */
	private void submitTransfer(String checkCode, String password) {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		// The amount is sent as the raw text typed on page one. phoneNum comes from initData and
		// the token from the app-wide field.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("phoneNum", phoneNum);
		map.put("receiver", payeeName);
		map.put("receiverPhone", payeeNum);
		map.put("money", trnsferMonery);
		map.put("checkCode", checkCode);
		map.put("password", password);
		// Only the parameter names are logged, not their values.
		Logger.w(TAG, "参数" + map.keySet().toString());
		final DetailModel<TransferResultTO> model = new DetailModel<TransferResultTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getTransferUri(),
				JaltenorApp.get().getApiContext(), map);
		model.addChangedListener(new ChangedListener() {
			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				SuperToast.show("转账失败");
				bt_T2_Submit.setEnabled(true);
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					TransferResultTO jb = model.getData();
					// On a non-200 result the server's resultMsg is shown and the button is
					// re-enabled, so the user can correct the code or password and retry.
					if (jb.resultCode != 200) {
						SuperToast.show(jb.resultMsg);
						bt_T2_Submit.setEnabled(true);
					} else {
						SuperToast.show("成功转账" + trnsferMonery + "元，每日转帐上限2000元");
						// A successful transfer ends the whole flow by closing the activity.
						TransferActivity.this.finish();
					}
				} catch (Exception e) {
					// Any exception while reading the result, such as null data, is reported as a
					// failed transfer.
					e.printStackTrace();
					SuperToast.show("转账失败");
					bt_T2_Submit.setEnabled(true);
				}

			}
		});
		model.startLoad();
	}

	/*
	 * 获取验证码
	 */
	private void getCkNum() {
		// Sends the account phone number with a fixed type value to request an SMS code, and
		// starts the resend countdown without waiting for the reply.
		LoadingProgressUtil.getInstance().startLoading(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		map.put("token", JaltenorApp.token);
		map.put("type", String.valueOf(72));
		Logger.w(TAG, "参数" + map.keySet().toString());
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getSendCheckCodeUri(),
				JaltenorApp.get().getApiContext(), map);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				SuperToast.show("对不起，请求短信验证码失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					if (js.optInt("resultCode") != 200) {
						SuperToast.show("对不起，请求短信验证码失败");
					}
				} catch (Exception e) {
					SuperToast.show("对不起，请求短信验证码失败");
				}

			}
		});
		model.startLoad();

		// The button is disabled as soon as the request is sent. Even if the request fails, it
		// stays disabled until the countdown ends.
		tv_T2_getCkNum.setEnabled(false);
		// The countdown runs 120000 ms and ticks about every 1020 ms. A tick at 119980 ms left
		// shows 119 seconds, because the division truncates.
		ckTimer = new CountDownTimer(1000 * 120, 1020) {
			// 倒计时两分钟
			@Override
			public void onTick(long millisUntilFinished) {// 按多长时间间隔倒计时
				tv_T2_getCkNum.setTextSize(13);
				tv_T2_getCkNum.setText((millisUntilFinished / 1000) + "秒后可重发");
				tv_T2_getCkNum
						.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
				tv_T2_getCkNum.setTextColor(Color.GRAY);
			}

			// Restores the button's normal size, text, colours and enabled state so another code
			// can be requested.
			@Override
			public void onFinish() {// 计时完毕时触发
				tv_T2_getCkNum.setTextSize(14);
				tv_T2_getCkNum.setText(R.string.getCheckNum);
				tv_T2_getCkNum.setEnabled(true);
				tv_T2_getCkNum
						.setBackgroundResource(R.drawable.select_btn_red_bottom);
				tv_T2_getCkNum.setTextColor(Color.WHITE);
			}
		}.start();
	}

	/**
	 * 初始化第二部数据
	 */
	private void setStep2Event() {
		// Runs once, right after the stub is inflated. It fills the labels from the values in the
		// fields at that moment.
		tv_T2_Nickname = (TextView) step2RootView
				.findViewById(R.id.tv_T2_Nickname);
		tv_T2_Nickname.setText(getResources().getString(R.string.Nickname)
				+ payeeName);
		tv_T2_Money = (TextView) step2RootView.findViewById(R.id.tv_T2_Money);
		tv_T2_Money.setText(getResources().getString(R.string.Monery)
				+ trnsferMonery + "元");
		tv_T2_PhoneNum = (TextView) step2RootView
				.findViewById(R.id.tv_T2_PhoneNum);
		// The number is masked only when it has at least 10 characters: "12345678901" becomes
		// "123*******1". Null or shorter values show just the label.
		tv_T2_PhoneNum.setText(getResources().getString(R.string.phoneNumber)
				+ (phoneNum != null && phoneNum.length() >= 10 ? phoneNum.substring(0, 3) + "*******"
				+ phoneNum.substring(10) : ""));
		tv_T2_getCkNum = (Button) step2RootView
				.findViewById(R.id.tv_T2_getCkNum);
		et_T2_inputCkCode = (EditText) step2RootView
				.findViewById(R.id.et_T2_inputCkCode);
		et_T2_pw = (EditText) step2RootView.findViewById(R.id.et_T2_pw);
		// The password area is looked up from rootView, which holds the inflated stub's views.
		et_T2_pwLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_T2_pwArea);
		et_T2_pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					et_T2_pwLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
				else
					et_T2_pwLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		});

		bt_T2_Submit = (Button) step2RootView.findViewById(R.id.bt_T2_Submit);
		// Both page-two buttons share the activity's onClick, which dispatches by view id.
		tv_T2_getCkNum.setOnClickListener(this);
		bt_T2_Submit.setOnClickListener(this);
	}

	/**
	 * 关闭输入法
	 */
	private void closeSoftKeyBoard() {
		// The keyboard is hidden only when some view has focus, because that view's window token
		// is needed.
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
