/*
 * Lets a buyer sign in or register with a phone number and an SMS check code, then continues to
 * the purchase that opened this screen. The check-code button posts the phone number and, on
 * result 200, starts a two-minute countdown that keeps the button disabled. When
 * TimerManager.timeml4Type81 is nonzero at startup, a countdown is also started from that many
 * milliseconds. The enter button posts phone, code, device id and channel id. A 200 login stores
 * token, uid and credentials in preferences and app-wide fields and broadcasts the change, then
 * either returns RESULT_OK to a card-sell caller or fetches the item and buys it or routes back to
 * its screen.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.db.DataStore;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.LoginTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BuyUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.TimerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品快速购买加入注册功能
 */
public class QuickBuyActivity extends BaseActivity {

	/** 校验码控件 */
	private EditText mEtQuickBuyCkCode;

	/** 获取校验码 */
	private Button mBtQuickBuyCkCode;

	/** 手机号 */
	private EditText mEtQuickBuyPhoneNum;

	/** 进入商品界面 */
	private Button mBtEnter;

	/** 已有论循账号 */
	private TextView mQuickBuyPrompt;

	/**
	 * mContext and mActivity both point to this activity; they are set in
	 * getMainViewInOnCreateMethod before any listener or callback can use them.
	 */
	private Context mContext;

	private BaseActivity mActivity;

	private View mRootview;

	/** 第一次倒计时 */
	protected boolean isFirstEnable = true;

	/** 手机号 */
	private String mPhoneNum;

	/**
	 * Set only by check() after the empty test passes, then sent with the login request.
	 */
	private String mCkCode;

	/** 登陆时的时间 **/
	private long mLastLoginTime;

	/** 跳转前界面 **/
	private String mSkipActivityName;

	/** 校验码倒计时 **/
	private CountDownTimer mCountDownTimer;

