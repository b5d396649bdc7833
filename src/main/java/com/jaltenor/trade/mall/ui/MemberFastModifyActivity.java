/*
 * Collects the account details a member still has to supply before an action can go ahead, and
 * submits them together with an SMS check code. On creation it reads the intent extras, builds the
 * views, then fetches the member record. That record, matched against the action's entry in the
 * safe-condition map, decides which of the pay-password, real-name and ID rows appear and sets the
 * matching isCheck flags. check() and the submit handler both read those flags, so only the rows
 * that are shown get validated and sent. A successful submit either returns a result, hands off to
 * a purchase or opens the activity named in the intent, then finishes; the resend button stays
 * locked by a countdown that onResume rebuilds from TimerManager's remaining time.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BuyUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberFastModifyActivity extends BaseActivity {
	private Context mContext;
	private View mRootview;
	private Button mBtBindPhoneInputCkCode, mBtFastModify;
	private EditText mEtBindPhoneInputCkCode, mEtPayPw, mEtRealName, mEtId;
	private TextView mTvBindPhoneCurNum, mTvFastModifyTitle;
	private RelativeLayout mRlPayPwArea, mRlRealNameArea, mRlIdArea;
	private SlipButton mSlipswitchPayPw;
	/**
	 * Each isCheck flag starts false and only the member-info callback sets it. isFirstEnable lets
	 * a countdown restyle the button on its first tick only, and is set back to true when a
	 * countdown finishes.
	 */
	protected boolean isCheckPayPw, isCheckRealName, isCheckId, isFirstEnable = true;
	private String mAction;
	/**
	 * When autoRegisteredUser is true, the phone-binding area is hidden and no check code is
	 * required or sent.
	 */
	private boolean mOnlyCheckPw, autoRegisteredUser;
	/**
	 * Maps an action name to a flag array; indexes 1, 2 and 3 decide whether the pay-password,
	 * real-name and ID rows may be shown.
	 */
	private Map<String, boolean[]> safeConditions;
	/**
	 * Filled in by check() and read by the submit handler, so check() must run before the
	 * parameters are built.
	 */
	private String inputCheckCode;
	private CountDownTimer mCountDownTimer;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// Set to true on every entry and cleared only by a successful submit that included a pay
		// password.
		JaltenorApp.get().isInitPhoneMember = true;
		// The extras are read before initView because initView hides the phone area when
		// autoRegisteredUser is set. initData runs last because its callback writes into the views
		// that initView looks up.
		mAction = getIntent().getStringExtra("action");
		mOnlyCheckPw = getIntent().getBooleanExtra("onlyCheckPw", false);
		autoRegisteredUser = getIntent().getBooleanExtra("autoRegisteredUser", false);
		mContext = this;
		mRootview = View.inflate(mContext, R.layout.fast_modify_activity, null);
		initView();
		initData();
		return mRootview;
	}

	private void initView() {
		mTvFastModifyTitle = (TextView) mRootview.findViewById(R.id.tvFastModifyTitle);
		mTvBindPhoneCurNum = (TextView) mRootview.findViewById(R.id.tvBindPhoneCurNum);
		mEtBindPhoneInputCkCode = (EditText) mRootview.findViewById(R.id.etBindPhoneInputCkCode);
		mBtBindPhoneInputCkCode = (Button) mRootview.findViewById(R.id.btNoPhoneInputCkCode);
		mBtFastModify = (Button) mRootview.findViewById(R.id.btFastModify);

		mRlPayPwArea = (RelativeLayout) mRootview.findViewById(R.id.rlPayPwArea);
		mSlipswitchPayPw = (SlipButton) mRootview.findViewById(R.id.slipswitchPayPw);
		mRlRealNameArea = (RelativeLayout) mRootview.findViewById(R.id.rlRealNameArea);
		mRlIdArea = (RelativeLayout) mRootview.findViewById(R.id.rlIdArea);
		mEtPayPw = (EditText) mRootview.findViewById(R.id.etPayPw);
		mRlPayPwArea.setBackgroundResource(R.drawable.edit_text_defant_bg);
		mEtPayPw.setOnFocusChangeListener(new editTextFocusChangeListener(mRlPayPwArea));
		mEtRealName = (EditText) mRootview.findViewById(R.id.etRealName);
		mRlRealNameArea.setBackgroundResource(R.drawable.edit_text_defant_bg);
		mEtRealName.setOnFocusChangeListener(new editTextFocusChangeListener(mRlRealNameArea));
		if (autoRegisteredUser) {
			mRootview.findViewById(R.id.rlFastModifyTitleArea).setVisibility(View.GONE);
			mRootview.findViewById(R.id.llBindPhoneArea).setVisibility(View.GONE);
			mRootview.findViewById(R.id.ivFastModifyXuxian).setVisibility(View.GONE);
			mTvBindPhoneCurNum.setVisibility(View.GONE);
		}
		mEtId = (EditText) mRootview.findViewById(R.id.etId);
		mRlIdArea.setBackgroundResource(R.drawable.edit_text_defant_bg);
		mEtId.setOnFocusChangeListener(new editTextFocusChangeListener(mRlIdArea));
		mBtBindPhoneInputCkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the server for a check code for the current token. The countdown that locks
				// the button starts only on a 200 result, so a failed request leaves the button
				// clickable.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("type", "77");
				Logger.w("参数", "type=" + params.get("type"));
				DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), params, new AbstractDataCallback<JSONObject>(
						null, mContext) {

					@Override
					public void onSuccess(JSONObject t) {
					}

					@Override
					public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
						if (resultCode == 200)
							countDown();
					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
						super.onError(throwable);
					}
				});
			}
		});
		mBtFastModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check() shows a toast and returns false at the first bad field, so nothing is
				// sent until every shown field passes.
				boolean isOk = check();
				if (isOk) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("token", JaltenorApp.token);
					// Each field is added only when its row was shown. An auto-registered user
					// sends no checkCode at all.
					if (!autoRegisteredUser)
						params.put("checkCode", inputCheckCode);
					if (isCheckPayPw)
						params.put("payPwd", mEtPayPw.getText().toString());
					if (isCheckRealName)
						params.put("realname", mEtRealName.getText().toString());
					if (isCheckId)
						params.put("idCardNo", mEtId.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetInfoUri(), params, new AbstractDataCallback<JSONObject>(
							null, mContext) {

						@Override
						public void onSuccess(JSONObject t) {
						}

						@Override
						public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
							closeSoftKeyBoard();
							if (resultCode == 200) {
								// Clearing the flag here records that the pay password now exists;
								// a submit without the pay-password row leaves it set.
								if (isCheckPayPw)
									JaltenorApp.get().isInitPhoneMember = false;
								// In only-check-password mode the screen just returns to its
								// caller. RESULT_OK is set only for the four listed actions; any
								// other action finishes without setting a result.
								if (mOnlyCheckPw) {
									String action = getIntent().getStringExtra("action");
									if (action.equals("话费直充") || action.equals("购买充值卡") || action.equals("购买Q币")
											|| action.equals("购买礼包"))
										setResult(Activity.RESULT_OK);
									finish();
								} else {
									// A home-sell flow simply finishes. Otherwise, an
									// auto-registered quick buy goes straight to BuyUtil with the
									// item and count (default 1). Every other case opens the class
									// named by the noPhoneNum extra and passes along all current
									// extras.
									if (!getIntent().getBooleanExtra("isHomeSell", false)) {
										if (autoRegisteredUser && getIntent().getBooleanExtra("quickBuy", false)) {
											int buyNum = getIntent().getIntExtra("buyNum", 1);
											ItemTO itemTO = getIntent().getParcelableExtra("ItemTO");
											BuyUtil.getInstance().toBuy(mContext, itemTO, buyNum);
										} else {
											String clz = getIntent().getStringExtra("noPhoneNum");
											Intent intent = new Intent();
											intent.setClassName(mContext, clz);
											intent.putExtras(getIntent());
											startActivity(intent);
										}
									}
									finish();
								}
							} else {
								SuperToast.show(resultMsg);
							}
						}
					});
				}
			}

		});
		// 切换支付密码的明文/密文显示
		mSlipswitchPayPw.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					mEtPayPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
				} else {
					mEtPayPw.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
				}
				// After the display mode changes, the cursor is placed after the last character so
				// typing continues at the end. An empty field is left untouched.
				Editable etpwEtext = mEtPayPw.getText();
				if (etpwEtext instanceof Spannable) {
					if (etpwEtext.length() > 0) {
						Selection.setSelection(etpwEtext, etpwEtext.length());
					}
				}
			}
		});
	}

	/**
	 * Disables the button at once and starts TimerManager's shared timer so onResume can pick the
	 * countdown up later. It then replaces any running countdown so that only one drives the
	 * button. The countdown runs 120 s with ticks about every 1.02 s; a tick with 119000 ms left
	 * shows 119秒后可重发 because the division truncates.
	 */
	private void countDown() {
		mBtBindPhoneInputCkCode.setEnabled(false);
		TimerManager.getTimer4Type77().start();
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		mCountDownTimer = new CountDownTimer(120000L, 1020L) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (isFirstEnable) {
					mBtBindPhoneInputCkCode.setEnabled(false);
					mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtBindPhoneInputCkCode.setTextColor(Color.GRAY);
					isFirstEnable = false;
				}
				mBtBindPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");
			}

			@Override
			public void onFinish() {
				// Restores the enabled red button and resets isFirstEnable, so the next countdown
				// restyles the button again on its first tick.
				isFirstEnable = true;
				mBtBindPhoneInputCkCode.setTextSize(14);
				mBtBindPhoneInputCkCode.setText(R.string.getCheckNum);
				mBtBindPhoneInputCkCode.setEnabled(true);
				mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtBindPhoneInputCkCode.setTextColor(Color.WHITE);
			}
		}.start();
	}

	/**
	 * Puts the checked background on the surrounding row while its field has focus and restores
	 * the default background when focus leaves.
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

	/**
	 * Checks fields in a fixed order: check code, pay password, real name, ID. It stops at the
	 * first failure. For example, pay password "12345" has length 5 and fails the six-character
	 * minimum. The ID must be exactly 18 characters, so 17 and 19 both fail. A missing real name
	 * skips the ID check altogether.
	 */
	protected boolean check() {
		boolean result = false;
		// 检查验证码
		inputCheckCode = mEtBindPhoneInputCkCode.getText().toString();
		// The check code is still read for auto-registered users, but they are never asked for it.
		if (!autoRegisteredUser && TextUtils.isEmpty(inputCheckCode))
			SuperToast.show("验证码不能为空");
		else {
			if (isCheckPayPw) {
				String payPw = mEtPayPw.getText().toString();
				if (TextUtils.isEmpty(payPw)) {
					SuperToast.show("支付密码不能为空");
					return result;
				}
				if (payPw.length() < 6) {
					SuperToast.show("支付密码不能小于6位");
					return result;
				}
			}
			if (isCheckRealName && TextUtils.isEmpty(mEtRealName.getText().toString()))
				SuperToast.show("真实姓名不允许为空");
			else if (isCheckId) {
				String idStr = mEtId.getText().toString();
				if (TextUtils.isEmpty(idStr))
					SuperToast.show("身份证不能为空");
				else if (idStr.length() != 18) {
					SuperToast.show("身份证不能小于18位");
				} else {
					result = true;
				}
			} else
				result = true;
		}
		return result;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("完善资料", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 继续未结束的验证码倒计时
		if (TimerManager.timeml4Type77 != 0) {
			// Starts a new timer for whatever time TimerManager has left, so the button stays
			// locked across leaving and returning. Any earlier timer on the button is cancelled
			// first.
			if (mCountDownTimer != null)
				mCountDownTimer.cancel();
			// Uses whatever duration TimerManager still holds. It styles the button like
			// countDown, and also shrinks the text to size 13 on the first tick.
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type77, 1020L) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (isFirstEnable) {
						mBtBindPhoneInputCkCode.setEnabled(false);
						mBtBindPhoneInputCkCode.setTextSize(13);
						mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtBindPhoneInputCkCode.setTextColor(Color.GRAY);
						isFirstEnable = false;
					}
					mBtBindPhoneInputCkCode.setText(millisUntilFinished / 1000 + "秒后可重发");

				}

				@Override
				public void onFinish() {
					isFirstEnable = true;
					mBtBindPhoneInputCkCode.setTextSize(14);
					mBtBindPhoneInputCkCode.setText(R.string.getCheckNum);
					mBtBindPhoneInputCkCode.setEnabled(true);
					mBtBindPhoneInputCkCode.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtBindPhoneInputCkCode.setTextColor(Color.WHITE);
				}
			}.start();
		}
	}

	private void initData() {
		// Taken before the request so the callback can look up the current action.
		safeConditions = MemberFastModifyUtil.getInstance().getSafeConditions();
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, mContext) {

			@Override
			public void onSuccess(MemberInfoTO t) {
				mTvFastModifyTitle.setText("为了您的账号安全，" + mAction + "需要完善下述资料");
				// Masks the bound phone as the first 3 digits, seven asterisks, then everything
				// from index 10, e.g. "13812345678" becomes "138*******8". A missing number or one
				// shorter than 10 characters is not shown.
				if (t.phoneNum != null && t.phoneNum.length() >= 10)
					mTvBindPhoneCurNum.setText("当前已绑定的手机：" + t.phoneNum.substring(0, 3) + "*******"
							+ t.phoneNum.substring(10));
				// With no entry for the action, no row is shown and no flag is set, so check()
				// only looks at the check code.
				boolean[] conditions = safeConditions.get(mAction);
				if (conditions != null) {
					boolean needPayPw = conditions[1];
					// The row appears only when the action needs a pay password and the member has
					// none. The same rule applies below to the real name (needed and empty) and
					// the ID (needed and not on file).
					if (!t.hasPayPwd & needPayPw) {
						isCheckPayPw = true;
						mRlPayPwArea.setVisibility(View.VISIBLE);
					}
					boolean needRealName = conditions[2];
					if ((needRealName & TextUtils.isEmpty(t.realname))) {
						isCheckRealName = true;
						mRlRealNameArea.setVisibility(View.VISIBLE);
					}
					boolean needId = conditions[3];
					if (!t.hasIdCardNo & needId) {
						isCheckId = true;
						mRlIdArea.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		closeSoftKeyBoard();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so that no later tick or finish touches the button of a destroyed
		// activity.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		super.onDestroy();
	}

	private void closeSoftKeyBoard() {
		// 隐藏软键盘
		if (mContext != null) {
			// Hides the keyboard through the root view's window token. mContext is set during
			// creation, so the null guard only matters if this runs earlier.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mRootview.getWindowToken(), 0);
		}
	}
}
