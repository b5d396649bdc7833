/*
 * Lets a member replace the bound phone number in two verification steps: a check code is
 * requested for the current phone, a second one for a typed new number, and the enter button
 * submits both codes with the app token to the bind-phone endpoint. Each send button starts its
 * own 120-second on-screen countdown after a 200 reply and also starts a matching TimerManager
 * timer. onResume rebuilds either countdown from TimerManager.timeml4Type79 or timeml4Type79_new
 * when that value is nonzero, and onDestroy cancels both local timers.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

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
 * 修改绑定手机号
 */
public class MemberBindPhoneUpDataActivity extends BaseActivity {
	private View mRootview;
	private Context mContext;

	private EditText mEtCkCode;
	private Button mBtCkCode;

	private EditText mEtNewNumPhoneInput;
	private EditText mEtNewPhoneInPutCkCode;
	private Button mBtNewPhoneInPutCkCode;

	private Button btEnter;
	
	/**
	 * True until the first tick of an old-phone countdown applies the grey disabled style;
	 * onFinish sets it back so the next countdown restyles the button once more.
	 */
	protected boolean isFirstEnable=true;
	protected boolean isFirstEnable_new=true;

	/**
	 * Old-phone countdown, kept so onResume can cancel it before building a replacement and
	 * onDestroy can stop it.
	 */
	private CountDownTimer mTimer;
	private CountDownTimer mTimerNew;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// Must be set before inflating, because View.inflate and every request callback built in
		// initView use mContext.
		mContext = this;
		mRootview = View.inflate(mContext, R.layout.bind_phone_oldnum_activity, null);
		initView();
		return mRootview;
	}

	private void initView() {
		mEtCkCode = (EditText) mRootview.findViewById(R.id.etMemberPhoneUpDataCkCode);
		mBtCkCode = (Button) mRootview.findViewById(R.id.btMemberPhoneUpDataCode);
		mBtCkCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a code for the current phone: only the token and type are sent, with no
				// number, and the countdown starts only when the server reports code 200.
				Map<String,String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("type", "79");
				DetailModelUtil.<JSONObject>getData(UriHelper.getSendCheckCodeUri(), params, new AbstractDataCallback<JSONObject>(
						null, mContext) {

					@Override
					public void onSuccess(JSONObject result) {
						
					}
					
					@Override
					public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
						if(resultCode==200){
							countDown();
						}
					}
					
				});
			}
		});

		mEtNewNumPhoneInput = (EditText) mRootview.findViewById(R.id.etMemberPhoneUpDataInputNum);
		mEtNewPhoneInPutCkCode = (EditText) mRootview.findViewById(R.id.etMemberPhoneUpDataNewCode);
		mBtNewPhoneInPutCkCode = (Button) mRootview.findViewById(R.id.btMemberPhoneUpDataNewCkNum);
		btEnter = (Button) mRootview.findViewById(R.id.btMemberPhoneUpDataEnter);

		mBtNewPhoneInPutCkCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkInputNum shows a toast and returns null when the number is empty or shorter
				// than 11 characters, so no request is sent in those cases.
				String content = checkInputNum();
				if (TextUtils.isNotEmpty(content)) {
					
					Map<String,String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					params.put("type", "79");
					// Unlike the old-phone request, the typed new number is sent as phoneNum.
					params.put("phoneNum", content);
					DetailModelUtil.<JSONObject>getData(UriHelper.getSendCheckCodeUri(), params, new AbstractDataCallback<JSONObject>(
							null, mContext) {

						@Override
						public void onSuccess(JSONObject result) {
							
						}
						
						@Override
						public void onSucess4JSONObject(JSONObject json, int resultCode, String resultMsg) {
							if(resultCode==200){
								countDownNewPhone();
							}
						}
						
					});
				}
			}
		});

		btEnter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkAll shows a toast and returns false when either code field is empty; only
				// the token and the two codes are sent, not the new number.
				if (checkAll()) {
					
					Map<String,String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					
					params.put("checkCode", mEtNewPhoneInPutCkCode.getText().toString());
					params.put("oldCheckCode", mEtCkCode.getText().toString());
					
					DetailModelUtil.<BindResultTO> getData(UriHelper.getBindPhoneUri(), params, new AbstractDataCallback<BindResultTO>(null, mContext) {

						@Override
						public void onSuccess(BindResultTO result) {
							
							if(result.resultCode==200){
									// When the launching intent carries flag
									// "MemberBindPhoneActivity", RESULT_OK is set before finishing
									// so that caller receives a result; otherwise the screen just
									// closes.
									if (TextUtils.isNotEmpty(getIntent().getStringExtra("flag"))&&getIntent().getStringExtra("flag").equals("MemberBindPhoneActivity")){												
										((Activity)mContext).setResult(RESULT_OK);
										((Activity)mContext).finish();
									}else{
										MemberBindPhoneUpDataActivity.this.finish();
									}		
								}
								else{
									// A non-200 result shows the server message prefixed with the
									// word for check code.
									SuperToast.show("验证码"+result.resultMsg);									
								}
						}
					});

				}
			}
		});

	}

	/**
	 * 检查一个验证码是否为空
	 * 
	 * @return
	 */
	protected boolean check() {
		String ck = mEtCkCode.getText().toString();
		if (TextUtils.isEmpty(ck)) {
			SuperToast.show("验证码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 开启倒计时
	 */
	private void countDown() {
		// Disabling here blocks a second tap before the first tick is delivered.
		mBtCkCode.setEnabled(false);
		
		TimerManager.getTimer4Type79().start();
		// Runs 120000 ms with ticks every 1020 ms; the label shows whole seconds by integer
		// division, e.g. 119500 ms gives "119秒后可重发".
		mTimer = new CountDownTimer(120000, 1020) {
			@Override
			public void onTick(long millisUntilFinished) {
				
				if(isFirstEnable){
					mBtCkCode.setEnabled(false);
					mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtCkCode.setTextColor(Color.GRAY);
					isFirstEnable=false;
				}
				
				mBtCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				// Resetting the flag lets the next countdown reapply the disabled style on its
				// first tick.
				isFirstEnable=true;
				mBtCkCode.setTextSize(14);
				mBtCkCode.setText(R.string.getCheckNum);
				mBtCkCode.setEnabled(true);
				mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtCkCode.setTextColor(Color.WHITE);

			}
		}.start();
	}

	/**
	 * 新手机开启倒计时
	 */
	private void countDownNewPhone() {
		mBtNewPhoneInPutCkCode.setEnabled(false);
		
		TimerManager.getTimer4Type79_New().start();
		// Same 120-second schedule as countDown, but it drives the new-phone button and
		// isFirstEnable_new, so the two countdowns run independently.
		mTimerNew = new CountDownTimer(120000, 1020) {
			@Override
			public void onTick(long millisUntilFinished) {
					
				if(isFirstEnable_new){
					mBtNewPhoneInPutCkCode.setEnabled(false);
					mBtNewPhoneInPutCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtNewPhoneInPutCkCode.setTextColor(Color.GRAY);
					isFirstEnable_new=false;
				}
				
				mBtNewPhoneInPutCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				isFirstEnable_new=true;
				mBtNewPhoneInPutCkCode.setTextSize(14);
				mBtNewPhoneInPutCkCode.setText(R.string.getCheckNum);
				mBtNewPhoneInPutCkCode.setEnabled(true);
				mBtNewPhoneInPutCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtNewPhoneInPutCkCode.setTextColor(Color.WHITE);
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
		// Title and back handler are set on each resume; the back button routes through
		// onBackPressed, which only finishes.
		getNavigationBarWidget().setCustomStyle("绑定手机", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// A nonzero TimerManager value becomes the countdown length in milliseconds; any existing
		// local timer is cancelled first so two timers never drive the same button.
		if(TimerManager.timeml4Type79!=0){
			
			if(mTimer!=null){
				mTimer.cancel();
			}
			mTimer = new CountDownTimer(TimerManager.timeml4Type79, 1020) {
				@Override
				public void onTick(long millisUntilFinished) {
					if(isFirstEnable){
						mBtCkCode.setEnabled(false);
						// This restored path also shrinks the text to size 13; onFinish sets it
						// back to 14.
						mBtCkCode.setTextSize(13);
						mBtCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtCkCode.setTextColor(Color.GRAY);
						isFirstEnable=false;
					}
					
					mBtCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable=true;
					mBtCkCode.setTextSize(14);
					mBtCkCode.setText(R.string.getCheckNum);
					mBtCkCode.setEnabled(true);
					mBtCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtCkCode.setTextColor(Color.WHITE);

				}
			}.start();
		}
			
			// The new-phone countdown is restored on its own, independent of the old-phone
			// timer.
			if(TimerManager.timeml4Type79_new!=0){
				
				if(mTimerNew!=null){
					mTimerNew.cancel();
				}
				mTimerNew = new CountDownTimer(TimerManager.timeml4Type79_new, 1020) {
					@Override
					public void onTick(long millisUntilFinished) {
						if(isFirstEnable_new){
							mBtNewPhoneInPutCkCode.setEnabled(false);
							mBtNewPhoneInPutCkCode.setTextSize(13);
							mBtNewPhoneInPutCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
							mBtNewPhoneInPutCkCode.setTextColor(Color.GRAY);
							isFirstEnable_new=false;
						}
						
						mBtNewPhoneInPutCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
					}

					@Override
					public void onFinish() {
						isFirstEnable_new=true;
						mBtNewPhoneInPutCkCode.setTextSize(14);
						mBtNewPhoneInPutCkCode.setText(R.string.getCheckNum);
						mBtNewPhoneInPutCkCode.setEnabled(true);
						mBtNewPhoneInPutCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
						mBtNewPhoneInPutCkCode.setTextColor(Color.WHITE);
					}
				}.start();
				
			}
	}

	@Override
	protected void onDestroy() {
		// Both countdowns are cancelled so no tick or finish callback updates buttons of a
		// destroyed activity.
		if(mTimer!=null){
			mTimer.cancel();
		}
		if(mTimerNew!=null){
			mTimerNew.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		
		finish();
		
	}

	/**
	 * 检查新手机号是否为空
	 * 
	 * @return
	 */
	private String checkInputNum() {
		// A 10-digit entry such as 1380013800 is rejected, while any entry of 11 or more
		// characters is returned unchanged.
		String content = mEtNewNumPhoneInput.getText().toString();
		if (TextUtils.isEmpty(content)) {
			SuperToast.show("手机号码不能为空");
			return null;
		} else if (content.length() < 11) {
			SuperToast.show("手机号码位数不正确");
			return null;
		}
		return content;
	}

	/**
	 * 检查全部
	 * 
	 * @return
	 */
	private boolean checkAll() {
		// The old-phone code is checked first, so only one toast appears even when both fields are
		// empty.
		String ck = mEtCkCode.getText().toString();
		if (TextUtils.isEmpty(ck)) {
			SuperToast.show("旧手机验证码不能为空");
			return false;
		} else {
			String nck = mEtNewPhoneInPutCkCode.getText().toString();
			if (TextUtils.isEmpty(nck)) {
				SuperToast.show("新机验证码不能为空");
				return false;
			}
			return true;
		}
	}

}