	/**
	 * Inflates the layout and reads the caller name from the KEY_INTENT_WHICH_ACTIVITY extra
	 * before initView runs. mSkipActivityName is later compared with equals() without a null check
	 * in several places, so that extra must be present.
	 */
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		this.mContext = this;
		this.mActivity = this;
		mRootview = View.inflate(mContext, R.layout.quick_buy_activity, null);
		mSkipActivityName = getIntent().getStringExtra(
				"KEY_INTENT_WHICH_ACTIVITY");
		initView();
		return mRootview;
	}

	private void initView() {

		mEtQuickBuyCkCode = (EditText) mRootview
				.findViewById(R.id.etQuickBuyCkCode);
		mBtQuickBuyCkCode = (Button) mRootview
				.findViewById(R.id.btQuickBuyCkCode);
		mEtQuickBuyPhoneNum = (EditText) mRootview
				.findViewById(R.id.etQuickBuyPhoneNum);
		mBtEnter = (Button) mRootview.findViewById(R.id.btQuickBuyEnter);
		mQuickBuyPrompt = (TextView) mRootview
				.findViewById(R.id.rlQuickBuyPrompt);

		mBtQuickBuyCkCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkPhoneNum also copies the text into mPhoneNum, which this request sends.
				if (checkPhoneNum()) {
					/** 发手机号 */
					Map<String, String> p = new HashMap<String, String>();
					p.put("phoneNum", mPhoneNum);
					// The type value "81" is sent as is; only onSucess4JSONObject acts on the
					// reply.
					p.put("type", "81");
					DetailModelUtil.getData(UriHelper.getSendCheckCodeUri(), p,
							new AbstractDataCallback<JSONObject>(null, mContext) {

								@Override
								public void onSuccess(JSONObject t) {
								}

								@Override
								public void onSucess4JSONObject(JSONObject t,
										int resultCode, String resultMsg) {
									// Only result code 200 starts the resend countdown; any other
									// code shows the server message and leaves the button enabled.
									if (resultCode == 200) {
										countDown();

									} else {
										SuperToast
												.show(resultMsg);
									}
								}
							});
				}
			}
		});

		mBtEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check()) {
					// Taps are blocked until the login request answers, so repeated taps cannot
					// send duplicate logins; both onSuccess and onError restore clickability.
					mBtEnter.setClickable(false);
					/** 发送mCkCode和mPhoneNum */
					Map<String, String> map = new HashMap<String, String>();
					map.put("phoneNum", mPhoneNum);
					map.put("checkCode", mCkCode);
					map.put("onlyLogin", String.valueOf(false));
					map.put("deviceId", JaltenorApp.get().getApiContext().getImei());
					map.put("ccid", JaltenorApp.get().getChannelId());
					Log.d("jls", JaltenorApp.get().getApiContext().getImei());
					DetailModel<LoginTO> detail = new DetailModel<LoginTO>(
							JaltenorApp.get().getRequestQueue(),
							UriHelper.getLoginByPhoneUri(), JaltenorApp.get()
									.getApiContext(), map);
					DetailModelUtil.getData(detail,
							new AbstractDataCallback<LoginTO>(null, mContext) {

								@Override
								public void onSuccess(LoginTO to) {
									// Exceptions while handling the reply are caught here. The
									// failure toast appears only if the app is still not logged
									// in, so an error raised after login state was set stays
									// silent.
									try {
										isAcceptLogin(to);
									} catch (Exception e) {
										e.printStackTrace();
										if (!JaltenorApp.isLogin) {
											SuperToast
													.show("对不起，未知原因登录失败");
										}
									}
									mBtEnter.setClickable(true);
								}

								@Override
								public void onError(Throwable throwable) {
									super.onError(throwable);
									// Same rule as above: no toast once JaltenorApp.isLogin is
									// already true.
									if (!JaltenorApp.isLogin) {
										SuperToast
												.show("对不起，未知原因登录失败");
									}
									mBtEnter.setClickable(true);
								}

							});
				}
			}
		});

		mQuickBuyPrompt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 卖家 **/
				if (mSkipActivityName.equals("CARD_SELL_ACTIVITY")) {
					// Card-sell caller: only the caller name is forwarded to LoginActivity, and
					// this screen closes.
					Intent intent = new Intent(QuickBuyActivity.this.mContext,
							LoginActivity.class);
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
							mSkipActivityName);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(QuickBuyActivity.this.mContext,
							LoginActivity.class);
					// Other callers must have put an ItemTO extra; its id and title are passed on
					// as the string extras gameId and gameName, together with the title extras.
					ItemTO itemTO = (ItemTO) getIntent().getParcelableExtra(
							"ItemTO");
					intent.putExtra("gameId", "" + itemTO.id);
					intent.putExtra("gameName", "" + itemTO.title);
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("title_id", getIntent().getStringExtra("title_id"));
					intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
							mSkipActivityName);
					startActivity(intent);
					finish();
				}
			}
		});

		// On reopening, the button shows the remaining wait from TimerManager.timeml4Type81
		// milliseconds instead of starting enabled.
		if (TimerManager.timeml4Type81 != 0) {
			// Ticks every 1020 ms and shows whole seconds left; for example, 45500 ms left
			// displays "45秒后可重发".
			mCountDownTimer = new CountDownTimer(TimerManager.timeml4Type81, 1020) {

				@Override
				public void onTick(long millisUntilFinished) {
					// isFirstEnable makes the disabled styling apply once per countdown; onFinish
					// sets it back to true for the next run.
					if (QuickBuyActivity.this.isFirstEnable) {
						mBtQuickBuyCkCode.setEnabled(false);
						mBtQuickBuyCkCode.setTextSize(13);
						mBtQuickBuyCkCode
								.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
						mBtQuickBuyCkCode.setTextColor(Color.GRAY);
						QuickBuyActivity.this.isFirstEnable = false;
					}
					mBtQuickBuyCkCode.setText((millisUntilFinished / 1000)
							+ "秒后可重发");
				}

				@Override
				public void onFinish() {
					QuickBuyActivity.this.isFirstEnable = true;
					mBtQuickBuyCkCode.setTextSize(14);
					mBtQuickBuyCkCode.setText(R.string.getCheckNum);
					mBtQuickBuyCkCode.setEnabled(true);
					mBtQuickBuyCkCode
							.setBackgroundResource(R.drawable.select_btn_red_bottom);
					mBtQuickBuyCkCode.setTextColor(Color.WHITE);
				}
			}.start();
		}
		// For the card-sell caller, the hint says the number is used for registering.
		if (mSkipActivityName.equals("CARD_SELL_ACTIVITY")){
			mEtQuickBuyPhoneNum.setHint("请输入手机号码(用于注册)");
		}
	}

	/**
	 * Rejects empty text and anything shorter than 11 characters; for example, a 10-character
	 * entry fails. Longer text passes and is stored in mPhoneNum.
	 */
	protected boolean checkPhoneNum() {
		String phoneNum = mEtQuickBuyPhoneNum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			SuperToast.show("请输入手机号码");
			return false;
		} else if (phoneNum.length() < 11) {
			SuperToast.show("请输入正确的手机号码");
			return false;
		} else {
			mPhoneNum = phoneNum;
			return true;
		}
	}

	/**
	 * Runs after the server accepts a send. It starts the shared TimerManager timer and cancels
	 * any running local timer first, so two timers never update the button at once.
	 */
	private void countDown() {
		/** 修改计时时间 */
		mBtQuickBuyCkCode.setEnabled(false);
		TimerManager.getTimer4Type81().start();

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// 120000 ms gives a two-minute wait before onFinish re-enables the button.
		mCountDownTimer = new CountDownTimer(120000, 1020) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (QuickBuyActivity.this.isFirstEnable) {
					mBtQuickBuyCkCode.setEnabled(false);
					mBtQuickBuyCkCode
							.setBackgroundResource(R.drawable.btn_findpwd_login_pressed);
					mBtQuickBuyCkCode.setTextColor(Color.GRAY);
					QuickBuyActivity.this.isFirstEnable = false;
				}
				mBtQuickBuyCkCode.setText((millisUntilFinished / 1000) + "秒后可重发");
			}

			@Override
			public void onFinish() {
				QuickBuyActivity.this.isFirstEnable = true;
				mBtQuickBuyCkCode.setTextSize(14);
				mBtQuickBuyCkCode.setText(R.string.getCheckNum);
				mBtQuickBuyCkCode.setEnabled(true);
				mBtQuickBuyCkCode
						.setBackgroundResource(R.drawable.select_btn_red_bottom);
				mBtQuickBuyCkCode.setTextColor(Color.WHITE);
			}
		}.start();

	}

	/**
	 * Only an empty code is rejected; on success mCkCode holds the text that the login request
	 * sends.
	 */
	protected boolean check() {
		String input = mEtQuickBuyCkCode.getText().toString();
		if (TextUtils.isEmpty(input)) {
			SuperToast.show("请输入校验码");
			return false;
		} else
			mCkCode = input;
		return true;
	}

	/**
	 * Result 200 stores the session and moves on. Any other code records a failed attempt under
	 * the returned username and shows the server message.
	 */
	private void isAcceptLogin(LoginTO to) {
		String userName = to.username;

		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mActivity);
		if (to.resultCode == 200) {
			// 存储入库token
			preferenceUtil.saveString(getTokenKey(), to.token);
			JaltenorApp app = JaltenorApp.get();
			JaltenorApp.token = to.token;

			// 存储入库uid
			app.uid = to.userId;
			preferenceUtil.saveLong("APPUID", app.uid);

			saveLoginInfo(to, preferenceUtil);

			// 统一处理登录状态
			JaltenorApp.isLogin = true;
			JaltenorApp.nickname = to.nickname;
			JaltenorApp.isInitPhoneMember = to.isInitPhoneMember;
			JaltenorApp.isLoginStateChange = true;
			// The global login fields are set before the broadcast, so receivers reading
			// JaltenorApp see the new state.
			BroadcastHelper.sendSwitchLoginStatus();
			ShowUtil.requestShowNickname(this);
			// A card-sell caller gets RESULT_OK and this screen closes; every other caller
			// continues to the item fetch.
			if (mSkipActivityName.equals("CARD_SELL_ACTIVITY")) {
				setResult(RESULT_OK);
				finish();
			} else {
				actionBuyOrInformation();
			}
		} else {
			// 计算失败此时
			long now = System.currentTimeMillis();
			// With no stored time the default is now, so the gap is 0 and the first failure is
			// counted. For example, a failure 10 s after the stored time adds 1 and moves the
			// time; one 40 s later changes neither value.
			mLastLoginTime = preferenceUtil.getLong(userName + "_LAST_LOGIN_TIME", now);
			if ((now - mLastLoginTime) < 30000L) {
				preferenceUtil.saveInt(userName + "_COUNT_LOGIN_FAIL", preferenceUtil.getInt(userName + "_COUNT_LOGIN_FAIL",
						0) + 1);
				preferenceUtil.saveLong(userName + "_LAST_LOGIN_TIME", now);
			}
			SuperToast.show(to.resultMsg);
		}

	}

	private String getTokenKey() {
		return "TOKEN";
	}

	/**
	 * Logs the login to DataStore and writes it to preferences, with the password passed through
	 * TextUtils.encode in both places. USERNAME always holds the latest user.
	 */
	private void saveLoginInfo(LoginTO to, PreferenceUtil preferenceUtil) {

		String userName = to.username;
		String passWord = to.password;
		DataStore.getInstance(mActivity).logLogin(to.userId, userName,
				TextUtils.encode(passWord), to.nickname,
				System.currentTimeMillis());
		// 最新登录的用户名
		preferenceUtil.saveString("USERNAME", userName);
		preferenceUtil.saveString(userName + "_PASSWORD",
				TextUtils.encode(passWord));

		preferenceUtil.saveLong("AUTO_LOGIN_TIME",
				System.currentTimeMillis());
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("商品购买" + " ",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Re-fetches the item by id so the server's isMyGoods decides the path. Own goods go back to
	 * the detail screen or just close, depending on the caller; other items go to BuyUtil with the
	 * buyNum extra, which defaults to 1.
	 */
	private void actionBuyOrInformation() {

		int buyNum = getIntent().getIntExtra("buyNum", 1);
		final ItemTO itemTO = (ItemTO) getIntent().getParcelableExtra(
				"ItemTO");
		DetailModel<ItemTO> model = new DetailModel<ItemTO>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getShopGameItemInfoUri(String
				.valueOf(itemTO.id)), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<ItemTO>(
				null, this) {

			@Override
			public void onSuccess(ItemTO result) {
				// A null or non-200 result shows a request-error toast and leaves this screen
				// open. The loading indicator is dismissed whenever onSuccess runs.
				if (result != null) {
					if (result.resultCode == 200) {
						if (result.isMyGoods) {
							// A caller name matching neither value falls through to finish() with
							// no navigation.
							if (mSkipActivityName != null) {
								if (mSkipActivityName
										.equals("GAME_ITEM_DETAIL_ACTVITY")) {
									actionGameItemDetailActvity(result);
								}
								if (mSkipActivityName
										.equals("GAME_ITEM_ACTVITY")) {
									actionGameItemActvity(result);
								}
							}
						} else {
							BuyUtil.getInstance().toBuy(QuickBuyActivity.this,itemTO, buyNum);

						}
						// Runs on both paths, after the buy call or the detail navigation has been
						// started.
						finish();
					} else {
						SuperToast.show(getString(R.string.toast_request_error));
					}
				} else {
					SuperToast.show(getString(R.string.toast_request_error));
				}
				LoadingProgressUtil.getInstance().dismissLoading();
			}
		});

	}

	private void actionGameItemActvity(ItemTO itemTO) {
		finish();

	}

	/**
	 * Opens the detail screen with the freshly fetched item, not the one from the intent.
	 */
	private void actionGameItemDetailActvity(ItemTO itemTO) {
		Intent intent = new Intent(this, GameItemDetailActvity.class);
		intent.putExtra("ItemTO", itemTO);
		intent.putExtra("gameId", String.valueOf(itemTO.id));
		intent.putExtra("title", itemTO.title);
		startActivity(intent);
		finish();
	}

}
