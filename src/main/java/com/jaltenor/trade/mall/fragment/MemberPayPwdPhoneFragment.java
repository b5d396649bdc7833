/*
 * Lets a member set a new payment password after confirming an SMS check code sent to the number
 * passed in as "safeNum". onActivityCreated reads that argument and calls init, which wires every
 * view: the check-code button requests a code with type 74, and a 200 result locks the button for
 * 120 seconds; the enter button runs check, then posts the password and code and closes the
 * activity on 200. If TimerManager.timeml4Type74 is nonzero when the view is built, a restore
 * timer locks the button for that many milliseconds. Both timers share isFirstEnable, and
 * onDestroyView cancels them.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberPayPwdPhoneFragment extends BaseFragment {
	private View mRootview;
	private Context mContext;
	private TextView mTvCurNum;
	private EditText mEtCkCode;
	private Button mBtCkCode;
	private EditText mEtMemberPhonePw;
	private Button mBtEnter;
	private String mSafeNum;
	private SlipButton mSlipswitchPw;
	private RelativeLayout paypwLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootview = inflater.inflate(R.layout.member_paypwd_phone,container,false);
		return mRootview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is null when no Bundle was set, so the fragment must be created with
		// arguments holding "safeNum".
		mSafeNum = getArguments().getString("safeNum");
		init();
	}
	private void init() {
		mContext = getActivity();
		mTvCurNum = (TextView) mRootview.findViewById(R.id.tvMemberPhonePwCurNum);
		paypwLayout = (RelativeLayout) mRootview.findViewById(R.id.rlPayPwArea);
		mTvCurNum.setText(mSafeNum);
		mEtCkCode = (EditText) mRootview.findViewById(R.id.etMemberPhonePwCkCode);
		mSlipswitchPw = (SlipButton) mRootview.findViewById(R.id.slipswitchPw);
		// The listener uses mEtMemberPhonePw, which is assigned further down; this works because
		// the callback only runs on a later toggle, after init has finished.
		mSlipswitchPw.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// A true state shows the password as plain text, and false masks it again.
				if(CheckState){
					mEtMemberPhonePw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mEtMemberPhonePw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end; empty text is skipped.
				CharSequence text = mEtMemberPhonePw.getText();
				if (text instanceof Spannable) {
					if (text.length() > 0) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});
		mBtCkCode = (Button) mRootview.findViewById(R.id.btMemberPhonePwCkCode);
		mEtMemberPhonePw = (EditText) mRootview.findViewById(R.id.etMemberPhonePw);
		// Focus on the password field highlights the surrounding rlPayPwArea layout, not the field
		// itself.
		mEtMemberPhonePw.setOnFocusChangeListener(new editTextFocusChangeListener(paypwLayout));
		mBtEnter = (Button) mRootview.findViewById(R.id.btMemberPhonePwEnter);
		mBtCkCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", JaltenorApp.token);
				//74 支付密码找回
				map.put("type", "74");
				// The result is handled in onSucess4JSONObject, so onSuccess is left empty in both
				// requests.
				DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), map, new AbstractDataCallback<JSONObject>(null, mContext) {

					@Override
					public void onSuccess(JSONObject t) {
						
					}

					@Override
					public void onSucess4JSONObject(JSONObject json, int resultCode, String errorMsg) {
						// Only result code 200 starts the lockout. Any other code leaves the
						// button enabled and shows the server message.
						if (resultCode == 200) {
							countDown();
						} else {
							SuperToast.show(errorMsg);
						}
					}
				});
			}
		});
		mBtEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()){
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", JaltenorApp.token);
					map.put("pwd", mEtMemberPhonePw.getText().toString());
					map.put("checkCode", mEtCkCode.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetPayPwdByPhoneNumUri(), map, new AbstractDataCallback<JSONObject>(null, mContext) {
						
						@Override
						public void onSuccess(JSONObject t) {
							
						}
						
						@Override
						public void onSucess4JSONObject(JSONObject json, int resultCode, String errorMsg) {
							if (resultCode == 200) {
								SuperToast.show("设置成功");
								((Activity)mContext).finish();
							} else {
								SuperToast.show(errorMsg);
							}
						}
					});
				}
			}
		});
		
		// The restore timer is built only when TimerManager reports a nonzero time, so a lockout
		// started earlier survives leaving and re-entering the screen.
		if (TimerManager.timeml4Type74 != 0) {
			mRestoreTimer = new CountDownTimer(TimerManager.timeml4Type74, 1020) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The button is restyled only on the first tick; isFirstEnable then stays
					// false until onFinish or onDestroyView sets it back.
					if (isFirstEnable) {
						mBtCkCode.setEnabled(false);
						mBtCkCode.setTextSize(13);
						mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					// Integer division truncates, so 119500 ms left shows "119秒后可重发".
					mBtCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mBtCkCode.setTextSize(14);
					mBtCkCode.setText(R.string.getCheckNum);
					mBtCkCode.setEnabled(true);
					mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtCkCode.setTextColor(Color.WHITE);
				}
				
			}.start();
			}

	}
	
	/**
	 * Swaps the given view's background between the checked and default drawables as focus changes
	 * on the field it listens to.
	 */
	class editTextFocusChangeListener implements View.OnFocusChangeListener{
		View view;
		public editTextFocusChangeListener(View v){
			view = v;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				view.setBackgroundResource(R.drawable.edit_text_check_bg);
			}else{
				view.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		}
	}
	
	/**
	 * Shared by both timers, so whichever ticks first does the one-time disable and gray styling.
	 */
	protected boolean isFirstEnable = true;
	private CountDownTimer mRestoreTimer;
	private CountDownTimer mCountDownTimer;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRestoreTimer != null) {
			mRestoreTimer.cancel();
			mRestoreTimer = null;
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		// Reset so the first tick on a newly created view restyles the button.
		isFirstEnable = true;
	}
	
	private void countDown() {
		// The button is disabled at once, before the first tick arrives.
		mBtCkCode.setEnabled(false);
		// Starts the timer held by TimerManager, apart from the fragment's own display timer
		// below, so the lockout time can be restored after this view is destroyed.
		TimerManager.getTimer4Type74().start();
		// 120 * 1000 = 120000 ms gives a two-minute lockout with ticks every 1020 ms.
		mCountDownTimer = new CountDownTimer(120 * 1000, 1020) {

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
				mBtCkCode.setTextSize(14);
				mBtCkCode.setText(R.string.getCheckNum);
				mBtCkCode.setEnabled(true);
				mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtCkCode.setTextColor(Color.WHITE);
			}
			
		}.start();
	}

	/**
	 * Checks the code first and then the password, showing only the first failing message; for
	 * example, a code "1234" with password "12345" fails the length rule and returns false.
	 */
	protected boolean check() {
		boolean flag = false;
		String ckCode = mEtCkCode.getText().toString();
		if(TextUtils.isEmpty(ckCode)){
			SuperToast.show("验证码不能为空");
		}else{
			String pw = mEtMemberPhonePw.getText().toString();
			if(TextUtils.isEmpty(pw)){
				SuperToast.show("新密码不能为空");
			}else if(pw.length() < 6){
				SuperToast.show("密码位数不能小于6位");
			}else{
				flag = true;
			}
		}
		return flag;
	}
	
}
