/*
 * Runs the last registration step: it collects a login password and a pay password, adds the phone
 * number and SMS code passed in the launching Intent, and sends them to the register endpoint. As
 * the user types a name, each non-empty edit starts a DetailModel lookup, and
 * registerNickNameListener turns the name red when the server reports it taken. When registration
 * returns 200, saveLoginResult stores the token, uid and credentials in preferences and on the
 * app, sends the login broadcast and opens HomeNewActivity. The text watcher, the name focus
 * listener and registerNickNameListener share mRegisterNickNameModel and its two flags.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.downjoy.android.base.DLog;
import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.db.DataStore;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.RegistResultTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/***
 * 用户注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
	private ScrollView mScrollView;
	private AutoCompleteTextView mRegisterUserPassword;
	private AutoCompleteTextView mRegisterUserName;
	private AutoCompleteTextView mRregisterPayPassword;
	private Button mRegisterNow;
	private RelativeLayout userNameLayout;
	private RelativeLayout userPasswordLayout;
	private RelativeLayout userPaywordLayout;
	/**
	 * Checked in the click handler before the request is built; it starts true.
	 */
	private boolean mIsRegisterClause = true;
	private Context mContext;
	/**
	 * Read from the "phoneNum" and "smsCheckCode" extras; getStringExtra gives null when an extra
	 * is absent, and the value goes into the register request as is.
	 */
	private String mPhoneNumber;
	private String mDeviceId;
	private String mVerificationCode;
	/**
	 * Replaced by a new model on every non-empty edit of the name field; registerNickNameListener
	 * reads the data of whichever model is current.
	 */
	private DetailModel<JSONObject> mRegisterNickNameModel;
	/**
	 * True while registerNickNameListener is attached to the current model; onTextChanged clears
	 * it after detaching, so afterTextChanged attaches the listener to the next model.
	 */
	private boolean mRNNModelHasListenerFlag;
	/**
	 * Set by any focus change on the name field and cleared by each edit, so the "already
	 * registered" toast appears only for a check that finishes after a focus change, not while
	 * typing.
	 */
	private boolean mFocusChangeListenerFlag;

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		// initView must run before setEvent, because setEvent attaches listeners to views that
		// initView finds; mContext must also be set before onResume calls closeSoftKeyBoard.
		mDeviceId = JaltenorApp.get().getApiContext().getImei();
		mContext = this;
		Intent intent = getIntent();
		mVerificationCode = intent.getStringExtra("smsCheckCode");
		mPhoneNumber = intent.getStringExtra("phoneNum");
		initView();
		setEvent();
		return mScrollView;
	}

	@Override
	protected View getMainView() {
		// The screen's view comes from getMainViewInOnCreateMethod instead.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("用户注册", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		closeSoftKeyBoard();
	}

	// 初始化UI
	private void initView() {
		mScrollView = (ScrollView) View.inflate(getApplicationContext(),
				R.layout.register_activity, null);
		mRegisterUserName = (AutoCompleteTextView) mScrollView
				.findViewById(R.id.register_user_name);
		mRegisterUserPassword = (AutoCompleteTextView) mScrollView
				.findViewById(R.id.register_user_password);
		mRregisterPayPassword = (AutoCompleteTextView) mScrollView
				.findViewById(R.id.register_user_pay_password);
		userNameLayout = (RelativeLayout) mScrollView
				.findViewById(R.id.register_user_name_relativeLayout);
		userPasswordLayout = (RelativeLayout) mScrollView
				.findViewById(R.id.register_user_password_relativeLayout);
		userPaywordLayout = (RelativeLayout) mScrollView
				.findViewById(R.id.register_repeat_relativeLayout);
		// The pay password field gets its focus highlight here; the login password field gets the
		// same listener in setEvent.
		mRregisterPayPassword.setOnFocusChangeListener(new editTextFocusChangeListener(
				userPaywordLayout));
		mRegisterNow = (Button) mScrollView.findViewById(R.id.register_confirm);
		// 注册界面登录密码可见
		SlipButton slipswitch_register_user_password = (SlipButton) mScrollView
				.findViewById(R.id.slipswitch_register_user_password);
		slipswitch_register_user_password
				.SetOnChangedListener(new SlipButton.OnChangedListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						// CheckState true shows the plain text and false masks it.
						if (CheckState) {
							mRegisterUserPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());// 显示密码
						} else {
							mRegisterUserPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());// 隐藏密码
						}
						CharSequence text = mRegisterUserPassword.getText();
						// Changing the transformation method can move the caret, so it is put back
						// at the end; empty or non-Spannable text is skipped.
						if (text instanceof Spannable && text.length() > 0) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
		// 注册界面支付密码可见
		SlipButton slipswitch_register_user_pay_password = (SlipButton) mScrollView
				.findViewById(R.id.slipswitch_register_user_pay_password);
		slipswitch_register_user_pay_password
				.SetOnChangedListener(new SlipButton.OnChangedListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						// Same show or mask toggle as above, applied to the pay password field.
						if (CheckState) {
							mRregisterPayPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());// 显示密码
						} else {
							mRregisterPayPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());// 隐藏密码
						}
						CharSequence text = mRregisterPayPassword.getText();
						if (text instanceof Spannable && text.length() > 0) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
				});
	}

	// 设置事件
	private void setEvent() {
		mRegisterUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs before afterTextChanged. It resets the red colour from the
				// last check and detaches the listener from the old model, so a late reply for an
				// earlier name cannot recolour the field.
				mFocusChangeListenerFlag = false;
				mRegisterUserName.setTextColor(Color.BLACK);
				if (mRNNModelHasListenerFlag
						&& mRegisterNickNameModel != null) {
					mRegisterNickNameModel
							.removeChangedListener(registerNickNameListener);
					mRNNModelHasListenerFlag = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text starts a lookup, and each edit sends its own request; typing
				// "abc" sends three requests, for "a", "ab" and "abc".
				if (TextUtils.isNotEmpty(s.toString()))
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("nickname", s.toString());
					mRegisterNickNameModel = new DetailModel<JSONObject>(
							JaltenorApp.get().getRequestQueue(),
							UriHelper.getRegisterNameIsExistUri(),
							JaltenorApp.get().getApiContext(), map);
					if (!mRNNModelHasListenerFlag) {
						mRegisterNickNameModel
								.addChangedListener(registerNickNameListener);
						mRNNModelHasListenerFlag = true;
					}
					mRegisterNickNameModel.startLoad();
				}
			}
		});
		mRegisterUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The flag is set before the reload, so a reply arriving after focus is lost can
				// show the toast.
				mFocusChangeListenerFlag = true;
				// 失去焦点
				if (!hasFocus && mRegisterNickNameModel != null) {
					mRegisterNickNameModel
							.addChangedListener(registerNickNameListener);
					mRegisterNickNameModel.startLoad();
				}
				if (hasFocus)
					userNameLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
				else {
					userNameLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
		mRegisterUserPassword.setOnFocusChangeListener(new editTextFocusChangeListener(
				userPasswordLayout));
		mRegisterNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置密码
				String password = mRegisterUserPassword.getText().toString();
				if (TextUtils.isEmpty(password)) {
					SuperToast.show("请输入密码");
					return;
				}
				// Only the short case gets the length message. A 21-character password passes this
				// test and then fails the {6,20} regex below, which shows the generic "请输入正确密码".
				if (password.length() < 6) {
					SuperToast.show("密码长度为6-20");
					return;
				} else {
					// 设置密码格式
					Pattern p = Pattern
							.compile(
									"^[-=\\\\\\[\\];',\\./~\\!@#\\$%\\^&*()_\\+\\|{}:\"<>\\?0-9a-zA-Z]{6,20}$",
									Pattern.CASE_INSENSITIVE);
					// Allows 6 to 20 ASCII letters, digits and the listed punctuation; for
					// example, "abc 123" fails because of the space.
					Matcher m = p.matcher(password);
					if (!m.matches()) {
						SuperToast.show("请输入正确密码");
						return;
					}
				}
				// 设置支付密码
				String payPassword = mRregisterPayPassword.getText().toString();
				if (TextUtils.isEmpty(payPassword)) {
					SuperToast.show("请输入正确密码");
					return;
				}
				else if(payPassword.length() < 6){
					SuperToast.show("密码长度为6-20");
					return;
				}else {
					// matches() requires the whole string to be letters or digits. There is no
					// upper length limit here, so a 30-character alphanumeric pay password passes.
					Pattern p = Pattern.compile("[a-zA-Z0-9]+");
					Matcher m = p.matcher(payPassword);
					if (!m.matches()) {
						SuperToast.show("请输入正确支付密码");
						return;
					}
					// The comparison is exact and case-sensitive, so "Abc123" and "abc123" count
					// as different.
					if (payPassword.equals(password)) {
						SuperToast.show("支付密码与登录密码不能相同");
						return;
					}
				}
				
				if (!mIsRegisterClause) {
					SuperToast.show("请勾选魔游游服务条款");
					return;
				}
				if (!Utils.isNetworkConnected(RegisterActivity.this)) {
					SuperToast.show("网络不给力啊，检查一下网络连接吧");
					return;
				}
				// The loading indicator is dismissed in both onChanged and onError below.
				LoadingProgressUtil.getInstance().startLoading(mContext);
				SuperToast.show("注册中，请稍候");
				Map<String, String> map = new HashMap<String, String>();
				map.put("password", password);
				map.put("payPassword",payPassword);
				map.put("deviceId", mDeviceId);
				map.put("checkCode", mVerificationCode);
				map.put("phoneNum", mPhoneNumber);
				map.put("recommendUid", "");
				map.put("ccid",JaltenorApp.get().getChannelId());
				
				// Built with a raw type, so getData is cast to RegistResultTO in onChanged.
				final DetailModel registerModel = new DetailModel<RegistResultTO>(
						JaltenorApp.get().getRequestQueue(),
						UriHelper.getRegisterUri(),
						JaltenorApp.get().getApiContext(), map);
				registerModel.addChangedListener(new ChangedListener() {

					@Override
					public void onChanged() {
						LoadingProgressUtil.getInstance().dismissLoading();
						try {
							// A null result or a failed cast lands in the catch block and shows
							// the network error toast.
							RegistResultTO to = (RegistResultTO) registerModel
									.getData();
							String message = "注册失败";
							// The message starts as failure and becomes success on code 200. A
							// non-empty resultMsg then replaces either one, so a 200 with
							// resultMsg "x" shows "x" and still saves the login.
							if (200 == to.resultCode) {
								message = "注册成功";
								saveLoginResult(to);
							}
							if (TextUtils.isNotEmpty(to.resultMsg)) {
								message = to.resultMsg;
							}
							SuperToast.show(message);
						} catch (Exception e) {
							SuperToast.show("网络错误请重试");
						}
					}

					@Override
					public void onError(Throwable ex) {
						// Only logs and hides the loading indicator; no toast is shown.
						DLog.e("registerModel.onError ", ex.getMessage(), ex);
						LoadingProgressUtil.getInstance().dismissLoading();
					}
				});
				registerModel.startLoad();
			}
		});
	}

	/***
	 * 保存登陆信息到本地
	 * 
	 * @param to
	 */
	private void saveLoginResult(RegistResultTO to) {
		// Sets the token, uid, nickname and login flag on the app before broadcasting, so
		// receivers of the broadcast see the new state.
		PreferenceUtil preferenceUtil = PreferenceUtil
				.getInstance(this);
		preferenceUtil.saveString("TOKEN", to.token);
		JaltenorApp app = JaltenorApp.get();
		JaltenorApp.token = to.token;
		app.uid = to.userId;
		preferenceUtil.saveLong("APPUID", app.uid);
		JaltenorApp.get().clearImNewMsg();
		JaltenorApp.isLogin = true;
		JaltenorApp.nickname = to.nickname;
		// 登录成功发广播
		BroadcastHelper.sendSwitchLoginStatus();
		ShowUtil.requestShowNickname(this);// 读取用户信息
		// The user name and password are read from the input fields at the moment of success, not
		// from the server reply.
		String userName = mRegisterUserName.getText().toString();
		String Password = mRegisterUserPassword.getText().toString();
		DataStore.getInstance(this).logLogin(to.userId, userName,
				com.jaltenor.trade.mall.util.TextUtils.encode(Password),
				to.nickname, System.currentTimeMillis());
		preferenceUtil.saveString("USERNAME", userName);
		// The preference key is built from the user name, so each user name gets its own entry.
		preferenceUtil.saveString(userName + "_PASSWORD",
				com.jaltenor.trade.mall.util.TextUtils.encode(Password));
		preferenceUtil.remove("skip");
		// Opens HomeNewActivity without finishing this activity.
		Intent intent = new Intent();
		intent.setClass(mContext, HomeNewActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void closeSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a view has focus; the casts work because mContext is this
		// activity.
		if (((Activity) mContext).getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(((Activity) mContext)
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Swaps the given layout's background between the focused and the default drawable.
	 */
	class editTextFocusChangeListener implements View.OnFocusChangeListener {
		View view;

		public editTextFocusChangeListener(View view) {
			this.view = view;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Shared by both password fields; each instance changes only the layout passed to its
			// constructor.
			if (hasFocus)
				view.setBackgroundResource(R.drawable.edit_text_check_bg);
			else {
				view.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
		}
	}

	/**
	 * Handles the result of the name lookup.
	 */
	ChangedListener registerNickNameListener = new ChangedListener() {

		@Override
		public void onChanged() {
			try {
				JSONObject js = mRegisterNickNameModel.getData();
				// When a key is missing, resultCode falls back to -1 and isExist to false, so only
				// an explicit 200 with true marks the name as taken.
				int code = js.optInt("resultCode", -1);
				boolean isExist = js.optBoolean("isExist");
				if (code == 200 && isExist) {
					// Turns the name red for every positive result, but shows the toast only after
					// a focus change.
					mRegisterUserName.setTextColor(Color.RED);
					if (mFocusChangeListenerFlag)
						SuperToast.show("该用户名已被注册  ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(Throwable ex) {
			// Failed name lookups are only logged and leave the field colour unchanged.
			DLog.e("registerModel.onError ", ex.getMessage(), ex);
		}
	};
}
