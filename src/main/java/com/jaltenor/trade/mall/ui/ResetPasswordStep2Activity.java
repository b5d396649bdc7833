/*
 * Takes the phone number from the "phoneNum" extra, requests a verification code for it, then
 * submits that code with a new password. When the code request returns 200, a 120-second cooldown
 * disables the resend button and counts its label down. TimerManager's type-80 timer is started at
 * the same time, and onResume rebuilds the local countdown from TimerManager.timeml4Type80, so the
 * cooldown carries over when the user leaves and returns. Submission checks the code first, then
 * the password, and on a 200 result opens LoginActivity and finishes. onDestroy cancels the local
 * timer.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证：输入校验码和密码
 * 
 */
public class ResetPasswordStep2Activity extends BaseActivity {

	private View mRootView;
	private Context mContext;
	private SlipButton mSlipswitchResetPw;
	private Button mBtResetPwCkCode;
	private Button mBtResetPwNewSumbit;
	private EditText mEtResetPwCkCode;
	private EditText mEtResetPwNewInput;
	private TextView mTvResetPwCurNum;
	/**
	 * This is the number from the previous step; both requests and the label use it.
	 */
	private String phoneNum;
	private RelativeLayout passwordLayout;

	/**
	 * This stays true until the first tick of a countdown applies the disabled styling, and
	 * onFinish sets it back so the next countdown restyles the button.
	 */
	protected boolean isFirstEnable = true;

