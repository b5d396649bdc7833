/*
 * Runs a bank-transfer top-up flow as five panels inside one fragment, each lazily inflated from a
 * ViewStub, with selectViewStub showing one panel at a time and loading its data. init picks the
 * first panel from the "flag" argument or from the remitStep value the server returns. Step 1
 * loads the bank list and submits a bank id and amount, step 2 shows the account to pay into, and
 * step 3 checks and submits the transfer details before opening IMActivity. Two more panels cover
 * a pending request and an already submitted slip. Shared fields carry data between steps: step
 * 1's RemitTO feeds step 2, and step 2's bankName decides which step 3 fields are required.
 * Cancelling from any panel asks for the pay password, sends the cancel, and returns to step 1.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.BankInfoTO;
import com.jaltenor.trade.mall.data.to.BankTO;
import com.jaltenor.trade.mall.data.to.RechargeResultTO;
import com.jaltenor.trade.mall.data.to.RemitTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.DataTimeConfirmLayout;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DateUtil;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment holding the whole remittance wizard; initView must run before any selectViewStub call
 * because panel switching relies on mViewGroup and the panel containers it fills.
 */
public class BankRechargeFragment extends BaseFragment {

	/**
	 * Inflated root, used both to find the panel containers and to supply the window token when
	 * hiding the keyboard.
	 */
	private View mRootView;

	private Context mContext;
	/**
	 * Stubs that are inflated once, on first use of their panel, by the matching initView* method.
	 */
	private ViewStub mVsStep1;
	private ViewStub mVsStep2;
	private ViewStub mVsStep3;
	private ViewStub mVsOther1;
	private ViewStub mVsOther2;
	/**
	 * Panel containers, hidden and shown as a group by selectViewStub; their order in mViewGroup
	 * fixes the index that selects each panel's setup.
	 */
	private RelativeLayout mRlStep1;
	private RelativeLayout mRlStep2;
	private RelativeLayout mRlStep3;
	private RelativeLayout mRlOther1;
	private RelativeLayout mRlOther2;
	// 存放布局的集合
	private ArrayList<RelativeLayout> mViewGroup;
	/**
	 * Views returned by inflating the stubs; a non-null value means the stub was already inflated
	 * and must not be inflated again.
	 */
	private View mStep1;
	private View mStep2;
	private View mStep3;
	private View mOther1;
	private View mOther2;
	// 汇款的银行
	private Spinner mStep1Spinner;
	// 汇款的金额
	private EditText mStep1InputNum;
	private RelativeLayout mStep1SpinnerLayout;
	private RelativeLayout mStep1InputNumLayout;
	/**
	 * Bank records in the same order as the names in the step 1 spinner, so a spinner position
	 * indexes straight into this list.
	 */
	private List<BankInfoTO> mbankItem;
	private ProgressBar mStep1progressBar;
	private Button mStep1Enter;

	/**
	 * Result of the step 1 apply request; when set, step 2 shows it directly instead of fetching
	 * the pending remittance from the server.
	 */
	protected RemitTO mStep1RemitTO;

	// step2
	private TextView mStep2yourChoiceBank;
	private TextView mStep2yourNeedRemit;
	private TextView mStep2openAccount;
	private TextView mStep2remitBank;
	private TextView mStep2remitId;
	private TextView mStep2remitName;
	private Button mStep2finishPrompt;
	private Button mStep2cancleRemit;

	// step3
	private EditText mStep3inputNum;
	private TextView mStep3remitTime;
	private EditText mStep3remitAddress;
	private EditText mStep3remitName;
	private Spinner mStep3remitType;
	private Button mStep3SubmitPrompt;
	private Button mStep3CanclePrompt;
	private RelativeLayout mStep3inputNumLayout;
	private RelativeLayout mStep3remitTimeLayout;
	private RelativeLayout mStep3remitAddressLayout;
	private RelativeLayout mStep3remitNameLayout;
	private RelativeLayout mStep3remitTypeLayout;

	// other1
	private Button mOther1Enter;
	// other2
	private TextView mOther2Notice;
	private Button mOther2finishPrompt;
	private Button mOther2cancleRemit;

	/**
	 * Amount recorded by setdata alongside the displayed fields.
	 */
	private String mStep2SendMoney;
	/**
	 * Bank name recorded by setdata in step 2 and read by updateMustItems in step 3, so step 2 has
	 * to be shown first for bank-specific required fields to apply.
	 */
	private String bankName;

