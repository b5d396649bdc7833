/*
 * Runs a three-step withdrawal screen: step 1 lists the user's withdraw accounts, step 2 loads the
 * chosen account's balance and checks an amount, and step 3 loads a fee summary and submits the
 * withdrawal with a pay password. All three steps live in one root layout and are switched by
 * visibility; the step 2 and step 3 views are inflated lazily from ViewStubs on first use. curPage
 * records the visible step, and onBackPressed uses it to walk back. The intent extras hasWithdraw,
 * hasTodayWithdraw and withdrawId decide in onResume which step is shown first. Most server calls
 * build a DetailModel, attach a ChangedListener, start the loading indicator, and dismiss it in
 * both onError and onChanged.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.WithdrawAccountInfoTO;
import com.jaltenor.trade.mall.data.to.WithdrawAccountTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.NavigationBarWidget;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 账户提现 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shown as the navigation bar title, which onResume sets again on every resume.
	 */
	private static final String TITLE_STYLE_ACCOUNT = "账户提现";
	private ListView lv_WD_acount; // 账户列表
	/**
	 * Set only by getAccounts when the server answers 200; while it is null, getCount reports zero
	 * rows.
	 */
	private List<WithdrawAccountInfoTO> accounts;
	private Button bt_WD_addAcount; // 添加账户
	private RelativeLayout rl_WD_step1Layout; // 账户列表部分
	private RelativeLayout rl_WD_step2Layout; // 提现部分
	private RelativeLayout rl_WD_step3Layout; // 最后确认部分
	private Context mContext;
	private View step2RootView;
	private ViewStub vs_WD_step2Layout;
	private TextView tv_WD2_notice;
	private EditText rl_Bank3_inputNum;
	private RelativeLayout rl_Bank3_inputNumLayout;
	private AccountAdapter adapter;
	private View rootView;
	private Button bt_WD2_NextStep;
	private Drawable nextStepBg;
	private ViewStub vs_WD_step3Layout;
	private View step3RootView;
	private TextView tv_WD3_data;
	private Button bt_WD3_immediately;
	private Button bt_WD3_cancle;
	/**
	 * Read from the intent. When true, onResume opens step 3 directly, initWithDrawInfo sends only
	 * the token, and Back from step 3 finishes the activity.
	 */
	private boolean hasWithdraw;
	/**
	 * When true, tapping an account only shows a toast; the value is also forwarded to
	 * AddWithdrawAcctActivity.
	 */
	private boolean hasTodayWithdraw;
	protected double balance;
	/**
	 * Balance minus labour and bank fees, set in initBlanceInfo; the entered amount may not exceed
	 * it.
	 */
	private double maxWithdraw;
	/**
	 * -1 means no preset account; any other value makes onResume skip the list and open step 2 for
	 * that account.
	 */
	private int withdrawId;
	private TextView tv_WD3_data_prompt;
	private TextView tv_prompt;
	/**
	 * Raw amount text from step 2, later sent as "money" by initWithDrawInfo.
	 */
	private String _monery;
	private View.OnClickListener delOnClickListener;
	private boolean isEdit;
	private NavigationBarWidget bar;
	protected String curAccount;
	/**
	 * -1 means no account is selected; Back from step 2 resets it to -1.
	 */
	protected int curid = -1;
	/**
	 * Visible step: 1 is the list, 2 is the amount, 3 is the confirmation.
	 */
	protected int curPage = 1;

	@Override
	protected View getMainViewInOnCreateMethod() {
		// The adapter must exist before setEvent attaches it to the list. The intent extras read
		// here are used only later, in onResume.
		mContext = this;
		rootView = View.inflate(mContext, R.layout.withdraw_step1_activity,
				null);
		adapter = new AccountAdapter();
		initView();
		setEvent();
		hasWithdraw = getIntent().getBooleanExtra("hasWithdraw", false);
		hasTodayWithdraw = getIntent().getBooleanExtra("hasTodayWithdraw",
				false);
		withdrawId = getIntent().getIntExtra("withdrawId", -1);
		return rootView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	private void setEvent() {
		lv_WD_acount.setAdapter(adapter);
		bt_WD_addAcount.setOnClickListener(this);
		// Row clicks move from step 1 to step 2 for the tapped account.
		lv_WD_acount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The daily-limit check happens before any account is read, so no row can open
				// step 2 on such a day.
				if (hasTodayWithdraw) {
					SuperToast.show("您今天已经提交过提现申请了，请明天再试吧");
				} else {
					WithdrawAccountInfoTO infoTO = accounts.get(position);
					if (!isEdit) { // 只有在没编辑的时候点击item才有效果
						curid = infoTO.id;
						curAccount = infoTO.account;
						rl_WD_step1Layout.setVisibility(View.GONE);
						rl_WD_step2Layout.setVisibility(View.VISIBLE);
						// A ViewStub can be inflated only once, so the null check guards it.
						// setStep2Event must bind the views before initBlanceInfo writes into
						// them.
						if (step2RootView == null) {
							step2RootView = vs_WD_step2Layout.inflate();
							setStep2Event();
						}
						initBlanceInfo();
						curPage = 2;
					}
				}
			}
		});
		// Shared by every row's delete icon; the tag is the account id as a String, set in
		// getView.
		delOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				delAccount(id);
			}
		};
	}

	/**
	 * Binds the step 2 widgets after the stub is inflated, and registers this activity as the
	 * click handler for Next.
	 */
	protected void setStep2Event() {
		tv_WD2_notice = (TextView) step2RootView
				.findViewById(R.id.tv_WD2_notice);
		rl_Bank3_inputNum = (EditText) step2RootView
				.findViewById(R.id.rl_Bank3_inputNum);
		bt_WD2_NextStep = (Button) step2RootView
				.findViewById(R.id.bt_WD2_NextStep);
		bt_WD2_NextStep.setOnClickListener(this);
		// Keeps the original background so initBlanceInfo can restore it after swapping in the
		// disabled look.
		nextStepBg = bt_WD2_NextStep.getBackground();
		// Looked up through rootView, whose hierarchy now includes the inflated step 2 content.
		rl_Bank3_inputNumLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_WD2_inputMoneryArea);
		rl_Bank3_inputNum
				.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							rl_Bank3_inputNumLayout
									.setBackgroundResource(R.drawable.edit_text_check_bg);
						} else {
							rl_Bank3_inputNumLayout
									.setBackgroundResource(R.drawable.edit_text_defant_bg);
						}
					}
				});
	}

	/**
	 * Loads the balance and fees for curid and switches step 2 between a disabled state and an
	 * input state.
	 */
	private void initBlanceInfo() {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getBalanceInfoUri(String.valueOf(curid)),
				JaltenorApp.get().getApiContext(), null);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
				SuperToast.show("资金数据获取失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					int code = js.optInt("resultCode", -1);
					if (code == 200) {
						balance = js.optDouble("balance", 0.0);
						double labourFee = js.optDouble("labourFee", 0.0);
						double bankFee = js.optDouble("bankFee", 0.0);
						// Example: balance 100, labourFee 2, bankFee 3 gives maxWithdraw 95, shown
						// as "95.00".
						maxWithdraw = balance - labourFee - bankFee;
						// The 50 threshold checks the raw balance, not maxWithdraw. Below it, the
						// amount area is hidden and both input and Next are disabled.
						if (balance < 50) {
							Spanned fromHtml = Html
									.fromHtml("<font color='red'>金额不足无法提现</font>");
							tv_WD2_notice.setText(fromHtml);
							bt_WD2_NextStep
									.setBackgroundResource(R.drawable.btn_cancle_background);
							rl_Bank3_inputNumLayout.setVisibility(View.GONE);
							rl_Bank3_inputNum.setEnabled(false);
							bt_WD2_NextStep.setEnabled(false);
						} else {
							String needBalanceS = new DecimalFormat("0.00")
									.format(maxWithdraw);
							Spanned fromHtml = Html
									.fromHtml("<font color='#7b7b7b'>扣除手续费后，可用余额为："
											+ "</font>"
											+ "<font color='#f76363'><big>"
											+ needBalanceS
											+ "</big></font><font color='#7b7b7b'> 元。"
											+ "</font>");
							tv_WD2_notice.setText(fromHtml);
							bt_WD2_NextStep.setBackgroundDrawable(nextStepBg);
							rl_Bank3_inputNumLayout.setVisibility(View.VISIBLE);
							rl_Bank3_inputNum.setEnabled(true);
							// Clears any amount left from an earlier visit to this step.
							rl_Bank3_inputNum.setText("");
							bt_WD2_NextStep.setEnabled(true);
						}
					} else {
						SuperToast.show("资金数据获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("资金数据获取失败");
				}
			}
		});
		model.startLoad();
	}

	/**
	 * Deletes the account with the given id. On success it reloads the list, so the deleted row
	 * disappears only after getAccounts answers.
	 */
	protected void delAccount(String id) {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getdeleteWithdrawAccountUri(id),
				JaltenorApp.get().getApiContext(), null);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				SuperToast.show("删除失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					int code = js.optInt("resultCode", -1);
					if (code == 200) {
						SuperToast.show("删除成功");
						getAccounts();
					} else {
						SuperToast.show("删除失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("删除失败");
				}
			}
		});
		model.startLoad();
	}

	private void initView() {
		lv_WD_acount = (ListView) rootView.findViewById(R.id.lv_WD_acount);
		// Blocking descendant focus keeps the clickable delete icon in each row from taking focus,
		// so row item clicks still fire.
		lv_WD_acount.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		bt_WD_addAcount = (Button) rootView.findViewById(R.id.bt_WD_addAcount);
		rl_WD_step1Layout = (RelativeLayout) rootView
				.findViewById(R.id.rl_WD_step1Layout);
		rl_WD_step2Layout = (RelativeLayout) rootView
				.findViewById(R.id.rl_WD_step2Layout);
		vs_WD_step2Layout = (ViewStub) rootView
				.findViewById(R.id.vs_WD_step2Layout);
		rl_WD_step3Layout = (RelativeLayout) rootView
				.findViewById(R.id.rl_WD_step3Layout);
		vs_WD_step3Layout = (ViewStub) rootView
				.findViewById(R.id.vs_WD_step3Layout);
		tv_prompt = (TextView) rootView.findViewById(R.id.prompt);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bar = getNavigationBarWidget();
		bar.setCustomStyle(TITLE_STYLE_ACCOUNT, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		if (hasWithdraw) {
			// On first entry, setStep3Event loads the summary itself; later resumes only reload
			// it.
			if (step3RootView == null) {
				step3RootView = vs_WD_step3Layout.inflate();
				setStep3Event();
			} else {
				initWithDrawInfo();
			}
			curPage = 3;
			rl_WD_step1Layout.setVisibility(View.GONE);
			rl_WD_step2Layout.setVisibility(View.GONE);
			rl_WD_step3Layout.setVisibility(View.VISIBLE);
		} else if (withdrawId != -1) {
			curid = withdrawId;
			rl_WD_step1Layout.setVisibility(View.GONE);
			rl_WD_step2Layout.setVisibility(View.VISIBLE);
			if (step2RootView == null) {
				step2RootView = vs_WD_step2Layout.inflate();
				setStep2Event();
			}
			initBlanceInfo();
			curPage = 2;
		} else {
			getAccounts();
		}
	}

	/**
	 * Reloads the account list. The adapter's notifyDataSetChanged also shows or hides the empty
	 * prompt.
	 */
	private void getAccounts() {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		final DetailModel<WithdrawAccountTO> model = new DetailModel<WithdrawAccountTO>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getWithdrawAccountUri(),
				JaltenorApp.get().getApiContext(), null);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				SuperToast.show("提现账户列表获取失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					WithdrawAccountTO js = model.getData();
					int code = js.resultCode;
					// Keeps the old list when the server answers with a code other than 200.
					if (code != 200) {
						SuperToast.show("提现账户列表获取失败");
					} else {
						accounts = js.accounts;
						adapter.notifyDataSetChanged();
						rootView.invalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("提现账户列表获取失败");
				}
			}
		});
		model.startLoad();
	}

	/**
	 * From step 2, Back returns to the list, clears the selection and reloads accounts. From step
	 * 3, it returns to step 2 unless the screen was opened at step 3, in which case it finishes.
	 * Other curPage values, such as 0, do nothing.
	 */
	@Override
	public void onBackPressed() {
		switch (curPage) {
		case 0:
			break;
		case 1:
			finish();
			break;
		case 2:
			rl_WD_step1Layout.setVisibility(View.VISIBLE);
			rl_WD_step2Layout.setVisibility(View.GONE);
			curPage = 1;
			curid = -1;
			getAccounts();
			break;
		case 3:
			if (hasWithdraw) {
				finish();
			} else {
				rl_WD_step3Layout.setVisibility(View.GONE);
				rl_WD_step2Layout.setVisibility(View.VISIBLE);
				curPage = 2;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before handling any click, so the amount field's keyboard does not
		// stay over the next step.
		closeSoftKeyBoard();
		switch (v.getId()) {
		case R.id.bt_WD_addAcount: {
			Intent intent = new Intent(mContext, AddWithdrawAcctActivity.class);
			intent.putExtra("hasTodayWithdraw", hasTodayWithdraw);
			intent.putExtra("hasWithdraw", hasWithdraw);
			startActivity(intent);
			// Finishes this screen so the add-account screen replaces it; it receives the same
			// flags.
			finish();
			break;
		}
		case R.id.bt_WD2_NextStep: {
			_monery = rl_Bank3_inputNum.getText().toString();
			if (TextUtils.isEmpty(_monery)) {
				SuperToast.show("请输入提现金额");
				break;
			}
			// Rejects a leading zero such as "050". With the parse below, only plain integers from
			// 50 to 50000 pass: "12.5" is reported as invalid, and "-5" fails the range check.
			if (_monery.startsWith("0")) {
				SuperToast.show("提现金额不能0开始");
				break;
			}
			try {
				if (Integer.parseInt(_monery) < 50
						|| Integer.parseInt(_monery) > 50000) {
					SuperToast.show("请输入50-50000元的正整数");
					break;
				}
			} catch (NumberFormatException e) {
				SuperToast.show("提现金额不合法");
				break;
			}
			int payMonery = Integer.parseInt(_monery);
			// Example: with maxWithdraw 95.0, an amount of 100 leaves -5, which is refused, while
			// 60 moves on to step 3.
			double remaining = maxWithdraw - payMonery;
			if (remaining < 0.0) {
				SuperToast.show("提现余额不足");
				break;
			} else {
				// On later visits, step 3 already exists, so only the summary is reloaded for the
				// new amount.
				if (step3RootView == null) {
					step3RootView = vs_WD_step3Layout.inflate();
					setStep3Event();
				} else {
					initWithDrawInfo();
				}
				curPage = 3;
				rl_WD_step2Layout.setVisibility(View.GONE);
				rl_WD_step3Layout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.bt_WD3_immediately:
			immediateWithdraw();
			break;
		case R.id.bt_WD3_cancle:
			cancleWithdraw();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the cancel request through DetailModelUtil, using this activity's loading dialog. On
	 * success it opens a fresh WithdrawActivity without extras, which starts on the account list,
	 * and finishes this one.
	 */
	private void cancleWithdraw() {
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(), UriHelper
						.getCancelWithdrawUri(), JaltenorApp.get()
						.getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
				this.getLoadingDialog(), mContext) {
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode,
					String resultMsg) {
				if (resultCode != 200) {
					SuperToast.show("取消提现失败");
				} else {
					SuperToast.show("取消提现成功");
					Intent intent = new Intent(mContext,
							WithdrawActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

	}

	/**
	 * Shows a pay-password dialog. The verify listener refuses an empty entry; the confirm
	 * listener treats its view as the password EditText, submits its text, and then disables that
	 * view.
	 */
	private void immediateWithdraw() {
		new BaseDialog(this,
				getString(R.string.dialog_need_safe_verify),
				null,
				getString(R.string.dialog_input_pay_pwd),
				BaseDialog.INPUT.PWD,
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sumbitWithdraw(((EditText) v).getText().toString());
						v.setEnabled(false);
					}
				}, new BaseDialog.OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText et) {
						if (TextUtils.isEmpty(et.getText().toString())) {
							SuperToast
									.show(getString(R.string.toast_input_pay_pwd));
							return false;
						}
						return true;
					}
				}, true).show();
	}

	/**
	 * Posts the token and password. On 200 it finishes the activity; otherwise it shows the
	 * server's message.
	 */
	private void sumbitWithdraw(String pwd) {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("pwd", pwd);
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getWithdrawUri(), JaltenorApp.get().getApiContext(),
				map);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				SuperToast.show("提现失败");
				LoadingProgressUtil.getInstance().dismissLoading();
				ex.printStackTrace();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					int code = js.optInt("resultCode", -1);
					// The optString default covers a missing key; the emptiness check below covers
					// a key that is present but empty.
					String resultMsg = js.optString("resultMsg", "提现失败");
					if (code == 200) {
						SuperToast.show("提现成功");
						finish();
					} else {
						if (android.text.TextUtils.isEmpty(resultMsg)) {
							resultMsg = "提现失败";
						}
						SuperToast.show(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("提现失败");
				}
			}
		});
		model.startLoad();
	}

	/**
	 * Binds the step 3 buttons to this activity and loads the summary at once, so the first
	 * inflation needs no separate load.
	 */
	private void setStep3Event() {
		tv_WD3_data = (TextView) step3RootView.findViewById(R.id.tv_WD3_data);
		tv_WD3_data_prompt = (TextView) step3RootView
				.findViewById(R.id.tv_WD3_prompt1);
		bt_WD3_immediately = (Button) step3RootView
				.findViewById(R.id.bt_WD3_immediately);
		bt_WD3_immediately.setOnClickListener(this);
		bt_WD3_cancle = (Button) step3RootView.findViewById(R.id.bt_WD3_cancle);
		bt_WD3_cancle.setOnClickListener(this);
		initWithDrawInfo();
	}

	/**
	 * Requests the confirmation data. When the screen was opened with hasWithdraw, only the token
	 * is sent, because no amount or account was chosen here.
	 */
	private void initWithDrawInfo() {
		LoadingProgressUtil.getInstance().startLoading(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		if (!hasWithdraw) {
			map.put("money", _monery);
			map.put("withdrawId", String.valueOf(curid));
		}
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(
				JaltenorApp.get().getRequestQueue(),
				UriHelper.getToWithdrawUri(), JaltenorApp.get().getApiContext(),
				map);
		model.addChangedListener(new ChangedListener() {

			@Override
			public void onError(Throwable ex) {
				SuperToast.show("获取提现信息失败");
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onChanged() {
				LoadingProgressUtil.getInstance().dismissLoading();
				try {
					JSONObject js = model.getData();
					int code = js.optInt("resultCode", -1);
					if (code == 200) {
						StringBuilder builder = new StringBuilder();
						builder.append("金额：");
						// Missing fields are shown as empty text in the summary.
						builder.append(js.optString("money", ""));
						builder.append("元");
						builder.append("\n\n手续费：");
						builder.append(js.optString("bankFee", ""));
						// Labels the fee as charged by the bank only when withdrawType is "bank";
						// any other value gets the Alipay label.
						if ("bank".equals(js.optString("withdrawType", ""))) {
							builder.append("元(该部分为银行收取)");
							builder.append("+");
						} else {
							builder.append("元(该部分为支付宝收取)");
							builder.append("+");
						}
						builder.append(js.optString("labourFee", ""));
						builder.append("元(人工费用)");
						builder.append("\n\n合计：");
						// The total is summed locally as floats. Example: money "100", bankFee "2"
						// and labourFee "3" append "105.0". A missing field parses "" and throws,
						// so the catch shows the failure toast and the summary text is left
						// unchanged.
						float money = Float.parseFloat(js
								.optString("money", ""));
						float bankFee = Float.parseFloat(js.optString(
								"bankFee", ""));
						float labourFee = Float.parseFloat(js.optString(
								"labourFee", ""));
						float sum = money + bankFee + labourFee;
						builder.append(sum);
						builder.append("元");
						builder.append("\n\n");
						builder.append("卡号：");
						builder.append(js.optString("cardNo", ""));
						builder.append("\n\n账号开户地：");
						builder.append(js.optString("cardAddress", ""));
						builder.append("\n\n开户人：");
						builder.append(js.optString("name", ""));
						builder.append("\n\n手机号码：");
						builder.append(js.optString("phoneNum", ""));
						tv_WD3_data.setText(builder.toString());
						// The notice is rendered as HTML only when it is non-empty; otherwise the
						// prompt keeps its current text.
						String notice = js
								.optString("notice", "notice");
						if (TextUtils.isNotEmpty(notice)) {
							tv_WD3_data_prompt.setText(Html.fromHtml(notice));
						}
					} else {
						SuperToast.show("获取提现信息失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					SuperToast.show("获取提现信息失败");
				}
			}
		});
		model.startLoad();
	}

	/**
	 * Attached to each row as its tag, but getView builds a new row and holder every time, so the
	 * holder is never read back.
	 */
	static class ViewHolder {
		ImageView iv_acountItmeDelete;
		TextView tv_acountItmeId;
		TextView tv_acountFeeNotice;
	}

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Treats a list that has not loaded yet as empty instead of failing.
			return accounts == null ? 0 : accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shows the empty-list prompt when there are no accounts before the list redraws.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (getCount() > 0) {
				tv_prompt.setVisibility(View.GONE);
			} else {
				tv_prompt.setVisibility(View.VISIBLE);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// convertView is ignored, so each call inflates a new row.
			View view = View.inflate(mContext, R.layout.acount_item, null);
			holder.iv_acountItmeDelete = (ImageView) view
					.findViewById(R.id.iv_acountItmeDelete);
			holder.iv_acountItmeDelete.setOnClickListener(delOnClickListener);
			holder.tv_acountItmeId = (TextView) view
					.findViewById(R.id.tv_acountItmeId);
			holder.tv_acountFeeNotice = (TextView) view
					.findViewById(R.id.tv_acountFeeNotice);
			view.setTag(holder);
			holder.iv_acountItmeDelete.setVisibility(View.VISIBLE);
			WithdrawAccountInfoTO infoTO = accounts.get(position);
			// The id travels as a String tag, which delOnClickListener casts back to String.
			holder.iv_acountItmeDelete.setTag(String.valueOf(infoTO.id));
			holder.tv_acountItmeId.setText(infoTO.bankName + " " + infoTO.account);
			holder.tv_acountFeeNotice.setText(infoTO.feeNotice);
			return view;
		}

	}

	/**
	 * Hides the soft keyboard only when a view has focus, since getCurrentFocus returns null
	 * otherwise.
	 */
	private void closeSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) (this)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
