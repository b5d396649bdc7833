/*
 * Verifies a phone by SMS code to bind this device to an account, then logs the user in. The
 * launching Intent supplies the phone number, password, uid and an optional target screen name,
 * and the title shows the phone number masked. The send-code button posts a request and starts a
 * two-minute countdown that keeps the button disabled and shows the seconds left. onResume
 * rebuilds that countdown from TimerManager.timeml when it is non-zero, and onDestroy cancels it.
 * Submitting posts the code with the device IMEI, and a 200 result stores the token and uid,
 * broadcasts the login change and opens the next screen.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindDeviceActivity extends BaseActivity{

	View view;
	private EditText inputCkCode;// 输入短信验证
	private TextView getCkNum;// 获取短信验证
	private TextView tvPhoneNum;
	private Button submit;
	private Context mContext;
	private String phoneNum;
	private String passWord;
	private String uid;
	private String skipActivityName;
	/**
	 * Only one countdown is kept; each new one cancels the previous one so two timers never write
	 * the button label at once.
	 */
	private CountDownTimer mCountDownTimer;
	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		// The extras are read before the views are set up because initView masks phoneNum, which
		// must not be null.
		phoneNum = this.getIntent().getStringExtra("phoneNum");
		passWord = this.getIntent().getStringExtra("passWord");
		uid = this.getIntent().getStringExtra("uid");
		skipActivityName = this.getIntent().getStringExtra("skipActivityName");
		view = View.inflate(getApplicationContext(),
				R.layout.bind_device_activity, null);
		initView(view);
		setEvent();      
		return view;
	}
	@Override
	protected View getMainView() {
		return null;
	}
	
	/**
	 * Keeps the first three characters and the last one and masks the rest with '*': "13812345678"
	 * (11 chars) has ckSize 10, so indices 3 to 9 are replaced, giving "138*******8". Strings of
	 * four characters or fewer come back unchanged, and a null phoneNum throws.
	 */
	private String getPwStyleNum(){
		char[] ckArray = phoneNum.toCharArray();
		int ckSize = ckArray.length-1;
		for(int i = 3; i < ckSize; i++ ){
			ckArray[i] = '*';
		}
		return String.valueOf(ckArray);
	}
	
	private void setEvent(){
		getCkNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingProgressUtil.getInstance().startLoading(mContext);
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("phoneNum", phoneNum);
				// The request type is sent as the string "73".
				params.put("type", "" + 73);
				Logger.w(TAG, "参数" + params.toString());
				final DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
						UriHelper.getSendCheckCodeUri(), JaltenorApp.get().getApiContext(), params);
				model.addChangedListener(new ChangedListener() {
					@Override
					public void onError(Throwable ex) {
						SuperToast.show("对不起，请求短信验证码失败");
						LoadingProgressUtil.getInstance().dismissLoading();
					}

					@Override
					public void onChanged() {
						LoadingProgressUtil.getInstance().dismissLoading();
						try {
							JSONObject object = model.getData();
							if (object.optInt("resultCode") != 200) {
								SuperToast.show("对不起，请求短信验证码失败");
							}
						} catch (Exception e) {
							SuperToast.show("对不起，请求短信验证码失败");
						}
					}
				});
				model.startLoad();

				// 按钮不可用
				getCkNum.setEnabled(false);
				TimerManager.getTimer().start();
				// 重新开始倒计时
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				// The countdown runs 120000 ms in total and ticks every 1020 ms; the label shows
				// millisUntilFinished / 1000 by integer division, so 119500 ms left displays 119.
				mCountDownTimer = new CountDownTimer(1000 * 60 * 2, 1020) {
					@Override
					public void onTick(long millisUntilFinished) {
						// isFirstEnable makes only the first tick switch the button to its greyed,
						// disabled style; onFinish sets the flag back to true so the next
						// countdown restyles the button again.
						if (isFirstEnable) {
							getCkNum.setEnabled(false);
							getCkNum.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
							getCkNum.setTextColor(Color.GRAY);
							isFirstEnable = false;
						}
						getCkNum.setText(millisUntilFinished / 1000 + "秒后可重发");
					}

					@Override
					public void onFinish() {
						isFirstEnable = true;
						getCkNum.setTextSize(14);
						getCkNum.setText(R.string.getCheckNum);
						getCkNum.setEnabled(true);
						getCkNum.setBackgroundResource(R.drawable.select_btn_red_bottom);
						getCkNum.setTextColor(Color.WHITE);
					}
				}.start();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String smsCode = inputCkCode.getText().toString();
				// An empty code shows a prompt and sends nothing.
				if (TextUtils.isEmpty(smsCode)) {
					SuperToast.show("请输入校验码");
				} else {

					LoadingProgressUtil.getInstance().startLoading(mContext);
					Map<String, String> params = new HashMap<String, String>();
					params.put("checkCode", smsCode);
					// The device identifier sent is the IMEI held by the app's API context.
					params.put("deviceId", JaltenorApp.get().getApiContext().getImei());
					params.put("uid", uid);
					params.put("pwd", passWord);
					// Only the parameter names are logged, so the code and password stay out of
					// the log.
					Logger.w(TAG, params.keySet().toString());
					final DetailModel<LoginTO> model = new DetailModel<LoginTO>(JaltenorApp.get().getRequestQueue(),
							UriHelper.getBindDeviceId(), JaltenorApp.get().getApiContext(), params);
					model.addChangedListener(new ChangedListener() {
						@Override
						public void onError(Throwable ex) {
							SuperToast.show("校验码无效");
							LoadingProgressUtil.getInstance().dismissLoading();
						}

						@Override
						public void onChanged() {
							LoadingProgressUtil.getInstance().dismissLoading();
							try {
								LoginTO to = model.getData();
								if (to.resultCode == 200) {
									SuperToast.show("短信验证中，请稍候");
									// isAcceptLogin checks resultCode again, so its failure branch
									// is not reached from this call.
									isAcceptLogin(to);
								} else {
									SuperToast.show("校验码无效");
								}
							} catch (Exception e) {
								SuperToast.show("校验码无效");
							}
						}
					});
					model.startLoad();				
				}
			}
		});
	}
	
	private String getTokenKey() {
		return "TOKEN";
	}
	
	/**
	 * Saves the login state: the token goes to preferences under "TOKEN", the uid under "APPUID",
	 * and both are mirrored into JaltenorApp. It then broadcasts the login change before moving to
	 * the next screen.
	 */
	private void isAcceptLogin(LoginTO to){
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
		if (to.resultCode == 200) {
    		JaltenorApp.isLoginStateChange = true;
            preferenceUtil.saveString(getTokenKey(), to.token);
            JaltenorApp app = JaltenorApp.get();
            JaltenorApp.token = to.token;
            app.uid = to.userId;
			preferenceUtil.saveLong("APPUID", app.uid);
			SuperToast.show("验证成功");
			JaltenorApp.isLogin = true;
			JaltenorApp.nickname = to.nickname;
			JaltenorApp.isInitPhoneMember = to.isInitPhoneMember;
			BroadcastHelper.sendSwitchLoginStatus();
			ShowUtil.requestShowNickname(this);
			Intent intent = new Intent();
			Logger.w(TAG, "绑定的手机号" + to.phoneNum);		
			// The target depends on skipActivityName. Null goes to the home screen, and
			// "IMActivity" and "MessageListActivity" go to the IM screen, which shows the message
			// list. Any other name also goes to the home screen.
			if (skipActivityName == null) {
				intent.setClass(mContext, HomeNewActivity.class);
			} else if (skipActivityName.equals("IMActivity")) {
				intent.setClass(mContext, IMActivity.class);
			} else if (!skipActivityName.equals("MessageListActivity")) {
				intent.setClass(mContext, HomeNewActivity.class);
			} else {
				intent.setClass(mContext, IMActivity.class);
			}
			// No finish() follows, so this screen stays below the one just started.
			startActivity(intent);
		} else {
			SuperToast.show("验证失败");
		}
		
	}
	
	private void initView(View view){
		inputCkCode = (EditText) view.findViewById(R.id.et_BD_inputCkCode);
		getCkNum = (TextView) view.findViewById(R.id.tv_BD_getCkNum);
		tvPhoneNum = (TextView) view.findViewById(R.id.tv_BD_Title);
		submit = (Button) view.findViewById(R.id.bt_BD_Submit);
		String pwPhoneNum = getPwStyleNum();
		tvPhoneNum.setText(getResources().getString(R.string.bindDeviceTitle) + "  "  + pwPhoneNum);
	}
	
	/**
	 * Both countdown timers share this flag, so the button is restyled only on the first tick of
	 * each run.
	 */
	protected boolean isFirstEnable = true;
	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("短信验证", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// A non-zero TimerManager.timeml is used as the length of a new countdown, so returning to
		// the screen keeps the resend button locked. This countdown also sets the text size to 13
		// on its first tick, and onFinish restores it to 14.
		if (TimerManager.timeml != 0) {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimer(TimerManager.timeml, 1020) {// 最后一个参数：隔多长时间一次

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						getCkNum.setEnabled(false);
						getCkNum.setTextSize(13);
						getCkNum.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						getCkNum.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					getCkNum.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					getCkNum.setTextSize(14);
					getCkNum.setText(R.string.getCheckNum);
					getCkNum.setEnabled(true);
					getCkNum.setBackgroundResource(R.drawable.select_btn_red_bottom);
					getCkNum.setTextColor(Color.WHITE);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the button after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

}