	/**
	 * Inflates without attaching to the container and keeps the root for later lookups; panel
	 * setup is deferred to onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.bank_recharge, container, false);

		return mRootView;
	}

	/**
	 * init runs here so that getActivity is available for mContext before any view or request is
	 * set up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		// Requires an arguments bundle; a missing "flag" key defaults to 1, which queries the
		// server for the current state, while 2 jumps to step 2 and 3 jumps to the submitted-slip
		// panel.
		int flag = this.getArguments().getInt("flag", 1);
		mContext = getActivity();
		// Views must be looked up before selectViewStub, which indexes mViewGroup.
		initView();
		setEvent();
		if (flag == 2) {
			selectViewStub(mRlStep2);
		} else if (flag == 3) {
			selectViewStub(mRlOther2);
		} else {
			initData();
		}
	}

	private void initData() {
		// 首先判断是否发起汇款，发起后是否已经填写
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getToBankRemitUri(), JaltenorApp.get()
		                        .getApiContext(), null);
		// The response's remitStep chooses the panel: 0 shows the pending-request panel, 1 shows
		// the submitted-slip panel, and any other value, including a missing key (default 2),
		// starts at step 1.
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
		        null, mContext) {

			// The result is handled in onSucess4JSONObject; this override is left empty.
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject resultData, int resultCode,
			        String resultMsg) {
				// A non-200 code only shows a toast, so no panel is made visible in that case.
				if (200 != resultCode) {// 请求异常
					SuperToast.show("未完成汇款信息获取失败");
				} else {
					// optInt is read twice with the same default, so both branches see the same
					// value for a given response.
					if (resultData.optInt("remitStep", 2) == 0) {
						selectViewStub(mRlOther1);
					} else if (resultData.optInt("remitStep", 2) == 1) {
						selectViewStub(mRlOther2);
					} else {
						selectViewStub(mRlStep1);
					}

				}
			}
		});
	}

	private void setEvent() {

	}

	/**
	 * Finds the stubs and panel containers and builds mViewGroup; the add order below sets indices
	 * 0 to 4, which selectViewStub's switch relies on.
	 */
	private void initView() {
		mViewGroup = new ArrayList<RelativeLayout>();
		mVsStep1 = (ViewStub) mRootView
                .findViewById(R.id.vsStep1);
		mVsStep2 = (ViewStub) mRootView
                .findViewById(R.id.vsStep2);
		mVsStep3 = (ViewStub) mRootView
                .findViewById(R.id.vsStep3);
		mVsOther1 = (ViewStub) mRootView
                .findViewById(R.id.vsOther1);
		mVsOther2 = (ViewStub) mRootView
                .findViewById(R.id.vsOther2);
		mRlStep1 = (RelativeLayout) mRootView
                .findViewById(R.id.rlStep1);
		mRlStep2 = (RelativeLayout) mRootView
                .findViewById(R.id.rlStep2);
		mRlStep3 = (RelativeLayout) mRootView
                .findViewById(R.id.rlStep3);
		mRlOther1 = (RelativeLayout) mRootView
                .findViewById(R.id.rlOther1);
		mRlOther2 = (RelativeLayout) mRootView
                .findViewById(R.id.rlOther2);
		mViewGroup.add(mRlStep1);
		mViewGroup.add(mRlStep2);
		mViewGroup.add(mRlStep3);
		mViewGroup.add(mRlOther1);
		mViewGroup.add(mRlOther2);
	}

