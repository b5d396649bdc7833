/*
 * Shows a form for binding a phone number before an account action continues. The get-code button
 * checks the typed number and asks the server to send a code of type 71. On a 200 reply it starts
 * a two-minute countdown that keeps the button disabled. The next button checks both the number
 * and the code, then posts the code with the session token. On a 200 reply it closes the screen or
 * forwards to another one, depending on intent flags. The countdown lives in mCountDownTimer and
 * isFirstEnable, and onResume rebuilds it from the remaining time held by TimerManager.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.BindResultTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机快速验证，当没绑定手机时，出现绑定手机界面
 * 
 */
public class MemberFastModifyNoPhoneActivity extends BaseActivity {
	private View mRootview;
	private Context mContext;
	private EditText mEtNoPhoneInput;
	private TextView mTvFastModifyNoPhoneNotice;
	/**
	 * Text from the "action" extra, placed into the notice line; if the extra is missing, the
	 * notice shows the word null in its place.
	 */
	private String mAction;
	private EditText mEtNoPhoneInputCkCode;
	private Button mBtNoPhoneInputCkCode;
	/**
	 * True while the code button still needs its disabled grey look. The first tick of a countdown
	 * applies that look and sets this to false, and onFinish sets it back so the next countdown
	 * restyles the button.
	 */
	private boolean isFirstEnable = true;
	private Button btNophoneNext;
	/**
	 * The one running countdown, kept so onResume can replace it and onDestroy can cancel it.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		mAction = getIntent().getStringExtra("action");
		mRootview = View.inflate(mContext,
				R.layout.fast_modify_nophone_activity, null);
		initView();
		return mRootview;
	}

	private void initView() {
		mEtNoPhoneInput = (EditText) mRootview
				.findViewById(R.id.etNoPhoneInputNum);
		mTvFastModifyNoPhoneNotice = (TextView) mRootview
				.findViewById(R.id.tvFastModifyNoPhoneNotice);
		mEtNoPhoneInputCkCode = (EditText) mRootview
				.findViewById(R.id.etNoPhoneInputCkCode);
		mBtNoPhoneInputCkCode = (Button) mRootview
				.findViewById(R.id.btNoPhoneInputCkCode);
		btNophoneNext = (Button) mRootview.findViewById(R.id.btNophoneNext);

		// 获取验证码按钮
		mBtNoPhoneInputCkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When checkInputNum returns null it has already shown a toast, so a bad number
				// simply stops the request here.
				String inputNum = checkInputNum();
				if (TextUtils.isNotEmpty(inputNum)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					params.put("type", "71");// 绑定手机：71
					params.put("phoneNum", inputNum);
					DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(),
							params, new AbstractDataCallback<JSONObject>(null,
									mContext) {

								@Override
								public void onSuccess(JSONObject t) {
									// do nothing...
								}

								@Override
								public void onSucess4JSONObject(JSONObject t,
										int resultCode, String resultMsg) {
									// The countdown starts only on a 200 reply, so a failed send
									// leaves the button enabled for another try.
									if (resultCode == 200) {
										countDown();
									}
								}
							});
				}
			}
		});

		// 下一步，绑定手机，跳转到更改密码界面
		btNophoneNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检测手机号码
				String inputNum = checkInputNum();
				// Each check shows its own toast and returns null on failure, and the number is
				// checked before the code, so at most one message appears per tap.
				if (!TextUtils.isEmpty(inputNum)) {
					// 检测验证码
					String inputCheckCode = checkCheckCode();
					if (!TextUtils.isEmpty(inputCheckCode)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", JaltenorApp.token);
						params.put("checkCode", inputCheckCode);
						// The reply is parsed into BindResultTO, whose resultCode and resultMsg
						// drive the branches below.
						DetailModelUtil.getData(
								UriHelper.getBindPhoneUri(),
								params,
								new AbstractDataCallback<BindResultTO>(null,
										mContext) {

									@Override
									public void onSuccess(BindResultTO t) {
										if (t.resultCode == 200) {
	                                        	     // 绑定成功后要跳转的界面类名
	                                        	     String targetClassName = getIntent().getStringExtra("noPhoneNum");
												// 直接跳登陆来卖，需要验证手机注意
												if (getIntent().getBooleanExtra(
														"isHomeSell", false)
														) {
													// 通知sell 跳转至验证手机界面OK
													finish();
												} else if (getIntent()
														.getBooleanExtra(
																"isOnlyNoPhone",
																false)) {
													// When onlyCheckPw is set, no new screen is opened
													// and this one just closes.
													if (!getIntent()
															.getBooleanExtra(
																	"onlyCheckPw",
																	false)) {
														Intent intent = new Intent();
														intent.setClassName(
																mContext,
																targetClassName);
														// Every extra received here is forwarded, so the
														// next screen sees the same flags and action text.
														intent.putExtras(getIntent());
														startActivity(intent);
													}
													finish();
												} else {
													Intent intent = new Intent(
															mContext,
															MemberFastModifyActivity.class);
													intent.putExtras(getIntent());
													startActivity(intent);
													finish();
												}

										} else {
											// Any code other than 200 shows the server's message
											// and keeps the form open for another attempt.
											SuperToast.show(t.resultMsg);
										}
									}
								});
					}
				}
			}
		});

		mTvFastModifyNoPhoneNotice.setText("为了您的账号安全，" + mAction + "需要完善下述资料");
	}

	/**
	 * Returns the typed code, or null after a toast when it is empty; its length and format are
	 * not checked.
	 */
	private String checkCheckCode() {
		String checkCode = mEtNoPhoneInputCkCode.getText().toString();
		if (TextUtils.isEmpty(checkCode)) {
			SuperToast.show("验证码不能为空");
			return null;
		}
		return checkCode;
	}