	/**
	 * At most one local countdown is kept: countDown and onResume cancel the old one before
	 * replacing it, and onDestroy cancels it.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mContext = this;
		mRootView = View.inflate(mContext, R.layout.reset_password_step2_activity, null);
		// The extra must be read before initView, which appends it to the label.
		phoneNum = getIntent().getStringExtra("phoneNum");
		initView();
		return mRootView;
	}

	private void initView() {
		mTvResetPwCurNum = (TextView) mRootView.findViewById(R.id.tvResetPwCurNum);
		// The number is appended to whatever text the layout gives the label.
		mTvResetPwCurNum.setText(mTvResetPwCurNum.getText()+phoneNum);
		mBtResetPwCkCode = (Button) mRootView.findViewById(R.id.btResetPwCkCode);
		mBtResetPwNewSumbit = (Button) mRootView.findViewById(R.id.btResetPwNewSumbit);
		mEtResetPwCkCode = (EditText) mRootView.findViewById(R.id.etResetPwCkCode);
		mBtResetPwCkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a number the tap does nothing: no toast and no request.
				if (TextUtils.isNotEmpty(phoneNum)) {
					Map<String, String> p = new HashMap<String, String>();
					p.put("token", JaltenorApp.token);
					// The type value matches the type-80 timer that countDown starts in
					// TimerManager.
					p.put("type", "80");
					p.put("phoneNum", phoneNum);
					DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), p,
							new AbstractDataCallback<JSONObject>(null, mContext) {

								@Override
								public void onSuccess(JSONObject t) {
								}

								@Override
								public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
									// The cooldown starts only after the server accepts. Other
									// codes and errors leave the button enabled, so the user can
									// tap again.
									if (resultCode == 200) {
										countDown();
									}
								}

								@Override
								public void onError(Throwable throwable) {
									super.onError(throwable);
									throwable.printStackTrace();
								}

							});
				}
			}
		});
		mEtResetPwNewInput = (EditText) mRootView.findViewById(R.id.etResetPwNewInput);
		passwordLayout = (RelativeLayout)mRootView.findViewById(R.id.password_layout);
		mEtResetPwNewInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The focus state drives the background of the surrounding layout, not of the
					// field itself.
					passwordLayout.setBackgroundResource(R.drawable.edit_text_check_bg);
				}else{
					passwordLayout.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
		mSlipswitchResetPw = (SlipButton) mRootView.findViewById(R.id.slipswitchResetPw);
		mSlipswitchResetPw.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// A true state shows the password as plain text; false masks it again.
				if (CheckState) {
					mEtResetPwNewInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEtResetPwNewInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				CharSequence text = mEtResetPwNewInput.getText();
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of any non-empty text.
				if (text instanceof Spannable) {
					if (text.length() > 0) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});
		mBtResetPwNewSumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If both fields are empty, only the code toast shows, because checkNewPw is
				// reached only when a code is present.
				String inputCheckCode = checkCheckCode();
				if (!TextUtils.isEmpty(inputCheckCode)) {
					String pwd = checkNewPw();
					if (!TextUtils.isEmpty(pwd)) {
						findPassword(pwd, phoneNum, inputCheckCode);
					}
				}
			}
		});
	}

	/**
	 * The token here comes from UriHelper.getToken, while the code request uses JaltenorApp.token.
	 */
	public void findPassword(String pwd, String phoneNum, String checkCode) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("token", UriHelper.getToken());
		parms.put("pwd", pwd);
		parms.put("phoneNum", phoneNum);
		parms.put("checkCode", checkCode);
		DetailModelUtil.getData(UriHelper.getFindPasswordUri(), parms, new AbstractDataCallback<JSONObject>(null, mContext) {

			@Override
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					SuperToast.show("密码重置成功");
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					// finish removes this screen, so back from the login screen does not return to
					// it.
					finish();
				} else {
					SuperToast.show(resultMsg);
				}
			}
		});
	}

	/**
	 * Returns null after a toast when the input is empty or shorter than 6 characters. For
	 * example, "abc12" (5 characters) is rejected and "abc123" is returned.
	 */
	protected String checkNewPw() {
		String input = mEtResetPwNewInput.getText().toString();
		if (TextUtils.isEmpty(input)) {
			SuperToast.show("新密码不能为空");
			input = null;
		} else if (input.length() < 6) {
			SuperToast.show("新密码应超过6位");
			input = null;
		}
		return input;
	}

	/**
	 * Only emptiness is checked; any non-empty text passes as the code.
	 */
	private String checkCheckCode() {
		String input = mEtResetPwCkCode.getText().toString();
		if (TextUtils.isEmpty(input)) {
			SuperToast.show("校验码不能为空");
			input = null;
		}
		return input;
	}

	private void countDown() {
		// The button is disabled at once, so a second tap cannot send another request before the
		// first tick.
		mBtResetPwCkCode.setEnabled(false);
		// Starts the shared type-80 timer; onResume later reads TimerManager.timeml4Type80 to
		// continue the cooldown.
		TimerManager.getTimer4Type80().start();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// The countdown runs 120,000 ms with a tick every 1,020 ms. The label uses integer
		// division, so 119,980 ms left shows as 119.
		mCountDownTimer = new CountDownTimer(120 * 1000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isFirstEnable) {
					mBtResetPwCkCode.setEnabled(false);
					mBtResetPwCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtResetPwCkCode.setTextColor(Color.GRAY);
					isFirstEnable = false;
				}
				mBtResetPwCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				// Resetting the flag lets the next countdown apply the disabled styling again.
				isFirstEnable = true;
				mBtResetPwCkCode.setTextSize(14.0f);
				mBtResetPwCkCode.setText(R.string.getCheckNum);
				mBtResetPwCkCode.setEnabled(true);
				mBtResetPwCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtResetPwCkCode.setTextColor(Color.WHITE);
			}
		}.start();
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("重置密码", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// A nonzero remaining time means a cooldown is still running, so a local timer for the
		// rest re-disables the button. Each resume replaces any earlier local timer.
		if (TimerManager.timeml4Type80 != 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			// The remaining time kept in TimerManager becomes this countdown's length, so the
			// label continues from where the cooldown stands.
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type80, 1020) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mBtResetPwCkCode.setEnabled(false);
						// The smaller text size used while counting is set back to 14 in onFinish.
						mBtResetPwCkCode.setTextSize(13.0f);
						mBtResetPwCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtResetPwCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mBtResetPwCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mBtResetPwCkCode.setTextSize(14.0f);
					mBtResetPwCkCode.setText(R.string.getCheckNum);
					mBtResetPwCkCode.setEnabled(true);
					mBtResetPwCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtResetPwCkCode.setTextColor(Color.WHITE);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching the buttons of a destroyed activity.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished; back leads to HomeNewActivity
		// instead of step one.
		Intent intent = new Intent();
		intent.setClass(mContext, HomeNewActivity.class);
		startActivity(intent);
	}
}
