/*
 * Shows the manual-SMS fallback for a phone number that received no verification code, using the
 * phone number, check code and target number passed in by the previous screen. On creation it
 * reads those extras, fills the instruction texts, wires the two buttons and registers two SMS
 * status receivers, which onDestroy unregisters. The send button sends the check code by SMS only
 * when the device's own line number matches the registered number. Either button then ends in
 * action(), which stores the number and a six-character password derived from it in preferences,
 * sets a global flag and hands over to LoginActivity.
 */
package com.jaltenor.trade.mall.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

/**
 * 未收到验证码
 */
public class RegisterNReceiveCodeActivity extends BaseActivity {

	/** 发送状态 */
	private static final String ACTION_SMS_SEND = "com.jaltenor.trade.assistor.ui.sms.send";
	/** 送达状态 */
	private static final String ACTION_SMS_DELIVERY = "com.jaltenor.trade.assistor.ui.sms.delivery";

	private Button mSendMsg;
	private TextView mLogin;
	private View mView;
	/**
	 * Holds the activity itself, set first in getMainViewInOnCreateMethod and used for system
	 * services, preferences and intents.
	 */
	private Context mContext;

	/** 请求返回提示信息 */
	private TextView mPrompt;
	/** 获得的手机号 */
	private String mPhoneNum;
	/** 用户存储密码 */
	private String mPassWord;

	/** 手机号 */
	private TextView mPhoneNumPrompt;
	/** 校验码 */
	private TextView mCheckCodePrompt;
	/** 运营商手机号 */
	private TextView moNumberPrompt;
	/** CheckCode */
	private String mCheckCode;
	/** moNumber */
	private String moNumber;

	/** 广播接收器 */
	private SMSReceiver sendReceiver;
	/**
	 * Both receivers are created in registerReceiver() and must stay registered until onDestroy,
	 * which unregisters each of them.
	 */
	private SMSReceiver deliveryReceiver;

	@Override
	protected View getMainViewInOnCreateMethod() {
		mContext = this;
		mView = View.inflate(getApplicationContext(), R.layout.register_n_receive_code_activity, null);

		/** 获得注册传过来的号码 */
		mPhoneNum = getIntent().getStringExtra("PhoneNum");
		mCheckCode = getIntent().getStringExtra("checkCode");
		moNumber = getIntent().getStringExtra("moNumber");
		// The extras must be read before initView(), which builds its texts from mPhoneNum; the
		// receivers are registered here so they exist before any SMS can be sent.
		initView();
		setEvent();
		registerReceiver();

		return mView;
	}

	private void initView() {
		mSendMsg = (Button) mView.findViewById(R.id.method1_layout_send_button);
		mLogin = (TextView) mView.findViewById(R.id.method2_layout_send_button);

		mPrompt = (TextView) mView.findViewById(R.id.method_layout_info);

		mPhoneNumPrompt = (TextView) mView.findViewById(R.id.method2_layout_phone_num);
		mCheckCodePrompt = (TextView) mView.findViewById(R.id.method2_layout_check_code);
		moNumberPrompt = (TextView) mView.findViewById(R.id.method2_layout_mo_number);
		// 说明文字后半赋值
		/**
		 * 说明：发送短信完成后,请您使用手机号码
		 */
		String promptStringTerm = "说明：发送短信完成后,请您使用手机号码";
		/***
		 * mPhoneNum
		 */
		String promptStringTerm2 = mPhoneNum;
		/***
		 * 以及密码
		 */
		String promptStringTerm3 = "以及密码";

		// 手机号后六位作为密码
		String promptStringTerm4 = mPhoneNum.substring(mPhoneNum.length() - 6, mPhoneNum.length());
		String promptStringTerm5 = "进行登录操作若未能成功登录,请您两分钟后再次尝试\t";
		String promptStringTerm6 = "*";
		/**
		 * 短信运营商收取费用,示例商城不收取任何费用。
		 */
		String promptStringTerm7 = "短信运营商收取费用,示例商城不收取任何费用。";
		// Only the phone number, the derived password and the asterisk are wrapped in red font
		// tags; Html.fromHtml below turns the tags into styled text.
		promptStringTerm2 = "<font color=\"#ff0000\">" + promptStringTerm2 + "</font>";
		String stylePromptTerm4 = "<font color=\"#ff0000\">" + promptStringTerm4 + "</font>";
		promptStringTerm6 = "<font color=\"#ff0000" + "\">" + promptStringTerm6 + "</font>";
		/*** 拼接字符串 */
		String promptString = promptStringTerm + promptStringTerm2 + promptStringTerm3 + stylePromptTerm4
				+ promptStringTerm5 + promptStringTerm6 + promptStringTerm7;
		mPrompt.setText(Html.fromHtml(promptString));

		mPhoneNumPrompt.setText("您可以使用号码为" + mPhoneNum + "的手机");
		moNumberPrompt.setText("发送至:" + moNumber);
		mCheckCodePrompt.setText("编辑短信:" + mCheckCode);
		// The stored password is the last six characters of the number: for "12345678901" the
		// substring runs from index 5 to 11, giving "678901". mPhoneNum must therefore be non-null
		// and at least six characters long, or substring throws.
		mPassWord = promptStringTerm4;// 存储密码
	}