	/**
	 * Hides every panel, shows the requested one, then runs that panel's view setup and data load
	 * according to its position in mViewGroup. A group not in the list gives index -1, so it is
	 * shown without any setup. The panel is made visible before its views are set up, and each
	 * call re-finds views and re-binds listeners.
	 */
	private void selectViewStub(ViewGroup vg) {
		for (ViewGroup r : mViewGroup) {
			r.setVisibility(View.GONE);
		}
		vg.setVisibility(View.VISIBLE);
		int index = mViewGroup.indexOf(vg);
		switch (index) {
		// Step 1: bank list and amount entry.
		case 0:
			initViewStep1();
			initData4Step1();
			break;
		// Step 2: account details to transfer to.
		case 1:
			initViewStep2();
			initData4Step2();
			break;
		// Step 3: transfer slip form.
		case 2:
			initViewStep3();
			initData4Step3();
			break;
		// Pending-request panel, which has no data to load.
		case 3:
			initViewOther1();
			break;
		// Submitted-slip panel; initViewOther2 runs before the request so the notice view exists
		// when the reply arrives.
		case 4:
			initViewOther2();
			initData4Other2();
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器获取银行列表
	 * */
	private void initData4Step1() {
		// Requests the bank list; on a 200 result the records are stored in mbankItem and their
		// names fill the spinner in the same order, keeping spinner positions aligned with
		// mbankItem.
		DetailModel<BankTO> bankinfo = new DetailModel<BankTO>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getBanksInfoUri(), JaltenorApp.get()
		                        .getApiContext(), null);
		DetailModelUtil.getData(bankinfo, new AbstractDataCallback<BankTO>(
		        null, mContext) {

			@Override
			public void onSuccess(BankTO t) {
				// On a non-200 result the progress bar stays visible and the spinner is not
				// filled, so applyBankRecharge later reports that data is not loaded.
				if (200 != t.resultCode) {// 请求异常
					SuperToast.show("银行列表获取失败");
				} else {
					List<String> bankList = new ArrayList<String>();
					setStep1BankItem(t.banks);
					for (BankInfoTO binfo : t.banks) {
						bankList.add(binfo.name);
					}
					ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(
					                mContext, R.layout.simple_spinner_item,
					                bankList);
					bankAdapter
					        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					mStep1Spinner.setAdapter(bankAdapter);
					// Selects the first bank; the progress bar is then swapped for the spinner.
					mStep1Spinner.setSelection(0, true);
					mStep1progressBar.setVisibility(View.GONE);
					mStep1Spinner.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Fetches the slip already submitted and writes its fields as labelled lines into the notice
	 * text.
	 */
	private void initData4Other2() {
		// 获取已提交的汇款信息
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getRemittanceUri(), JaltenorApp.get()
		                        .getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
		        null, mContext) {

			// The result is handled in onSucess4JSONObject; this override is left empty.
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject resultData, int resultCode,
			        String resultMsg) {
				if (200 != resultCode) {// 请求异常
					SuperToast.show("汇款信息获取失败");
				} else {

					// Missing keys become empty strings, so each label still appears, followed by
					// nothing.
					String remitMoney = resultData.optString("money", "");
					String remitBank = resultData.optString("bank", "");
					String remitType = resultData.optString("type", "");
					String remitTime = resultData.optString("date", "");
					String remitName = resultData.optString("name", "");
					String remitAddress = resultData.optString("address", "");
					// setOther2Notice needs initViewOther2 to have found the view; selectViewStub
					// runs that before this request.
					setOther2Notice("汇款金额：" + remitMoney + "\n"
					        + "汇款银行：" + remitBank + "\n" + "汇款方式："
					        + remitType + "\n" + "汇款时间："
					        + remitTime + "\n"
					        + "汇款人姓名：" + remitName + "\n"
					        + "汇款地址：" + remitAddress);

				}
			}
		});
	}

	/**
	 * Applies the required-field rules for the first remit type, matching the setSelection(0) made
	 * in initViewStep3, then shows them as hints.
	 */
	private void initData4Step3() {
		updateMustItems(0);
		setMustItem();

	}

	/**
	 * 提交汇款凭证
	 * */
	protected void sumbit_remitStep3(String money, int type, String date,
	        String address, String name) {
		// Builds the slip request; the token is sent but removed from the logged copy of the
		// parameters.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);// 用户token
		map.put("money", money);// 金额
		// type is the spinner position plus 3, as computed in cheakStep3.
		map.put("type", String.valueOf(type));// 方式
		// The time text is split at its first colon: everything before it (date and hour) is kept
		// as is, and the minute part is parsed and zero-padded. For text ending in 14:5 the sent
		// value ends in 14:05:00. Non-numeric minutes make parseInt throw NumberFormatException.
		String minuteString = date.substring(date.indexOf(":") + 1);
		String hourString = date.substring(0, date.indexOf(":"));
		int minuteInt = Integer.parseInt(minuteString);
		if (minuteInt < 10) {
			minuteString = "0" + minuteInt;
		} else {
			minuteString = String.valueOf(minuteInt);
		}
		map.put("date", hourString + ":" + minuteString + ":00");// 时间
		map.put("address", address);// 地址
		map.put("name", name);// 姓名
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("token");
		Logger.w("参数", logMap.toString());
		// Sends the slip; a 200 result opens IMActivity with sessionKey "2", and any other result
		// shows the server's message.
		DetailModel<RechargeResultTO> model = new DetailModel<RechargeResultTO>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getRemittanceSlipUri(), JaltenorApp.get()
		                        .getApiContext(), map);
		DetailModelUtil.getData(model,
		        new AbstractDataCallback<RechargeResultTO>(null, mContext) {

			        @Override
			        public void onSuccess(RechargeResultTO t) {
				        if (200 == t.resultCode) {// 正常
					        Intent intent = new Intent(mContext,
					                        IMActivity.class);
					        intent.putExtra("sessionKey", "2");
					        mContext.startActivity(intent);
					        SuperToast.show("请及时联系在线客服确认到账");
				        } else {// 请求异常
					        SuperToast.show(t.resultMsg);
				        }
			        }
		        });
	}

	/**
	 * 步骤三的验证
	 * */
	private boolean cheakStep3() {
		// Checks the step 3 form in a fixed order (amount, amount format, time present, time not
		// in the future, then address and name as required) and shows a toast for the first
		// failure only. The slip is submitted only when every check passes, and the return value
		// reports whether it was.
		boolean isok = false;
		String money = mStep3inputNum.getText().toString();
		// The position is offset by 3 before being sent; position 0 sends "3".
		int type = mStep3remitType.getSelectedItemPosition() + 3;
		String date = mStep3remitTime.getText().toString();
		String address = mStep3remitAddress.getText().toString();
		String name = mStep3remitName.getText().toString();

		if (TextUtils.isEmpty(money)) {
			SuperToast.show("请填写实际汇款金额");
		} else {
			// 最多两位小数
			if (money.startsWith(".") || (money.indexOf(".") >= 0
			        && money.substring(money.indexOf(".") + 1).length() > 2)) {
				// Reached when the amount starts with a dot or has more than two digits after its
				// first dot; "10.123" lands here and "10.12" passes.
				SuperToast.show("输入金额有误");
			} else {
				if (TextUtils.isEmpty(date)) {
					SuperToast.show("请选择时间");
				} else {
					long choiceTime = 0;
					// Parses the text in the same pattern the time dialog is expected to produce;
					// the parsed instant is compared with the device clock.
					SimpleDateFormat sdf = new SimpleDateFormat(
					                "yyyy-MM-dd HH:mm");
					try {
						Date choiceDate = sdf.parse(date);
						choiceTime = choiceDate.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long currentTime = System.currentTimeMillis();
					// A time later than now is refused.
					if (choiceTime > currentTime) {
						SuperToast.show("汇款时间大于当前时间");
					} else {
						// Whether address and name are required comes from updateMustItems for the
						// current bank and remit type.
						if (must_address) {// 地址
							if (TextUtils.isEmpty(address)) {
								SuperToast.show("请填写汇款地址");
							} else {
								if (must_name) {// 姓名
									if (TextUtils.isEmpty(name)) {
										SuperToast.show("请填写汇款人姓名");
									} else {
										isok = true;
									}
								} else {
									isok = true;
								}
							}
						} else {
							if (must_name) {// 姓名
								if (TextUtils.isEmpty(name)) {
									SuperToast.show("请填写汇款人姓名");
								} else {
									isok = true;
								}
							} else {
								isok = true;
							}
						}

					}
				}
			}
		}
		// Submission happens inside the check, so callers must not submit again on a true result.
		if (isok) {
			sumbit_remitStep3(money, type, date, address, name);
		}
		return isok;
	}

	/**
	 * Both start as required and are overwritten by updateMustItems. setMustItem shows the result as
	 * hints.
	 */
	boolean must_address = true;
	/**
	 * Required flags read by cheakStep3 and shown by setMustItem; they keep their last values
	 * until the next updateMustItems call.
	 */
	boolean must_name = true;

	/**
	 * Shows whether address and name are required as a hint on each field, following the flags.
	 */
	private void setMustItem() {
		if (must_address) {
			mStep3remitAddress.setHint("必填");
		} else {
			mStep3remitAddress.setHint("选填");
		}
		if (must_name) {
			mStep3remitName.setHint("必填");
		} else {
			mStep3remitName.setHint("选填");
		}
	}

	/**
	 * 根据汇款方式和银行决定汇款地址、汇款人姓名是否必填
	 * */
	private void updateMustItems(int selectPosition) {
		// Sets the two required flags from the remit type position and bankName. Within each
		// position the three bank substrings are tested in a fixed order and the first match wins.
		// A null, empty or unmatched bankName makes both fields required. For example, position 0
		// with a name containing the first substring makes the address optional and the name
		// required. Positions above 6 leave the flags unchanged.
		switch (selectPosition) {
		case 0:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 1:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 2:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 3:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 4:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 5:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		case 6:
			if (TextUtils.isNotEmpty(bankName) && bankName.contains("工商")) {
				must_address = true;
				must_name = false;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("建设")) {
				must_address = false;
				must_name = true;
			} else if (TextUtils.isNotEmpty(bankName) && bankName.contains("农业")) {
				must_address = true;
				must_name = false;
			}else{
				must_address = true;
				must_name = true;
			}
			break;
		}
	}

	/**
	 * Uses the RemitTO cached by step 1 when present; otherwise, when entered through flag 2 or
	 * the pending-request panel, it fetches the pending remittance from the server. The amount is
	 * passed twice, once for display and once for mStep2SendMoney.
	 */
	private void initData4Step2() {
		if (mStep1RemitTO != null) {
			setdata(mStep1RemitTO.bankName, mStep1RemitTO.money,
			                mStep1RemitTO.remitBankOfDeposit,
			                mStep1RemitTO.remitBank,
			                mStep1RemitTO.remitAccountNo,
			                mStep1RemitTO.remitAccountName, mStep1RemitTO.money);

		} else {
			sumbitRemitBank4Step2();
		}
	}

	/**
	 * Inflates the stub only on first use, because a ViewStub can be inflated once and is removed
	 * from its parent afterwards; the lookups and click bindings below run on every visit.
	 */
	private void initViewOther2() {
		if (mOther2 == null) {
			mOther2 = mVsOther2.inflate();
		}
		mOther2Notice = (TextView) mOther2
                .findViewById(R.id.tv_bank1otherLayout_1);
		mOther2finishPrompt = (Button) mOther2
                .findViewById(R.id.bt_bank1otherLayout_1_finishPrompt);
		mOther2cancleRemit = (Button) mOther2
                .findViewById(R.id.bt_bank1otherLayout_1_cancleRemit);
		mOther2finishPrompt.setOnClickListener(defaultOnClickListener);
		mOther2cancleRemit.setOnClickListener(defaultOnClickListener);

	}
	
	/**
	 * Needs initViewOther2 to have run, or mOther2Notice is null.
	 */
	public void setOther2Notice(String notice){
		mOther2Notice.setText(notice);
	}

	/**
	 * Same one-time inflation as the other panels; its single button moves to step 2.
	 */
	private void initViewOther1() {
		if (mOther1 == null) {
			mOther1 = mVsOther1.inflate();
		}
		mOther1Enter = (Button) mOther1.findViewById(R.id.bt_bank1other_Enter);
		mOther1Enter.setOnClickListener(defaultOnClickListener);
	}

	/**
	 * One-time stub inflation, then lookup of the step 2 labels and binding of its two buttons to
	 * the shared click handler.
	 */
	private void initViewStep2() {
		if (mStep2 == null) {
			mStep2 = mVsStep2.inflate();
		}
		mStep2finishPrompt = (Button) mStep2
                .findViewById(R.id.bt_Bank2_finishPrompt);
		mStep2yourChoiceBank = (TextView) mStep2
                .findViewById(R.id.tv_Bank2_yourChoiceBank);
		mStep2yourNeedRemit = (TextView) mStep2
                .findViewById(R.id.tv_Bank2_yourNeedRemit);
		mStep2remitBank = (TextView) mStep2
                .findViewById(R.id.tv_Bank2_remitBank);
		mStep2openAccount = (TextView) mStep2
                .findViewById(R.id.tv_Bank2_openAccount);
		mStep2remitId = (TextView) mStep2.findViewById(R.id.tv_Bank2_remitId);
		mStep2remitName = (TextView) mStep2
                .findViewById(R.id.tv_Bank2_remitName);

		mStep2cancleRemit = (Button) mStep2
                .findViewById(R.id.bt_Bank2_cancleRemit);
		mStep2finishPrompt.setOnClickListener(defaultOnClickListener);
		mStep2cancleRemit.setOnClickListener(defaultOnClickListener);
	}

	/**
	 * 显示汇款信息
	 * */
	public void setdata(String bankName, String money, String remitBankOfDeposit,
	        String remitBank, String remitAccountNo, String remitAccountName, String monery) {
		// Stores the bank name before showing it, so step 3 can later choose its required fields
		// from it.
		this.bankName = bankName;
		mStep2yourChoiceBank.setText(bankName);
		mStep2yourNeedRemit.setText(money);
		mStep2openAccount.setText(remitBankOfDeposit);
		mStep2remitBank.setText(remitBank);
		mStep2remitId.setText(remitAccountNo);
		mStep2remitName.setText(remitAccountName);
		mStep2SendMoney = monery;
	}

	/**
	 * Inflates step 3 once, then fills the remit type spinner from a string array resource and
	 * wires focus highlighting, click handling and the type listener that refreshes required
	 * fields.
	 */
	private void initViewStep3() {
		if (mStep3 == null) {
			mStep3 = mVsStep3.inflate();
		}
		mStep3remitType = (Spinner) mStep3
                .findViewById(R.id.spinner_Bank3_remitType);
		ArrayAdapter<CharSequence> _adapter = ArrayAdapter
                        .createFromResource(mContext,
                                        R.array.spinner_remitType,
                                        R.layout.simple_spinner_item);
		_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mStep3remitType.setAdapter(_adapter);
		// Selects the first type; initData4Step3 applies the matching rules explicitly for this
		// position.
		mStep3remitType.setSelection(0, true);

		// 区域
		mStep3inputNumLayout = (RelativeLayout) mStep3
                .findViewById(R.id.rl_Bank3_inputMoneryArea);
		mStep3remitTypeLayout = (RelativeLayout) mStep3
                .findViewById(R.id.rl_Bank3_remitTypeArea);
		mStep3remitTimeLayout = (RelativeLayout) mStep3
                .findViewById(R.id.rl_Bank3_remitTimeArea);
		mStep3remitAddressLayout = (RelativeLayout) mStep3
                .findViewById(R.id.rl_Bank3_remitAddressArea);
		mStep3remitNameLayout = (RelativeLayout) mStep3
                .findViewById(R.id.rl_Bank3_remitNameArea);
		// edit
		mStep3remitTime = (TextView) mStep3
                .findViewById(R.id.tv_Bank3_remitTime);
		mStep3remitAddress = (EditText) mStep3
                .findViewById(R.id.et_Bank3_remitAddress);
		mStep3remitName = (EditText) mStep3.findViewById(R.id.et_Bank3_remitName);
		// button
		mStep3SubmitPrompt = (Button) mStep3
                .findViewById(R.id.bt_Bank3_SubmitPrompt);
		mStep3CanclePrompt = (Button) mStep3
                .findViewById(R.id.bt_Bank3_CanclePrompt);
		mStep3inputNum = (EditText) mStep3
                .findViewById(R.id.et_Bank3_inputNum);

		// 点击事件
		mStep3SubmitPrompt.setOnClickListener(defaultOnClickListener);
		mStep3CanclePrompt.setOnClickListener(defaultOnClickListener);
		mStep3remitTime.setOnClickListener(defaultOnClickListener);

		// Touching the type spinner hides the keyboard, moves focus to it and highlights only its
		// frame; returning false lets the spinner still handle the touch and open its list.
		mStep3remitType.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSoftKeyBoard();

				mStep3remitType.requestFocus();
				mStep3remitName.clearFocus();
				mStep3remitAddress.clearFocus();
				mStep3inputNum.clearFocus();
				mStep3remitTime.clearFocus();

				mStep3remitType.setFocusable(true);
				mStep3remitType.setFocusableInTouchMode(true);

				mStep3remitTypeLayout
                                .setBackgroundResource(R.drawable.spinner_text_check_bg);
				mStep3remitNameLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3remitAddressLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3inputNumLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3remitTimeLayout
                                .setBackgroundResource(R.drawable.spinner_text_defant_bg);

				return false;
			}
		});

		// Same handling for the time field, with its frame highlighted; returning false lets the
		// click that opens the time dialog still fire.
		mStep3remitTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSoftKeyBoard();

				mStep3remitTime.requestFocus();
				mStep3remitName.clearFocus();
				mStep3remitAddress.clearFocus();
				mStep3inputNum.clearFocus();
				mStep3remitType.clearFocus();

				mStep3remitTime.setFocusable(true);
				mStep3remitTime.setFocusableInTouchMode(true);

				mStep3remitTimeLayout
                                .setBackgroundResource(R.drawable.spinner_text_check_bg);
				mStep3remitNameLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3remitAddressLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3inputNumLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep3remitTypeLayout
                                .setBackgroundResource(R.drawable.spinner_text_defant_bg);

				return false;
			}
		});

		// 根据汇款方式更新必填项
		mStep3remitType
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                        long id) {
                                // Recomputes and redisplays the required fields whenever the type
                                // changes, using the bankName recorded in step 2.
                                updateMustItems(position);
                                setMustItem();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });

		setStep3Event();
	}

	/**
	 * Text fields highlight their own frame on gaining focus and reset it on losing focus; gaining
	 * focus also resets the two spinner-style frames, which have no focus listener of their own.
	 */
	private void setStep3Event() {
		mStep3remitAddress
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                        mStep3remitAddressLayout
                                                        .setBackgroundResource(R.drawable.edit_text_check_bg);
                                        mStep3remitTypeLayout
                                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
                                        mStep3remitTimeLayout
                                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
                                } else {
                                        mStep3remitAddressLayout
                                                        .setBackgroundResource(R.drawable.edit_text_defant_bg);
                                }
                        }
                });

		mStep3remitName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mStep3remitNameLayout
                                        .setBackgroundResource(R.drawable.edit_text_check_bg);
					mStep3remitTypeLayout
                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
					mStep3remitTimeLayout
                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mStep3remitNameLayout
                                        .setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});

		mStep3inputNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mStep3inputNumLayout
                                        .setBackgroundResource(R.drawable.edit_text_check_bg);
					mStep3remitTypeLayout
                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
					mStep3remitTimeLayout
                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mStep3inputNumLayout
                                        .setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});
	}

	/**
	 * Shows the time accepted from the dialog; cheakStep3 reads it back from this view.
	 */
	private void setStep3remitTime(String input) {
		mStep3remitTime.setText(input);
	}

	/**
	 * One-time inflation of step 1, then lookup of the bank spinner, progress bar and amount
	 * field; the spinner stays hidden behind the progress bar until initData4Step1 fills it.
	 */
	private void initViewStep1() {
		if (mStep1 == null) {
			mStep1 = mVsStep1.inflate();
		}
		mStep1SpinnerLayout = (RelativeLayout) mStep1
                .findViewById(R.id.rl_Bank1_inPutArea);
		mStep1Spinner = (Spinner) mStep1.findViewById(R.id.spinner_Bank1);
		mStep1progressBar = (ProgressBar) mStep1
                .findViewById(R.id.progressBar_Bank1);
		mStep1InputNumLayout = (RelativeLayout) mStep1
                .findViewById(R.id.rl_Bank1_inputMoneryArea);
		mStep1InputNum = (EditText) mStep1.findViewById(R.id.rl_Ali_inputNum);
		mStep1Enter = (Button) mStep1.findViewById(R.id.bt_Bank1_Enter);
		mStep1Enter.setOnClickListener(defaultOnClickListener);

		// Touching the bank spinner highlights it, resets the amount frame, moves focus and hides
		// the keyboard; returning false keeps the spinner's own touch handling.
		mStep1Spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mStep1SpinnerLayout
                                .setBackgroundResource(R.drawable.spinner_text_check_bg);
				mStep1InputNumLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
				mStep1Spinner.requestFocus();
				mStep1InputNum.clearFocus();
				closeSoftKeyBoard();
				return false;
			}
		});

		// The amount frame follows its field's focus; the spinner frame is reset only when the
		// amount field gains focus.
		mStep1InputNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mStep1InputNumLayout
                                        .setBackgroundResource(R.drawable.edit_text_check_bg);
					mStep1SpinnerLayout
                                        .setBackgroundResource(R.drawable.spinner_text_defant_bg);
				} else {
					mStep1InputNumLayout
                                        .setBackgroundResource(R.drawable.edit_text_defant_bg);
				}
			}
		});

	}

	/**
	 * Shared click router for every button and the step 3 time field, all of which are bound to
	 * defaultOnClickListener; ids not listed are ignored.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bank1other_Enter:// 进入汇款信息页
			// Moves from the pending-request panel to step 2, which then fetches the pending data
			// because mStep1RemitTO may be null.
			selectViewStub(mRlStep2);
			break;
		case R.id.bt_bank1otherLayout_1_finishPrompt:// 进入在线客服

			// Opens IMActivity with sessionKey "1".
			Intent intent = new Intent(mContext, IMActivity.class);
			intent.putExtra("sessionKey", "1");
			mContext.startActivity(intent);

			break;
		case R.id.bt_bank1otherLayout_1_cancleRemit:// 取消汇款
			// The three cancel buttons all go through the same password-confirmed cancel.
			cancleRecharge();
			break;
		case R.id.bt_Bank1_Enter:// 申请汇款，进入下一页
			applyBankRecharge();
			break;
		case R.id.bt_Bank2_finishPrompt:// 进入提交凭证
			selectViewStub(mRlStep3);
			break;
		case R.id.bt_Bank2_cancleRemit:// 取消汇款
			cancleRecharge();
			break;
		case R.id.tv_Bank3_remitTime:// 选择汇款时间
			setTime();
			break;
		case R.id.bt_Bank3_SubmitPrompt:// 提交凭证
			// The result is ignored here because cheakStep3 submits on its own.
			cheakStep3();
			break;
		case R.id.bt_Bank3_CanclePrompt:// 点击取消汇款
			cancleRecharge();
			break;
		}

	}

	/**
	 * Highlights the time frame and resets the others, then opens a date-time dialog whose confirm
	 * either rejects the value with a toast or writes it into the time field.
	 */
	private void setTime() {
		// The frames exist only after step 3 has been set up, hence the null check.
		if (mStep3remitTimeLayout != null) {
			mStep3remitTimeLayout
                                .setBackgroundResource(R.drawable.spinner_text_check_bg);
			mStep3remitTypeLayout
                                .setBackgroundResource(R.drawable.spinner_text_defant_bg);
			mStep3remitNameLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
			mStep3remitAddressLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
			mStep3inputNumLayout
                                .setBackgroundResource(R.drawable.edit_text_defant_bg);
		}
		final DataTimeConfirmLayout layout = new DataTimeConfirmLayout(mContext);
		layout.setCurrentTimeIs0();
		DialogHelper.dataTimeConfirmDialog(layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = layout.getTime();
				// Times that DateUtil reports as invalid are not written, so the field keeps its
				// previous text.
				if (DateUtil.isInvalidTime(input)) {
					SuperToast.show("请设置有效的汇款时间");
				} else {
					setStep3remitTime(input);
				}
			}
		});
	}

	/**
	 * Checks the step 1 amount and picks the selected bank. parseInt accepts only whole numbers,
	 * so "12.5" gets the format toast, and values outside 1 to 999999 are refused. The selected
	 * spinner position indexes mbankItem, which stays null until the bank list loads successfully.
	 */
	private void applyBankRecharge() {
		String monery = mStep1InputNum.getText().toString();
		if (TextUtils.isEmpty(monery)) {
			SuperToast.show("请输入汇款金额");
		} else {
			int i_monery = 0;
			try {
				i_monery = Integer.parseInt(monery);
			} catch (Exception e) {
				SuperToast.show("请输入正确的汇款金额格式");
				return;
			}
			if (i_monery < 1 || i_monery > 999999) {
				SuperToast.show("汇款金额最低1元，最多999999元");
			} else if (mbankItem != null && mStep1Spinner.getSelectedItemPosition() >= 0) {
				BankInfoTO infoTO = mbankItem.get(mStep1Spinner.getSelectedItemPosition());
				sumbitRemitBank(String.valueOf(infoTO.id), monery);
			} else {
				SuperToast.show("数据未完成加载，还不能提交");
			}
		}

	}

	/**
	 * Applies for a remittance with the bank id and amount; the token is sent but removed from the
	 * logged parameters.
	 */
	private void sumbitRemitBank(String id, String monery) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);// 用户token
		map.put("bankId", id);// 银行id
		map.put("money", monery);// 金额
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("token");
		Logger.w("参数", logMap.toString());
		DetailModel<RemitTO> model = new DetailModel<RemitTO>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getBankRemitUri(), JaltenorApp.get()
		                        .getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<RemitTO>(null,
		        mContext) {
			@Override
			public void onSuccess(RemitTO t) {
				// On success the keyboard is hidden and the result is cached before switching, so
				// initData4Step2 shows it without another request.
				if (200 == t.resultCode) {// 正常
					hidInputMethod();
					mStep1RemitTO = t;
					selectViewStub(mRlStep2);
				} else {// 请求异常
					SuperToast.show("申请汇款失败");
				}
			}

		});
	}

	/**
	 * Fetches the pending remittance using only the token, from the same endpoint the step 1 apply
	 * uses, and shows it on step 2 through setdata.
	 */
	private void sumbitRemitBank4Step2() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);// 用户token
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("token");
		Logger.w("参数", logMap.toString());
		DetailModel<RemitTO> model = new DetailModel<RemitTO>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getBankRemitUri(), JaltenorApp.get()
		                        .getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<RemitTO>(null,
		        mContext) {
			@Override
			public void onSuccess(RemitTO t) {
				if (200 == t.resultCode) {// 正常

					setdata(t.bankName, t.money, t.remitBankOfDeposit,
					                t.remitBank, t.remitAccountNo,
					                t.remitAccountName, t.money);

				} else {// 请求异常
					SuperToast.show("获取汇款数据失败");
				}
			}

		});
	}

	/**
	 * Keeps the bank records whose order matches the spinner entries.
	 */
	private void setStep1BankItem(List<BankInfoTO> banks) {
		mbankItem = banks;
	}

	/**
	 * Fills the step 1 spinner from plain names and reveals it, the same way initData4Step1 does,
	 * but leaves mbankItem untouched; step 1's views must already exist.
	 */
	public void setStep1BankTypeItems(List<String> bankList) {
		ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(mContext,
		                R.layout.simple_spinner_item, bankList);
		bankAdapter
		        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mStep1Spinner.setAdapter(bankAdapter);
		mStep1Spinner.setSelection(0, true);
		mStep1progressBar.setVisibility(View.GONE);
		mStep1Spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts a cancel by first requesting the account overview; the password dialog opens only
	 * when that request reports success.
	 */
	private void cancleRecharge() {
		DetailModel<AccountTO> model = new DetailModel<AccountTO>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getAccountOverviewUri(), JaltenorApp.get()
		                        .getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<AccountTO>(
		        null, mContext) {

			@Override
			public void onSuccess(AccountTO t) {
				dealResData(t);
			}

		});
	}

	/**
	 * Shows a dialog asking for the pay password. The verify listener refuses empty input with a
	 * toast, and the confirm listener casts its view to EditText, so BaseDialog is relied on to
	 * pass its input field there.
	 */
	private void dealResData(AccountTO t) {
		new BaseDialog(getActivity(), getString(R.string.dialog_need_safe_verify),
		                null, getString(R.string.dialog_input_pay_pwd),
		                BaseDialog.INPUT.PWD, null, new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        cancleRemit(((EditText) v).getText().toString());
			        }

		        }, new BaseDialog.OnVerifyListener() {

			        @Override
			        public boolean onVerifyCorrect(EditText et) {
				        if (TextUtils.isEmpty((et.getText().toString()))) {
					        SuperToast.show(getString(R.string.toast_input_pay_pwd));
					        return false;
				        }
				        return true;
			        }
		        }, true).show();
	}

	/**
	 * Sends the cancel with the token and the entered password.
	 */
	private void cancleRemit(String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);// 用户token
		map.put("pwd", pwd);// 密码
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(
		                JaltenorApp.get().getRequestQueue(),
		                UriHelper.getCancleBankRemitUri(), JaltenorApp.get()
		                        .getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
		        null, mContext) {
			@Override
			public void onSucess4JSONObject(JSONObject resultData, int resultCode,
			        String resultMsg) {
				// Any non-200 code shows the wrong-password toast, whatever the cause. On success
				// step 1 is shown again, which reloads the bank list.
				if (200 == resultCode) {// 正常
					SuperToast.show("汇款取消成功");
					selectViewStub(mRlStep1);
				} else {// 请求异常
					SuperToast.show("支付密码错误");
				}
			}

			// The result is handled in onSucess4JSONObject; this override is left empty.
			@Override
			public void onSuccess(JSONObject t) {
			}

		});
	}

	/**
	 * Hides the keyboard using the fragment root's window token.
	 */
	private void hidInputMethod() {
		InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
	}

	/**
	 * Created as an instance field, so it already exists when the initView* methods bind it after
	 * onActivityCreated; every binding sends clicks to onBtnClick.
	 */
	private View.OnClickListener defaultOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBtnClick(v);
		}
	};
}