	/**
	 * Disables the button at once, starts the shared TimerManager timer, and then starts a local
	 * 120-second countdown that ticks about every 1.02 seconds.
	 */
	private void countDown() {
		mBtNoPhoneInputCkCode.setEnabled(false);
		TimerManager.getTimer4Type70().start();
		mCountDownTimer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isFirstEnable) {
					mBtNoPhoneInputCkCode.setEnabled(false);
					mBtNoPhoneInputCkCode
							.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtNoPhoneInputCkCode.setTextColor(android.graphics.Color.GRAY);

					isFirstEnable = false;
				}
				// Integer division drops the fraction, so with 118980 ms left the label reads
				// 118秒后可重发.
				mBtNoPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");

			}

			@Override
			public void onFinish() {
				// Restores the enabled red button and its original label so another code can be
				// requested.
				isFirstEnable = true;
				mBtNoPhoneInputCkCode.setTextSize(14);
				mBtNoPhoneInputCkCode.setText(R.string.getCheckNum);
				mBtNoPhoneInputCkCode.setEnabled(true);
				mBtNoPhoneInputCkCode
						.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtNoPhoneInputCkCode.setTextColor(android.graphics.Color.WHITE);
			}

		}.start();

	}

	/**
	 * Returns the number when it is non-empty and at least 11 characters long. Longer input is
	 * accepted, while a 10-character entry gets a toast and null.
	 */
	private String checkInputNum() {
		String inputNum = mEtNoPhoneInput.getText().toString();
		if (TextUtils.isEmpty(inputNum)) {
			SuperToast.show("手机号码不能为空");
			return null;
		}

		if (inputNum.length() < 11) {
			SuperToast.show("手机号码位数不正确");
			return null;
		}
		return inputNum;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 左1区域的自定义视图
		getNavigationBarWidget().setCustomStyle("完善资料",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});

		// A nonzero value means the TimerManager countdown is still running. The local timer is
		// rebuilt from that remaining time so the button label stays in step when the screen comes
		// back into view.
		if(TimerManager.timeml4Type70!=0){
			// Cancel first so that two timers never tick on the same button.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type70, 1020) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mBtNoPhoneInputCkCode.setEnabled(false);
						// While this copy counts down it shrinks the label to 13sp, and onFinish
						// sets it back to 14.
						mBtNoPhoneInputCkCode.setTextSize(13);
						mBtNoPhoneInputCkCode
								.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtNoPhoneInputCkCode.setTextColor(android.graphics.Color.GRAY);

						isFirstEnable = false;
					}
					mBtNoPhoneInputCkCode.setText(millisUntilFinished / 1000
							+ "秒后可重发");

				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mBtNoPhoneInputCkCode.setTextSize(14);
					mBtNoPhoneInputCkCode.setText(R.string.getCheckNum);
					mBtNoPhoneInputCkCode.setEnabled(true);
					mBtNoPhoneInputCkCode
							.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtNoPhoneInputCkCode.setTextColor(android.graphics.Color.WHITE);
				}

			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that no tick touches the button after the screen is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back just closes the screen, both from the key and from the navigation bar button set in
		// onResume.
		finish();
	}
}
