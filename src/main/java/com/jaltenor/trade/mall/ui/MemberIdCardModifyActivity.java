/*
 * Lets the user set an ID card number after requesting a check code from the server. The code
 * button posts the token and type to the send-code URI, and a 200 status starts a two-minute
 * countdown on that button. The enter button runs check() and, if it passes, posts the token, ID
 * number and code, closing the screen on 200. onResume rebuilds the countdown from
 * TimerManager.timeml4Type76 when it is nonzero. Both countdown builders share isFirstEnable so
 * the button is restyled once per run, and onDestroy cancels the timer in mCountDownTimer.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MemberIdCardModifyActivity extends BaseActivity {

	private Context mContext;
	private View mRootview;
	private TextView mTvCurNum;
	private EditText mEtCkCode;
	private EditText mEtIdCard;
	private Button mBtCkCode;
	private Button mBtEnter;
	/** 倒计时第一次tick */
	protected boolean isFirstEnable = true;
	private RelativeLayout paypwLayout;
	/**
	 * Holds the most recently started countdown; onResume cancels it before replacing it, and
	 * onDestroy cancels it on exit.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// Must be set before inflating and before initView, because the request callbacks are
		// built with mContext.
		this.mContext = this;
		mRootview = View.inflate(mContext, R.layout.member_idcard_modify_activity, null);
		initView();
		return mRootview;
	}

	private void initView() {
		mTvCurNum = (TextView) mRootview.findViewById(R.id.tvMemberIdCardCurNum);
		mTvCurNum.setText(getIntent().getStringExtra("safeNum"));
		mEtCkCode = (EditText) mRootview.findViewById(R.id.etMemberIdCardCkCode);
		mBtCkCode = (Button) mRootview.findViewById(R.id.btMemberIdCardCkCode);
		mEtIdCard = (EditText) mRootview.findViewById(R.id.etMemberIdCard);
		paypwLayout = (RelativeLayout) mRootview.findViewById(R.id.rlPayPwArea);//输入框行布局 
		// The listener changes the background of the surrounding row layout, not of the EditText
		// itself.
		mEtIdCard.setOnFocusChangeListener(new editTextFocusChangeListener(
				paypwLayout));
		mBtEnter = (Button) mRootview.findViewById(R.id.btMemberIdCardEnter);

		mBtCkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取验证码
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("type", "76");
				// onSuccess is left empty; results arrive in onSucess4JSONObject, and only status
				// 200 starts the countdown, so on any other status the button stays enabled for a
				// retry.
				DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), params,
						new AbstractDataCallback<JSONObject>(null,mContext) {
							@Override
							public void onSuccess(JSONObject arg0) {
							}

							@Override
							public void onSucess4JSONObject(JSONObject obj,
									int resultStatus, String resultMsg) {
								if (resultStatus == 200) {
									countDown();
								}

							}
						});
			}
		});

		mBtEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// check() shows its own toast on failure, so nothing is sent and nothing more is
				// shown here.
				if (check()) {
					// 设置身份证
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					params.put("idCardNo", mEtIdCard.getText()
							.toString());
					params.put("checkCode", mEtCkCode.getText()
							.toString());
					DetailModelUtil.getData(UriHelper.getSetIdCardNoUri(),
							params, new AbstractDataCallback<JSONObject>(null,mContext) {

								@Override
								public void onSuccess(JSONObject arg0) {
								}

								@Override
								public void onSucess4JSONObject(JSONObject obj,
										int resultStatus, String resultMsg) {
									// Only status 200 closes the screen; any other status keeps
									// the input and shows the server's message.
									if (resultStatus == 200) {
										SuperToast.show("设置成功");
										finish();
									} else {
										SuperToast.show(resultMsg);
									}
								}
							});
				}

			}
		});

	}

	/**
	 * Checks run in order: empty code, empty ID, length, then pattern; the first failure shows a
	 * toast and the result stays false.
	 */
	protected boolean check() {
		boolean flag = false;
		String code = mEtCkCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			SuperToast.show("验证码不能为空");
		} else {
			String mStrIdCard = mEtIdCard.getText().toString();
			if (TextUtils.isEmpty(mStrIdCard)) {
				SuperToast.show("身份证号不能为空");
			} else {
				// A 17-character input stops here; a 19-character one passes this test but fails
				// the pattern, which needs exactly 18 characters: 17 digits (6+4+2+2+3) then a
				// digit, X or x.
				if (mStrIdCard.length() < 18) {
					SuperToast.show("身份证号不能小于18位");
				} else {
					Pattern mPattern = Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X|x)$");
					
					// matches is given the pattern's string and tests the whole input against the
					// anchored expression.
					if (!mPattern.matches(mPattern.pattern(), mStrIdCard)) {
						SuperToast.show("身份证号不合法");
					} else {
						flag = true;
					}
				}
			}

		}

		return flag;
	}

	// 获取验证码倒计时

	private void countDown() {
		mBtCkCode.setEnabled(false);
		// TimerManager's timer is started alongside the local one; onResume reads
		// TimerManager.timeml4Type76 to restore the countdown.
		TimerManager.getTimer4Type76().start();
		// Runs 120000 ms with ticks every 1020 ms; the label floors to whole seconds, e.g. 119800
		// ms left shows 119.
		mCountDownTimer = new CountDownTimer(120000, 1020) {
			public void onTick(long millisUntilFinished) {
				if (isFirstEnable) {
					mBtCkCode.setEnabled(false);
					mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtCkCode.setTextColor(Color.GRAY);
					isFirstEnable = false;
				}
				mBtCkCode
						.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			public void onFinish() {
				isFirstEnable = true;
				mBtCkCode.setTextSize(14);
				mBtCkCode.setText(R.string.getCheckNum);
				mBtCkCode.setEnabled(true);
				mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtCkCode.setTextColor(Color.WHITE);
			}
		};
		mCountDownTimer.start();
	}

	@Override
	protected View getMainView() {
		// Returns null; the screen's view is built in getMainViewInOnCreateMethod.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		getNavigationBarWidget().setCustomStyle("添加身份证号", new OnClickListener() {			
			@Override
			public void onClick(View useless) {
				onBackPressed();
			}

		});
		// 判断验证码倒计时
		if (TimerManager.timeml4Type76 != 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			// The duration is the remaining milliseconds from TimerManager. Unlike countDown, this
			// timer also sets text size 13 on its first tick, and onFinish sets it back to 14.
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type76,
					1020) {
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mBtCkCode.setEnabled(false);
						mBtCkCode.setTextSize(13);
						mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mBtCkCode
							.setText(millisUntilFinished / 1000
									+ "秒后可重发");
				}

				public void onFinish() {
					isFirstEnable = true;
					mBtCkCode.setTextSize(14);
					mBtCkCode.setText(R.string.getCheckNum);
					mBtCkCode.setEnabled(true);
					mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtCkCode.setTextColor(Color.WHITE);
				}
			};
			mCountDownTimer.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from writing to the button after the screen is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The navigation bar's back action calls this too, so both paths only finish the screen.
		finish();
	}
	
	// 输入框获得或失去焦点时切换边框背景
	class editTextFocusChangeListener implements OnFocusChangeListener {
		View view;

		public editTextFocusChangeListener(View view) {
			this.view = view;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focused rows get the check background; rows losing focus get the default one.
			if (hasFocus) {
				view.setBackgroundResource(R.drawable.edit_text_check_bg);
			} else {
				view.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		}
	}
}
