/*
 * Lets the user buy phone credit: it loads the sellable face values and their sale prices from the
 * server and shows them as tiles that can be selected. It then runs a purchase through a chain of
 * checks. Pressing buy validates the number and the chosen face value, and a background thread
 * asks a remote check service whether that number can take that amount, posting the answer to
 * mHandler on the main thread. On success the flow runs through quick login (request 17001) if
 * needed, the payment-password check and an account-balance lookup. It then either opens a
 * recharge screen when funds are short or shows a password dialog that submits the order.
 * mRechargeMap (face value to sale price) and mRechargeMoney (the selected face value) are read by
 * every later step, and the number field is static, so all instances share the last one bound.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.CardSellRechargeActivity;
import com.jaltenor.trade.mall.ui.QuickBuyActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UserCheckPwUtil;
import com.jaltenor.trade.mall.util.ZoomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileFeeSellFragment extends BaseFragment {

	/**
	 * Request code for the contact picker; onActivityResult copies the picked row's number into
	 * mEditNumber.
	 */
	public static final int REQUEST_CODE_DATAKINDS_PHONE = 1001; // 返回通讯录电话
	/**
	 * Request code for CardSellRechargeActivity, opened when the balance is below the sale price;
	 * its result data carries the pay password used to submit the order.
	 */
	public static final int REQUEST_CODE_RECHARGE = 1002; // 直接充值

	private LinearLayout mSellLayout;// 非空Layout
	private TextView mSellNullPrompt;// 为空的Layout

	/**
	 * mEditNumber充值号码
	 * **/
	private static AutoCompleteTextView mEditNumber;
	private ImageButton mBtGetNumber;// 获取联系人选取的充值号码
	private LinearLayout mBodayLayout;// 该布局用于动态添加充值面值
	private TextView mActualMoneyPrompt;// 实际付款的提示文本

	private Button mBtBuy;// 购买操作

	private View mView;
	private Context mContext;

	/**
	 * Keys are face values exactly as shown on the tiles, values are sale prices; filled from the
	 * denomination response and read by setRealMoney, the balance check and the confirm dialog.
	 */
	private HashMap<String, String> mRechargeMap;// 面值与售价的对应
	/**
	 * Holds every denomination tile, so a click can reset all of them to the unselected background
	 * before highlighting one.
	 */
	private List<View> mViews;// 充值面值的View的集合

	/** 充值的金额 */
	private String mRechargeMoney;
	private TextView mTvInfomation;
	private LinearLayout.LayoutParams mTextViewLayoutParams;
	private int mTextPadding;

	BaseDialog mBaseDialog;

	/**
	 * Created in initWidgetData on the main thread; queryRunnable posts FLAG_SUCCESS or
	 * FLAG_FAILURE here so the toast, loading and navigation work run on the main thread.
	 */
	private Handler mHandler;
	private static final int FLAG_FAILURE = 0;
	private static final int FLAG_SUCCESS = 1;

	private boolean mIsLocked = false;

	/**
	 * Passed to UserCheckPwUtil from inside an anonymous class, where this would be the listener
	 * rather than the fragment.
	 */
	private MobileFeeSellFragment mMobileFeeSellFragment = this;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
		mView = inflater.inflate(R.layout.mobilefee_sellview, parent, false);
		return mView;
	}

	public void onActivityCreated(Bundle b) {
		super.onActivityCreated(b);
		// init needs both the host activity for mContext and the view inflated in onCreateView,
		// and both exist by this point.
		init();
	}

	private void init() {

		mContext = getActivity();
		mRechargeMap = new HashMap<String, String>();
		mViews = new ArrayList<View>();

		initRealWidget();

	}

	/** 初始化布局View **/
	private void initRealWidget() {
		mSellLayout = (LinearLayout) mView.findViewById(R.id.sell_body_not_null_layout);
		mSellNullPrompt = (TextView) mView.findViewById(R.id.sell_body_null_prompt);

		mEditNumber = (AutoCompleteTextView) mView.findViewById(R.id.mobile_fee_sell_inputPhNum);
		mBtGetNumber = (ImageButton) mView.findViewById(R.id.mobile_fee_sell_getPhNum);
		mBodayLayout = (LinearLayout) mView.findViewById(R.id.mobile_fee_sell_body);
		mActualMoneyPrompt = (TextView) mView.findViewById(R.id.mobile_fee_sell_Card_Sell_Actual_Amount_prompt);

		mBtBuy = (Button) mView.findViewById(R.id.mobile_fee_sell_buy);

		mTvInfomation = (TextView) mView.findViewById(R.id.mobile_fee_sell_info);

		mBtBuy.setOnClickListener(mBtBuyOnClickListener);
		mBtGetNumber.setOnClickListener(mBtGetNumberOnClickListener);

		// 初始化数据
		initWidgetData();

		setOnEditorActionListener();// 点击输入法的前往按钮后隐藏输入法
	}

	/** 充值面值的信息为空，设置页面为空 **/
	private void setNullLayout() {
		mSellLayout.setVisibility(View.GONE);
		mSellNullPrompt.setVisibility(View.VISIBLE);
		mBtBuy.setEnabled(false);
		mBtBuy.setBackgroundResource(R.drawable.btn_cancle_background);
	}

	/** 初始化控件的数据 **/
	private void initWidgetData() {

		String oldPhone = PreferenceUtil.getInstance(mContext).getString("KEY_MOBILE_FEE_KEY",
				"");
		mEditNumber.setText(oldPhone);

		DetailModel<JSONObject> mobileFeeModel = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getMobileFeeSellDenominationUri(), JaltenorApp.get().getApiContext(), null);
		// Asynchronous: the map and tiles stay empty until this callback runs, so a buy click
		// before then stops at the missing face-value check.
		DetailModelUtil.getData(mobileFeeModel, new AbstractDataCallback<JSONObject>(null, mContext) {

			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,
					String resultMsg) {
				// Only result code 200 counts as data; any other code shows a failure toast and
				// leaves the page without tiles.
				if (resultCode == 200) {
					String facePrices = t.optString("facePrices");
					String notice = null;
					if (facePrices != null) {
						try {
							// facePrices is read as text and reparsed as an array of
							// facePrice/realPrice objects; if parsing fails partway, entries
							// already added stay and are still shown.
							JSONArray array = new JSONArray(facePrices);

							JSONObject object = null;

							for (int i = 0, j = array.length(); i < j; i++) {
								object = array.getJSONObject(i);
								// 把数据结构对应起来面值：售价
								mRechargeMap.put(object.optString("facePrice"),
										object.optString("realPrice"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Also runs when the array was empty, which is how the empty-page layout
						// gets shown.
						dynamicInitVBody();

					}
					notice = t.optString("notice");
					// A missing or empty notice falls back to placeholder text; the notice is
					// rendered as HTML with clickable links.
					if(TextUtils.isEmpty(notice)){
						notice = "暂无信息";
					}
					mTvInfomation.setText(Html.fromHtml(notice));
					mTvInfomation.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					SuperToast.show("请求充值面额失败");
				}

				
			}

		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case FLAG_FAILURE :
						LoadingProgressUtil.getInstance().dismissLoading();
						SuperToast.show("该手机号所属地区正在维护，无法充值，请稍后再试。");
						break;
					case FLAG_SUCCESS :
						LoadingProgressUtil.getInstance().dismissLoading();
						
						/** 本次充值的面值 */
						PreferenceUtil.getInstance(getActivity()).saveString("KEY_PHONE_LAST_RECHARGE_AMOUNT", mRechargeMoney);

						// Guests go through quick login first; its OK result (request 17001)
						// resumes the flow in onActivityResult at userCheckToBuy.
						if (!JaltenorApp.isLogin) {
							Intent intent = new Intent(mContext,
									QuickBuyActivity.class);
							intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
									"CARD_SELL_ACTIVITY");
							// 快速登录
							startActivityForResult(intent, 17001);
						} else {
							// 检验用户支付密码
							userCheckToBuy();
						}
						break;
				}
			}
		};
	}

	/** 动态初始化充值面值Layout，根据获取的面值数据来添加View */
	private void dynamicInitVBody() {
		if (mRechargeMap.size() == 0)
			setNullLayout();
		else {
			// 把map转换成ArrayList，以便对面值进行排序
			List<Map.Entry<String, String>> mInfoRechargeIds = new ArrayList<Map.Entry<String, String>>(
					mRechargeMap.entrySet());

			// Keys are compared as integers, so "100" sorts after "50" instead of before it as
			// text would.
			Collections.sort(mInfoRechargeIds,
					new Comparator<Map.Entry<String, String>>() {
						// 升序排序
						public int compare(Map.Entry<String, String> o1,
								Map.Entry<String, String> o2) {
							return Integer.valueOf(o1.getKey()).intValue() - Integer.valueOf(o2.getKey()).intValue();
						}
					});

			// 获取TextView的大小设置比例
			int margins = ZoomUtil.getIntForScalX(5);
			// Shared by every tile: a third of the screen width minus 5, a fixed height, and
			// weight 1 so the tiles in a row split its width evenly.
			mTextViewLayoutParams = new LinearLayout.LayoutParams(
					(JaltenorApp.SCREEN_WIDTH) / 3 - 5,
					(int) mContext.getResources().getDimension(
							R.dimen.space_size_btn_54));
			mTextViewLayoutParams.setMargins(margins, margins, margins, margins);
			mTextViewLayoutParams.gravity = Gravity.CENTER;
			mTextViewLayoutParams.weight = 1;

			// 获取TextView的Padding大小
			mTextPadding = (int) mContext.getResources().getDimension(
					R.dimen.space_size_8);

			LinearLayout tmpLinearLayout = null;
			// One params object shared by every row container: full width, side margins and a
			// small top gap.
			LinearLayout.LayoutParams mTmpLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTmpLayoutParams.setMargins(
					(int) mContext
							.getResources()
							.getDimension(R.dimen.space_size_15),
					ZoomUtil.getIntForScalX(2),
					(int) mContext
							.getResources()
							.getDimension(R.dimen.space_size_15),
					0
			);

			/** 默认选中上次购买的金额，若从未购买过则为100 */
			String defaultSelectedRecharge = PreferenceUtil.getInstance(getActivity()).getString("KEY_PHONE_LAST_RECHARGE_AMOUNT", String.valueOf(100));

			for (int i = 0, j = mInfoRechargeIds.size(); i < j; i++) {
				final Map.Entry<String, String> entry = mInfoRechargeIds.get(i);
				TextView tv = new TextView(mContext);
				tv.setBackgroundResource(R.drawable.card_sell_selected_bg);
				tv.setBackgroundResource(R.drawable.textview_border);
				tv.setText(entry.getKey() + "元");
				tv.setTextSize(ZoomUtil.getTextSize(22.0F));
				tv.setTextColor(Color.DKGRAY);
				// Matched as a string against the stored last amount, or "100" if none; when no
				// key matches, nothing is preselected and mRechargeMoney stays unset.
				if (entry.getKey().equals(defaultSelectedRecharge)) {
					tv.setBackgroundResource(R.drawable.card_sell_selected_bg);
					mRechargeMoney = entry.getKey();
				}
				dynamicSetBg(tv);
				// Called for each tile, so once the preselected tile is reached the prompt shows
				// its sale price; otherwise it keeps the choose-an-amount text.
				setRealMoney();
				mViews.add(tv);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						for (View bt : mViews) {
							bt.setBackgroundResource(R.drawable.textview_border);
							dynamicSetBg((TextView) bt);
						}

						v.setBackgroundResource(R.drawable.card_sell_selected_bg);
						dynamicSetBg((TextView) v);
						// entry is captured per tile, so each listener selects its own face value
						// and refreshes the price prompt.
						mRechargeMoney = entry.getKey();
						setRealMoney();

					}
				});

				// 每3个换行
				if (i % 3 == 0) {
					tmpLinearLayout = new LinearLayout(mContext);
					tmpLinearLayout.setLayoutParams(mTmpLayoutParams);
					tmpLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					mBodayLayout.addView(tmpLinearLayout);
				}
				tmpLinearLayout.addView(tv);
			}
		}

	}



	/** 以一个TextView来显示各个面值 **/
	private void dynamicSetBg(TextView v) {
		// Reapplied after every background change, since setting a background can replace a view's
		// padding.
		v.setGravity(Gravity.CENTER);
		v.setLayoutParams(mTextViewLayoutParams);
		v.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
	}

	/** 设置充值后的实际金额 */
	private void setRealMoney() {

		// Red sale price only when a face value is selected and maps to a non-empty price, e.g.
		// key "100" mapped to "98.5" shows 98.5 with the yuan sign.
		if (TextUtils.isNotEmpty(mRechargeMoney) && TextUtils.isNotEmpty(mRechargeMap.get(mRechargeMoney))) {
			mActualMoneyPrompt.setText(Html.fromHtml("<font color=\"#ff0000\">"
					+ mRechargeMap.get(mRechargeMoney) + "元" + "</font>"));
		} else {
			mActualMoneyPrompt.setText(mContext.getString(R.string.Card_Sell_Actual_Amount_Choice));
		}
	}

	// 获取输入电话号码为AutoCompleteTextView
	public AutoCompleteTextView getActivitymEditNumber() {
		return mEditNumber;
	}

	private boolean isCDMAMobileNO(String s) {

		// True only for exactly 11 characters: 133, 153, or 18 followed by one character of the
		// listed class, then eight digits.
		Pattern p = Pattern.compile("^((133)|(153)|(18[0,9]))\\d{8}$");

		Matcher m = p.matcher(s);

		return m.matches();

	}

	// mBtGetNumber获取联系人中电话号码的按钮
	public View.OnClickListener mBtGetNumberOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 从联系人中获取电话号码
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
					REQUEST_CODE_DATAKINDS_PHONE);
		}
	};

	// 电话号码获取验证
	public View.OnClickListener mBtBuyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String telPhone = mEditNumber.getText().toString();
			if (TextUtils.isEmpty(telPhone)) {
				SuperToast.show("请选择充值号码");
				return;
			} else {
				// Only the length is checked here, so a 10-digit entry is rejected while non-digit
				// characters are not.
				if(telPhone.length() != 11){
					SuperToast.show("请输入正确的手机号码");
					return;
				}
			}

			if (TextUtils.isEmpty(mRechargeMoney)) {
				SuperToast.show("请选择充值号码");
				return;
			} 
			
			// The 30 face value is refused for numbers matching isCDMAMobileNO; other amounts skip
			// this rule.
			if("30".equals(mRechargeMoney)){
				if(isCDMAMobileNO(telPhone)){//电信手机号码
					SuperToast.show("暂不支持电信号码30元充值，请重新选择充值金额");
					return;
				}
			}
			
			// 验证通过，购买
			LoadingProgressUtil.getInstance().startLoading(mContext);
			// The check is a blocking HTTP call, so it runs on its own thread; mHandler dismisses
			// the loading indicator on both outcomes.
			Thread queryThread = new Thread(new queryRunnable());
			queryThread.start();
		}
	};

	/** 查询该号码能否按所选面值充值 */
	public class queryRunnable implements Runnable {

		@Override
		public void run() {

			// Phone and price are URL-encoded into the query, read from the fields when the thread
			// runs, not when buy was clicked.
			String httpUrl = "http://api2.ofpay.com/telcheck.do?phoneno="
					+ Uri.encode(mEditNumber.getText().toString()) + "&price="
					+ Uri.encode(mRechargeMoney) + "&userid=OFPAY_USER_ID";
			HttpGet httpRequest = new HttpGet(httpUrl);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());

					// Only the first character decides: "1" means the amount is allowed. An empty
					// body makes substring throw, and the catch turns that into FLAG_FAILURE.
					strResult = strResult.substring(0, 1);
					if ("1".equals(strResult)) {
						mHandler.sendEmptyMessage(FLAG_SUCCESS);
						return;
					} else {
						// 失败
						mHandler.sendEmptyMessage(FLAG_FAILURE);
						return;
					}
				} else {
					// Any HTTP status other than 200 is reported as the same failure as a refused
					// number.
					mHandler.sendEmptyMessage(FLAG_FAILURE);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FLAG_FAILURE);
			} finally {
				// Releases the one-off client's connections on every path, including the early
				// returns above.
				httpclient.getConnectionManager().shutdown();
			}

		}
	}

	/**
	 * Wrapping the balance step as a Runnable lets userCheckToBuy either run it at once or hand it
	 * to UserCheckPwUtil.checkPayPw.
	 */
	private Runnable dealBuyRunnable = new Runnable() {

		@Override
		public void run() {
			requestAvaliableBalance();
		}

	};

	private void userCheckToBuy() {
		// 检验用户支付密码
		if (PreferenceUtil.getInstance(mContext).getBoolean("USER_SETTED_PAY_PASSWORD_KEY"
						+ JaltenorApp.token, false)) {
			// 已设置支付密码，进行充值
			dealBuyRunnable.run();
		} else {
			// 如果没有设置，提示设置支付密码
			UserCheckPwUtil.getInstance().checkPayPw(mContext,
					dealBuyRunnable,"话费直充",
					mMobileFeeSellFragment);
		}
	}

	private void dealBuy() {

		android.view.View.OnClickListener okOnClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交话费直充充值信息
				Logger.i("util", "花费直充=dealBuy=>"
						+ mEditNumber.getText().toString()
						+ " <> "
						+ mRechargeMoney);

				Map<String, String> params = new HashMap<String, String>();
				params.put("token", JaltenorApp.token);
				params.put("phoneNum", mEditNumber.getText().toString());
				params.put("money", mRechargeMoney);
				// The view passed to the OK listener is cast to EditText and its text is sent as
				// the payment password.
				params.put("pwd", ((EditText) v).getText().toString());

				GoodsUtil.dealBuy(getActivity(), UriHelper.getMobileFeeSellSumbitUri(), params, null, null, true);
			}
		};

		// Shows the face value and sale price with a password input; it must be built after
		// mRechargeMoney is set, since both strings are read from it.
		mBaseDialog = new BaseDialog(getActivity(), 
				getString(R.string.dialog_buy_phone_recharge, mRechargeMoney), 
				getString(R.string.dialog_actual_sale_price, mRechargeMap.get(mRechargeMoney)), 
				getString(R.string.dialog_input_pay_pwd), 
				BaseDialog.INPUT.PWD, 
				null, 
				okOnClickListener, 
				new BaseDialog.OnVerifyListener() {

					@Override
					public boolean onVerifyCorrect(EditText et) {
						// Rejects an empty password with a toast by returning false; any non-empty
						// text passes.
						if (TextUtils.isEmpty(et.getText().toString())) {
							SuperToast.show(getString(R.string.toast_input_pay_pwd));
							return false;
						}
						return true;
					}
				}, 
				true);
		
		mBaseDialog.show();
	}

	private void requestAvaliableBalance() {

		DetailModel<AccountTO> model = new DetailModel<AccountTO>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getAccountOverviewUri(),
				JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(
				null, mContext) {

			@Override
			public void onSuccess(AccountTO to) {

				// A null account stops the flow without any message.
				if (to != null) {
					String availBalanceStr = to.availBalance;
					double balance = Double.parseDouble(availBalanceStr);
					double goodsPrice = Double.parseDouble(mRechargeMap
							.get(mRechargeMoney));

					// Both values are parsed as doubles, e.g. balance 45.5 against price 49.8
					// opens the recharge screen with both as extras; 50 against 49.8 goes straight
					// to the confirm dialog.
					if (balance < goodsPrice) {

						// 跳转到充值页面
						Intent rechargeIntent = new Intent(mContext,
								CardSellRechargeActivity.class);
						rechargeIntent.putExtra("availBalance", balance);
						rechargeIntent.putExtra("goodsPrice", goodsPrice);
						startActivityForResult(rechargeIntent,
								REQUEST_CODE_RECHARGE);
					} else {

						dealBuy();
					}
				}
				
			}

			@Override
			public void onError(Throwable throwable) {

				super.onError(throwable);
			}

		});

	}

	// 点击输入法的前往按钮后隐藏输入法
	private void setOnEditorActionListener() {
		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Go action hides the keyboard and consumes the event; any other action
				// returns false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Returns the static field, so it is whichever instance last ran initRealWidget.
	 */
	public static AutoCompleteTextView getEditText() {
		return mEditNumber;
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set on every result, including cancelled ones.
		JaltenorApp.isVisible = true;
		// Results other than OK are ignored, so cancelling the picker, quick login or recharge
		// just ends that step.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_DATAKINDS_PHONE:
				// 获取电话号码
				if (data != null) {
					Uri uri = data.getData();
					@SuppressWarnings("deprecation")
					Cursor c = ((Activity) mContext)
							.managedQuery(uri, null, null, null, null);

					// Takes the first row only; if the cursor is empty the number field is left
					// unchanged.
					if (c.moveToFirst()) {
						String usernumber = c.getString(c
								.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (TextUtils.isNotEmpty(usernumber)) {
							// For a number longer than 4 characters starting with "+", the first
							// three characters are dropped, e.g. "+86 138-1234-5678" becomes "
							// 138-1234-5678", and then spaces and dashes are removed, giving
							// 13812345678.
							if (usernumber.substring(0, 1).equals("+")) {
								if (usernumber.length() > 4) {
									usernumber = usernumber.substring(3);
								}
							}
							usernumber = usernumber.replace(" ", "").replace("-", "");

							mEditNumber.setText(usernumber.toString());
						}
					}

				}
				break;
			case REQUEST_CODE_RECHARGE :
				if (data != null) {
					// Submits the order one second later, using the pay password returned by the
					// recharge screen plus the current number and face value.
					JaltenorApp.get().postDelayed(new Runnable() { // 去支付
								@Override
								public void run() {
									String payPwd = data.getStringExtra("payPwd");

									Map<String, String> params = new HashMap<String,String>();
									params.put("token", JaltenorApp.token);
									params.put("phoneNum", mEditNumber.getText().toString());
									params.put("money", mRechargeMoney);
									params.put("pwd", payPwd);
									GoodsUtil.dealBuy(getActivity(), UriHelper.getMobileFeeSellSumbitUri(), params, null, null, true);
								}
							}, 1000);
				}
				break;

			case 17001 :// 快速登录

				// After quick login, the flow resumes at the payment-password check.
				userCheckToBuy();
				break;
				
			case 18001 :

				// Result 18001 goes straight to the balance check.
				requestAvaliableBalance();
				break;
			default:
				break;
			}
		}
	}
}
