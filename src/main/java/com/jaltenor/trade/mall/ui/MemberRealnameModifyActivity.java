/*
 * Sets the member's real name. The check-code button asks the server to send a type-75 code. The
 * enter button validates both fields, posts the name and the code, and closes the screen on result
 * 200. A successful send starts a 120-second countdown that disables and restyles the button, and
 * starts TimerManager's type-75 timer alongside it. onResume rebuilds the countdown from
 * TimerManager.timeml4Type75 when that is nonzero. The isFirstEnable flag is shared by both
 * countdown variants, and onDestroy cancels whichever timer is live.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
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

import org.json.JSONObject;

public class MemberRealnameModifyActivity extends BaseActivity {
	private Context mContext;
	private View mRootview;
	private TextView mTvCurNum;
	private EditText mEtCkCode;
	private Button mBtCkCode;
	private EditText mEtRealname;
	private Button mBtEnter;
	private RelativeLayout paypwLayout;
	/**
	 * True until a countdown's first tick restyles the button. onFinish sets it back, so the next
	 * countdown restyles again.
	 */
	protected boolean isFirstEnable = true;
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		mRootview = View.inflate(mContext, R.layout.member_realname_modify_activity, null);
		initView();
		return mRootview;
	}

	private void initView() {
		mTvCurNum = (TextView) mRootview.findViewById(R.id.tvMemberRealnameCurNum);
		// Shows the safeNum extra passed in the launching intent.
		mTvCurNum.setText(getIntent().getStringExtra("safeNum"));
		mEtCkCode = (EditText) mRootview.findViewById(R.id.etMemberRealnameCkCode);
		mBtCkCode = (Button) mRootview.findViewById(R.id.btMemberRealnameCkCode);
		mEtRealname = (EditText) mRootview.findViewById(R.id.etMemberRealname);
		paypwLayout = (RelativeLayout) mRootview.findViewById(R.id.rlPayPwArea);
		// Focus on the real-name field recolours the pay-password area around it, not the field
		// itself.
		mEtRealname.setOnFocusChangeListener(new editTextFocusChangeListener(paypwLayout));
		mBtEnter = (Button) mRootview.findViewById(R.id.btMemberRealnameEnter);
		mBtCkCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> p = new HashMap<String, String>();
				p.put("token", JaltenorApp.token);
				p.put("type", "75");
				DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), p, new AbstractDataCallback<JSONObject>(null, mContext) {
					@Override
					public void onSuccess(JSONObject t) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
						// Only a 200 result starts the countdown, so a failed send leaves the
						// button usable.
						if (resultCode==200) {
							countDown();
						}
					}
				});
			}
		});
		mBtEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check() toasts the first missing field and returns false, and in that case no
				// request is sent.
				if (check()) {
					Map<String, String> p = new HashMap<String, String>();
					p.put("token", JaltenorApp.token);
					p.put("realname", mEtRealname.getText().toString());
					p.put("checkCode", mEtCkCode.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetRealnameUri(), p, new AbstractDataCallback<JSONObject>(null, mContext) {
						@Override
						public void onSuccess(JSONObject t) {

						}

						@Override
						public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
							if (resultCode==200) {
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
	
	protected boolean check() {
		boolean checkPass = false;
		String ckcode = mEtCkCode.getText().toString();
		// The check code is tested first, so with both fields empty only the code message appears.
		if (TextUtils.isEmpty(ckcode)) {
			SuperToast.show("验证码不能为空");
		} else {
			String realname = mEtRealname.getText().toString();
			if(TextUtils.isEmpty(realname)) {
				SuperToast.show( "姓名不能为空");
			} else {
				checkPass = true;
			}
		}
		return checkPass;
	}

	private void countDown() {
		mBtCkCode.setEnabled(false);
		// Starts the shared type-75 timer, whose remaining time onResume reads back.
		TimerManager.getTimer4Type75().start();
		// Cancelling any earlier timer keeps two countdowns from writing to the same button.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// Runs for 120000 ms, ticking every 1020 ms. The label uses whole seconds, so 119500 ms
		// left shows 119 followed by the resend suffix.
		mCountDownTimer = new CountDownTimer(120000L, 1020L) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (isFirstEnable) {
					mBtCkCode.setEnabled(false);
					mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtCkCode.setTextColor(Color.GRAY);
					isFirstEnable = false;
				}
				mBtCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				isFirstEnable = true;
				mBtCkCode.setTextSize(14.0f);
				mBtCkCode.setText(R.string.getCheckNum);
				mBtCkCode.setEnabled(true);
				mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtCkCode.setTextColor(Color.WHITE);
			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("添加真实姓名", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// When timeml4Type75 is nonzero, the countdown is rebuilt with that many milliseconds
		// instead of a fresh 120000. This variant also shrinks the text to 13 on its first tick.
		if (TimerManager.timeml4Type75 != 0L) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type75, 1020L) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mBtCkCode.setEnabled(false);
						mBtCkCode.setTextSize(13.0f);
						mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mBtCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mBtCkCode.setTextSize(14.0f);
					mBtCkCode.setText(R.string.getCheckNum);
					mBtCkCode.setEnabled(true);
					mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtCkCode.setTextColor(Color.WHITE);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps onTick and onFinish from touching the button after the
		// activity is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Swaps the wrapped view's background between a checked drawable and a default drawable as
	 * focus comes and goes.
	 */
	class editTextFocusChangeListener implements View.OnFocusChangeListener {
		View view;

		public editTextFocusChangeListener(View view) {
			this.view = view;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				view.setBackgroundResource(R.drawable.edit_text_check_bg);
			} else {
				view.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		}
	}
}
