/*
 * Lets the user register a bank account for withdrawals. It loads the bank list from the server
 * into a spinner, then checks that account number, holder name, province, city and a bank are
 * filled in. It then posts them to the add-withdraw-account endpoint. Setup runs once the host
 * activity exists: the fragment arguments give two withdrawal flags, views are bound and listeners
 * wired, and then the bank request starts. The loaded list is kept in bankItem so the spinner
 * position chosen at submit can be turned into a bank id. On a successful add, WithdrawActivity
 * opens with the two flags and a withdrawal id.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.BankInfoTO;
import com.jaltenor.trade.mall.data.to.BankTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.WithdrawActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加银行提现用户信息
 */
public class BankAddWithDrawFragment extends BaseFragment {
	private Context mContext;
	private View mRootView;
	private Spinner mSpinnerBankType;
	private ProgressBar mProgressBar;
	private EditText mEtbankId; // 银行账号
	private EditText mEtbankName; // 开户人姓名
	private EditText mEtbankProvince; // 账号开户省份
	private EditText mEtbankCity; // 账号开市级
	private Button mBtnext; // 下一步
	/**
	 * Copied from the fragment arguments in init, false when absent. Together with
	 * hasTodayWithdraw it decides whether WithdrawActivity later gets the server's withdrawId or
	 * -1.
	 */
	private boolean hasWithdraw;
	private boolean hasTodayWithdraw;
	/**
	 * Null until the bank request succeeds with result code 200; its order matches the spinner
	 * entries.
	 */
	private List<BankInfoTO> bankItem; // 记录银行列表

