/*
 * Runs the first registration step: the user enters a phone number, requests an SMS check code,
 * and submits the code for verification. Requesting a code starts a 120-second countdown that
 * disables the request button and shows the seconds left; onResume restarts the countdown from
 * TimerManager.timeml when that value is non-zero. mCountDownTimer holds the single active
 * countdown, and isFirstEnable makes each countdown restyle the button only once. A verified code
 * opens RegisterActivity, while the "not received" link asks the server for a check code and
 * target number and opens RegisterNReceiveCodeActivity with them.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.PhoneRegisteredDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;
import com.jaltenor.trade.mall.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {
	private Context mContext;

	/* 输入校验码 */
	private EditText mCheckCodeEditText;

	/*** 点击获取短信验证码 */
	private TextView mCheckCodeButton;

	/** 输入手机号 */
	private EditText mPhoneNumEditText;

	/** 底部提交按钮 */
	private Button mToNextSubmit;
	/** 未收到验证码 */
	private TextView mNoReceiverCode;

	/** 根布局 */
	View view;

	/***
	 * 服务条款
	 */
	private TextView mNoticeTextView;

	/** 标记是否有效 */
	protected boolean isFirstEnable = true;

	/** 注册手机已经被注册提示对话框 */
	private PhoneRegisteredDialog mPhoneRegisteredDialog;

	/** 当前倒计时 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		view = View.inflate(getApplicationContext(), R.layout.register_step1_activity, null);
		initView(view);
		setEvent();
		// Plays the opening animation for this screen; onBackPressed and the not-received path
		// play the matching close animation.
		overridePendingTransition(R.anim.activity_open, 0);
		return view;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void initView(View view) {
		mCheckCodeEditText = (EditText) view.findViewById(R.id.checkCodeEditText);
		mCheckCodeButton = (TextView) view.findViewById(R.id.checkCodeButton);
		mPhoneNumEditText = (EditText) view.findViewById(R.id.phoneNumEditText);

		mToNextSubmit = (Button) view.findViewById(R.id.nextButton);
		mNoReceiverCode = (TextView) view.findViewById(R.id.n_receiver_code);
		mNoticeTextView = (TextView) view.findViewById(R.id.noticeTextView);
		/**
		 * 注册即表示你同意示例商城服务条款,示例商城不会以任何形式泄露您的手机号和相关信息
		 */
		String term1 = "示例商城服务条款";
		String registeredNoticeString = "注册即表示你同意" + term1 + "。示例商城不会以任何形式泄露您的手机号和相关信息";
		SpannableString registeredNoticeSpannableString = new SpannableString(registeredNoticeString);
		// The link span covers the first occurrence of term1: the prefix before it has eight
		// characters and term1 has eight, so start is 8 and end is 16.
		int start = registeredNoticeString.indexOf(term1);
		int end = registeredNoticeString.indexOf(term1) + term1.length();
		URLSpan urlSpan = new URLSpan(
				"http://res.mall.example/app_static/contract.html");
		registeredNoticeSpannableString.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mNoticeTextView.setText(registeredNoticeSpannableString);
		mPhoneRegisteredDialog = new PhoneRegisteredDialog(this);
	}

	private void setEvent() {

		/** 获取短信校验码 */
		mCheckCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 输入手机号码 */
				String phoneNumber = mPhoneNumEditText.getText().toString();
				// A number counts as valid when it is non-empty and at least 11 characters long;
				// longer input passes, and the characters themselves are not checked.
				if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
					SuperToast.show("手机号输入不正确");
				} else {
					/** 显示Loading界面 */
					LoadingProgressUtil.getInstance().startLoading(mContext);
					final Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNum", phoneNumber);
					map.put("type", String.valueOf(70));
					Logger.w(TAG, "参数" + map.toString());
					final DetailModel<JSONObject> sendSMSRegistRequest = new DetailModel<JSONObject>(JaltenorApp
							.get().getRequestQueue(), UriHelper.getSendCheckCodeUri(), JaltenorApp.get()
							.getApiContext(), map);

					/** 回调 */
					sendSMSRegistRequest.addChangedListener(new ChangedListener() {

						@Override
						public void onError(Throwable ex) {
							// The loading indicator is dismissed on both the error and the changed
							// path, so it never stays on screen after a response.
							SuperToast.show("对不起，请求短信验证码失败");
							LoadingProgressUtil.getInstance().dismissLoading();
						}

						@Override
						public void onChanged() {
							LoadingProgressUtil.getInstance().dismissLoading();
							try {
								JSONObject jb = sendSMSRegistRequest.getData();
								Logger.i(TAG, "=onChanged=>>>" + jb.toString());
								// optInt yields 0 when resultCode is missing, and 0 is neither 505
								// nor 200, so that case shows the failure toast.
								int code = jb.optInt("resultCode");
								if (code == 505) {
									mPhoneRegisteredDialog.show();
								} else if (code != 200) {
									SuperToast.show("对不起，请求短信验证码失败");
								}
							} catch (Exception e) {
								// Any exception while reading the response, such as getData
								// returning null, also shows the failure toast.
								SuperToast.show("对不起，请求短信验证码失败");
							}
						}
					});
					sendSMSRegistRequest.startLoad();
					// The button is disabled as soon as the request starts, not only on the first
					// countdown tick, so a second tap cannot send a second request.
					mCheckCodeButton.setEnabled(false);
					// TimerManager's shared timer is started alongside the local countdown;
					// onResume reads TimerManager.timeml to decide whether to start a new
					// countdown.
					TimerManager.getTimer().start();
					// 计时器
					final CountDownTimer timer = new CountDownTimer(120000, 1020) {

						@Override
						public void onTick(long millisUntilFinished) {
							// isFirstEnable limits the disabled styling to the first tick of each
							// run; onFinish sets it back to true so the next run restyles the
							// button.
							if (isFirstEnable) {
								mCheckCodeButton.setEnabled(false);
								mCheckCodeButton.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
								mCheckCodeButton.setTextColor(Color.GRAY);
								isFirstEnable = false;
							}
							// The label shows whole seconds left: with 65400 ms remaining it reads
							// 65.
							mCheckCodeButton.setText((millisUntilFinished / 1000) + "秒后可重发");
						}

						@Override
						public void onFinish() {
							isFirstEnable = true;
							mCheckCodeButton.setTextSize(14);
							mCheckCodeButton.setText(R.string.getCheckNum);
							mCheckCodeButton.setEnabled(true);
							mCheckCodeButton.setBackgroundResource(R.drawable.select_btn_red_bottom);
							mCheckCodeButton.setTextColor(Color.WHITE);
						}
					};
					// The earlier countdown is cancelled before being replaced, so only one timer
					// updates the button at a time.
					if (mCountDownTimer != null) {
						mCountDownTimer.cancel();
					}
					mCountDownTimer = timer;
					timer.start();

				}
			}
		});

		/** 提交下一步按钮 */
		mToNextSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 输入获取到的校验码 */
				final String smsCode = mCheckCodeEditText.getText().toString();
				final String phoneNum = mPhoneNumEditText.getText().toString();
				// Uses the same phone rule as the code request, then also requires a non-empty
				// check code.
				if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
					SuperToast.show("手机号输入不正确");
				} else if (TextUtils.isEmpty(smsCode)) {
					SuperToast.show("请输入校验码");
				} else {
					final Map<String, String> map = new HashMap<String, String>();
					map.put("checkCode", smsCode);
					map.put("phoneNum", phoneNum);
					Logger.w(TAG, "phoneNum=" + phoneNum);
					DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get()
							.getRequestQueue(), UriHelper.checkRegistSmsCheckCode(), JaltenorApp.get()
							.getApiContext(), map);
					DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,
							RegisterStep1Activity.this.mContext) {
						@Override
						public void onSuccess(JSONObject data) {

						}

						@Override
						public void onSucess4JSONObject(JSONObject object, int resultcode, String resultmsg) {
							closeSoftKeyBoard();
							try {
								// getBoolean is called only when resultcode is 200, because &&
								// stops early; it throws JSONException when isExist is missing.
								if (resultcode == 200 && object.getBoolean("isExist")) {
									/** 跳转注册2 */
									Intent intent = new Intent(mContext, RegisterActivity.class);
									intent.putExtra("smsCheckCode", smsCode);
									intent.putExtra("phoneNum", phoneNum);
									// This screen is not finished here, so back from
									// RegisterActivity returns to it.
									startActivity(intent);
								} else {
									SuperToast.show(TextUtils.isEmpty(resultmsg) ? "校验码无效" : resultmsg);
								}
							} catch (JSONException e) {
								// Reached when a 200 response lacks a boolean isExist.
								SuperToast.show("网络异常,返回重试");
							}
						}
					});

				}
			}
		});

		/** 未收到验证码. */
		mNoReceiverCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 输入手机号码 */
				final String phoneNumber = mPhoneNumEditText.getText().toString();
				if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
					SuperToast.show("手机号输入不正确");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "82");
					// Sends the device's IMEI from JaltenorApp along with the phone number.
					map.put("deviceId", JaltenorApp.get().getImei());
					map.put("phoneNum", phoneNumber);
					DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get()
							.getRequestQueue(), UriHelper.checkRegistSmsPhoneNum(), JaltenorApp.get()
							.getApiContext(), map);

					DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,
							RegisterStep1Activity.this.mContext) {

						@Override
						public void onSuccess(JSONObject data) {
						}

						@Override
						public void onSucess4JSONObject(JSONObject object, int resultCode, String resultMsg) {
							closeSoftKeyBoard();
							if (resultCode == 200) {
								String checkCode = object.optString("checkCode");
								// optString gives an empty checkCode when the field is missing;
								// moNumber falls back to the fixed default shown.
								String moNumber = object.optString("moNumber", "106900000000000");

								Intent intent = new Intent(mContext, RegisterNReceiveCodeActivity.class);
								intent.putExtra("PhoneNum", phoneNumber);
								intent.putExtra("checkCode", checkCode);
								intent.putExtra("moNumber", moNumber);
								startActivity(intent);
								// Unlike the verify path, this path finishes the screen and plays
								// the close animation.
								finish();
								overridePendingTransition(0, R.anim.activity_close);
							} else {
								SuperToast.show(TextUtils.isEmpty(resultMsg) ? "手机号无效" : resultMsg);
							}
						}
					});
				}
			}
		});

		/** 服务条款 */
		mNoticeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap anywhere on the notice opens the contract page in the browser through
				// Utils, in addition to the URL span.
				Utils.startBrowserWithLoginInfo("http://res.mall.example/app_static/contract.html", "", false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("用户注册", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterStep1Activity.this.onBackPressed();
			}
		});

		// When TimerManager.timeml is non-zero, a new countdown runs for that many milliseconds,
		// so the button stays locked after returning to this screen.
		if (TimerManager.timeml != 0) {
			// 计时器
			final CountDownTimer timer = new CountDownTimer(TimerManager.timeml, 1020) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mCheckCodeButton.setEnabled(false);
						// This countdown sets the text size to 13 during the run; onFinish
						// restores it to 14.
						mCheckCodeButton.setTextSize(13);
						mCheckCodeButton.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mCheckCodeButton.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mCheckCodeButton.setText((millisUntilFinished / 1000) + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mCheckCodeButton.setTextSize(14);
					mCheckCodeButton.setText(R.string.getCheckNum);
					mCheckCodeButton.setEnabled(true);
					mCheckCodeButton.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mCheckCodeButton.setTextColor(Color.WHITE);
				}
			};
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = timer;
			timer.start();
		}
		view.setBackgroundResource(R.color.white);
	}

	/*** 关闭软键盘 */
	private void closeSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (((Activity) mContext).getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the button after the activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling so the close animation replaces the default
		// transition.
		this.overridePendingTransition(0, R.anim.activity_close);
	}
}