	private void setEvent() {
		/** 发送短信 */
		mSendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 获得本机手机号 */
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// An empty line number means the device cannot be matched, so the user is pointed
				// to the manual method instead.
				String tel = tm.getLine1Number();
				if (TextUtils.isEmpty(tel)) {
					SuperToast.show("无法自动为您发送，请使用方法二，手动发送短信。");
				} else if (tel.equals(mPhoneNum) || tel.equals("+86" + mPhoneNum)
						|| tel.equals("(+86)" + mPhoneNum)) {
					// The SMS goes out only on an exact match with the bare number or with a "+86"
					// or "(+86)" prefix; "+8612345678901" matches "12345678901", but any other
					// spacing or format falls to the mismatch toast.
					sendMsg(moNumber, mCheckCode);
				} else {
					SuperToast.show("注册号码与本机号码不一致，请使用填写的手机手动发送短信");
				}
			}
		});

		/** 登陆 */
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action();
			}
		});

	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("未收到验证码", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterNReceiveCodeActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls pair with the registrations made during creation; each receiver is
		// unregistered exactly once here.
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliveryReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 注册获取短信的Receiver
	 */
	private void registerReceiver() {
		/** 注册获取短信的Receiver */
		sendReceiver = new SMSReceiver();
		// Each receiver listens for one action only, matching the actions put on the
		// PendingIntents in sendMsg.
		IntentFilter sendFilter = new IntentFilter(ACTION_SMS_SEND);
		this.registerReceiver(sendReceiver, sendFilter);

		deliveryReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter(ACTION_SMS_DELIVERY);
		this.registerReceiver(deliveryReceiver, deliveryFilter);

	}

	/**
	 * 登陆请求
	 */
	private void action() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("NReceiveCodeFlag", true);
		// 存储用户名和密码
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
		// The password is saved in plain form under the register key and, encoded by
		// TextUtils.encode, under a key built from the phone number; USERNAME also receives the
		// phone number.
		preferenceUtil.saveString("REGISTER_NRC_USER_PASSWORD_KEY", mPassWord);
		preferenceUtil.saveString("REGISTER_NRC_USER_NAME_KEY", mPhoneNum);
		preferenceUtil.saveString("USERNAME", mPhoneNum);
		preferenceUtil.saveString(mPhoneNum + "_PASSWORD", TextUtils.encode(mPassWord));

		// The global flag is set before LoginActivity starts, alongside the NReceiveCodeFlag extra
		// on the intent.
		JaltenorApp.isNReceiverCode = true;
		startActivity(intent);
		// Finishing removes this screen, so back from the login screen does not return here.
		finish();
	}

	/**
	 * 发送短信
	 * 
	 * @param numberString
	 * @param messageString
	 */
	private void sendMsg(String numberString, String messageString) {
		SmsManager smsMag = SmsManager.getDefault();
		Intent sendIntent = new Intent(ACTION_SMS_SEND);
		// Both PendingIntents use request code 0 and no flags but differ by action, so they stay
		// distinct; the system broadcasts send and delivery results to the matching receiver.
		PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, sendIntent, 0);
		Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERY);
		PendingIntent deliveryPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, 0);

		smsMag.sendTextMessage(numberString, null, messageString, sendPI, deliveryPI);
		// action() runs as soon as sendTextMessage returns, before any status broadcast arrives,
		// so the move to login does not depend on the SMS result.
		action();
	}

	/**
	 * 短信监听广播
	 */
	public class SMSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			// getResultCode returns the code the sender attached when it fired the broadcast.
			int resultCode = getResultCode();
			// 发送短信状态回调
			if (actionName.equals(ACTION_SMS_SEND)) {
				switch (resultCode) {
					default:
						break;
				}
				// 送达短信状态回调
			} else if (actionName.equals(ACTION_SMS_DELIVERY)) {
				switch (resultCode) {
					default:
						break;
				}
			}
		}
	}
}