	/**
	 * These rows swap between a default and a highlighted drawable to show which field is active.
	 */
	private RelativeLayout mEtbankNameLayout; // 开户人姓名布局
	private RelativeLayout mSpinnerBankTypeLayout; // 银行布局
	private RelativeLayout mEtbankIdLayout; // 银行账号布局
	private RelativeLayout mEtbankProvinceLayout; // 省份布局
	private RelativeLayout mEtbankCityLayout; // 市级布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.add_bankuser_withdraw, container,
				false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here so that getActivity() is available for mContext and mRootView is already
		// inflated.
		init();
	}

	private void init() {
		Bundle bundle = getArguments();
		hasWithdraw = bundle.getBoolean("hasWithdraw", false);
		hasTodayWithdraw = bundle.getBoolean("hasTodayWithdraw", false);
		this.mContext = getActivity();
		// initView must come before initData, because the bank callback writes into
		// mSpinnerBankType and mProgressBar, which initView binds.
		initView();
		initData();
	}

	/**
	 * 初始化数据获得银行类型
	 * 
	 * 
	 */
	private void initData() {
		// The parameter map is null here, unlike addAccount, which sends its form fields.
		DetailModel<BankTO> model = new DetailModel<BankTO>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getBanksInfoUri(), JaltenorApp
				.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<BankTO>(null,
				mContext) {
			@Override
			public void onSuccess(BankTO t) {
				// Any other result code leaves the progress bar showing and the spinner hidden.
				// bankItem then stays null, so submitting shows the choose-bank toast.
				if (t.resultCode == 200) {
					List<String> bankList = new ArrayList<String>();
					bankItem = t.banks;
					for (BankInfoTO binfo : t.banks) {
						bankList.add(binfo.name);
					}
					ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(
							mContext, R.layout.simple_spinner_item, bankList);
					bankAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					mSpinnerBankType.setAdapter(bankAdapter);
					// Preselects the first bank as the default choice.
					mSpinnerBankType.setSelection(0, true);
					// The progress bar and spinner swap visibility only here, so the spinner
					// appears only after the banks arrive.
					mProgressBar.setVisibility(View.GONE);
					mSpinnerBankType.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		mSpinnerBankType = (Spinner) mRootView
				.findViewById(R.id.spinner_AWA_bankType);
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.pb_AWA_bankType);
		mEtbankId = (EditText) mRootView.findViewById(R.id.et_AWA_bankId);
		mEtbankName = (EditText) mRootView.findViewById(R.id.et_AWA_bankName);
		mEtbankProvince = (EditText) mRootView
				.findViewById(R.id.et_AWA_bankProvince);
		mEtbankCity = (EditText) mRootView.findViewById(R.id.et_AWA_bankCity);
		mEtbankCity
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						closeSoftKeyBoard();
						// Returning false leaves the action unconsumed, so the editor's default
						// handling still runs after the keyboard is closed.
						return false;
					}
				});

		mBtnext = (Button) mRootView.findViewById(R.id.bt_AWA_next);
		mBtnext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in screen order, and the first empty one stops submission
				// with its own toast.
				String account = mEtbankId.getText().toString();
				if (TextUtils.isEmpty(account)) {
					SuperToast.show("请输入提现银行账号");
					return;
				}
				String name = mEtbankName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					SuperToast.show("请填写开户人姓名");
					return;
				}
				String province = mEtbankProvince.getText().toString();
				if (TextUtils.isEmpty(province)) {
					SuperToast.show("请选择账号开户地省");
					return;
				}
				String city = mEtbankCity.getText().toString();
				if (TextUtils.isEmpty(city)) {
					SuperToast.show("请选择账号开户地市");
					return;
				}
				// Spinner positions map straight onto bankItem because bankList is built from
				// t.banks in the same order. A click before the bank list has loaded shows a toast.
				int position = mSpinnerBankType.getSelectedItemPosition();
				if (bankItem == null || position < 0 || position >= bankItem.size()) {
					SuperToast.show("请选择提现银行");
					return;
				}
				// The bank's id, not its displayed name, is sent. It is converted to text because
				// the parameter map holds only strings.
				String bankId = String.valueOf(bankItem.get(position).id);
				addAccount(account, name, province, city, bankId);
			}
		});

		mSpinnerBankTypeLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_AWA_bankType);
		// The spinner row starts in its default look; setEvent switches it to highlighted on
		// touch.
		mSpinnerBankTypeLayout
				.setBackgroundResource(R.drawable.spinner_text_defant_bg);
		mEtbankIdLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_AWA_bankIdArea);
		mEtbankNameLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_AWA_bankNameArea);
		mEtbankProvinceLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_AWA_bankProvinceArea);
		mEtbankCityLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_AWA_bankCityArea);
		setEvent();
	}

	/**
	 * 组件事件
	 */
	private void setEvent() {
		// Touching the spinner highlights its row, resets every text row, takes focus off the edit
		// texts and closes the keyboard. Returning false lets the spinner still handle the touch
		// and open its dropdown.
		mSpinnerBankType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSpinnerBankTypeLayout
						.setBackgroundResource(R.drawable.spinner_text_check_bg);
				mEtbankIdLayout
						.setBackgroundResource(R.drawable.edit_text_defant_bg);
				mEtbankNameLayout
						.setBackgroundResource(R.drawable.edit_text_defant_bg);
				mEtbankProvinceLayout
						.setBackgroundResource(R.drawable.edit_text_defant_bg);
				mEtbankCityLayout
						.setBackgroundResource(R.drawable.edit_text_defant_bg);
				mSpinnerBankType.requestFocus();
				mEtbankId.clearFocus();
				mEtbankName.clearFocus();
				mEtbankProvince.clearFocus();
				mEtbankCity.clearFocus();
				mSpinnerBankType.setFocusable(true);
				mSpinnerBankType.setFocusableInTouchMode(true);
				closeSoftKeyBoard();
				return false;
			}
		});

		// Each edit text highlights its own row while focused and clears the spinner row's
		// highlight, undoing what the spinner touch set. Losing focus returns only its own row to
		// default.
		mEtbankId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtbankIdLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
					mSpinnerBankTypeLayout
							.setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mEtbankIdLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});

		mEtbankName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtbankNameLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
					mSpinnerBankTypeLayout
							.setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mEtbankNameLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});

		mEtbankProvince.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtbankProvinceLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
					mSpinnerBankTypeLayout
							.setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mEtbankProvinceLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
		mEtbankCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEtbankCityLayout
							.setBackgroundResource(R.drawable.edit_text_check_bg);
					mSpinnerBankTypeLayout
							.setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mEtbankCityLayout
							.setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});

	}

	/**
	 * 请求服务器添加用户
	 * 
	 */
	private void addAccount(String account, String name, String province,
			String city, String bankId) {
		// These are the request parameters. The token is read from JaltenorApp's static field at
		// call time.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("account", account);
		map.put("name", name);
		map.put("province", province);
		map.put("city", city);
		map.put("bankId", bankId);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp
				.get().getRequestQueue(), UriHelper.getaddWithdrawAccountUri(),
				JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
				null, mContext) {

			// Has no body; the result is handled in onSucess4JSONObject below.
			@Override
			public void onSuccess(JSONObject t) {

			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,
					String resultMsg) {
				if (resultCode != 200) {
					// Falls back to a fixed failure text when the server's message is empty.
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "添加提现用户失败"
							: resultMsg);
				} else {
					SuperToast.show("添加提现用户成功");
					// If a withdrawal exists or one was made today, WithdrawActivity opens with
					// withdrawId -1. A toast then says an application was already submitted today.
					if (hasWithdraw || hasTodayWithdraw) {
						Intent intent = new Intent(mContext,
								WithdrawActivity.class);
						intent.putExtra("withdrawId", -1);
						intent.putExtra("hasWithdraw", hasWithdraw);
						intent.putExtra("hasTodayWithdraw", hasTodayWithdraw);
						mContext.startActivity(intent);
						SuperToast.show("您今天已经提交过提现申请了，请明天再试吧");
					} else {
						// The id comes from the response: withdrawId 12 in the JSON gives 12, and
						// a response without that key gives -1.
						int withdrawId = t.optInt("withdrawId", -1);
						Intent intent = new Intent(mContext,
								WithdrawActivity.class);
						intent.putExtra("withdrawId", withdrawId);
						intent.putExtra("hasWithdraw", hasWithdraw);
						intent.putExtra("hasTodayWithdraw", hasTodayWithdraw);
						mContext.startActivity(intent);
					}
				}
			}

			@Override
			public void onError(Throwable exception) {
				SuperToast.show("添加提现用户失败");
				// Shows the failure toast first, then lets the base callback do its own error
				// handling.
				super.onError(exception);
			}
		});

	}
}
