/*
 * Lets the user withdraw an amount to one of up to five listed accounts. On creation it hides the
 * form and sends an account-list request and a rules request in parallel. The list callback fills
 * the shared accounts list and reveals the form, while the rules callback sets the minimum, its
 * tip, the balance and the notice text. A text watcher flags amounts above the balance as the user
 * types, and the button checks the input against those shared fields before opening the
 * confirmation screen, whose successful result is passed back to this activity's caller.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiUrls;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.WithdrawAccountInfoTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.CompatibleListView;
import com.jaltenor.trade.mall.ui.widget.CustomEditText;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.MoneyUtil;
import com.jaltenor.trade.mall.util.ProgressUtil;
import com.jaltenor.trade.mall.util.RequestUtil;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashWithdrawActivity extends JaltenorBaseActivity {

	/**
	 * Minimum withdrawal in fen; it stays 0, so no minimum is enforced, until the rules response
	 * arrives.
	 */
	long minAmount = 0;
	String minTip;
	TextView prompt;
	TextView notice;
	ScrollView scrollView;
	private CustomEditText input;
	private long amount;
	/**
	 * Filled only by loadAccounts, which appends; the adapter and the click handler index into it
	 * by list position.
	 */
	ArrayList accounts = new ArrayList();
	int selectedIndex = -1;
	WithdrawAccountInfoTO account;
	WithdrawAccountAdapter adapter;
	/**
	 * Withdrawable balance in fen from the rules response; it is 0 before that response arrives,
	 * so until then every positive amount is rejected as over balance.
	 */
	long balance;

	private void initViews() {
		this.scrollView = (ScrollView) this.findViewById(R.id.flash_wd_sl);
		this.notice = (TextView) this.findViewById(R.id.flash_wd_notice);
		CompatibleListView lv = (CompatibleListView) this.findViewById(R.id.flash_wd_list);
		this.input = (CustomEditText) this.findViewById(R.id.flash_wd_input);
		TextView fee = (TextView) this.findViewById(R.id.flash_wd_fee);
		TextView btn = (TextView) this.findViewById(R.id.flash_wd_btn);
		this.prompt = (TextView) this.findViewById(R.id.flash_wd_prompt);
		this.input.setInputMode(true, 3);
		// Hidden until the account-list callback succeeds, so the form never shows with an empty
		// list.
		this.scrollView.setVisibility(View.GONE);
		// The fee line always shows zero, highlighted; the confirmation screen likewise lists a
		// zero fee.
		TextUtils.highlight(fee, this.getString(R.string.tv_WD2_fee, "0"), "0", R.color.color_red_fb);
		adapter = new WithdrawAccountAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
				int index = position;
				// Ignores positions outside the list before recording the choice, then redraws the
				// rows so the checked icon moves to the chosen row.
				if (index >= 0 && index < accounts.size()) {
					account = ((WithdrawAccountInfoTO) accounts.get(index));
					selectedIndex = index;
					adapter.notifyDataSetChanged();
				}
			}
		});
		this.input.setValueChangeListener(new FlashWithdrawAmountListener(this));
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitWithdraw();
			}
		});
	}

	/**
	 * Converts up to five entries of the response's "list" array into account objects appended to
	 * accounts. A missing array leaves the list as it was, and a second call would add the entries
	 * again. Missing fields fall back to the optString and optInt defaults, an empty string and 0.
	 */
	final void loadAccounts(JSONObject objResp) {
		JSONArray array = objResp.optJSONArray("list");
		if (array == null) {
			return;
		}
		int i = 0;
		int size = array.length();

		// only the first five accounts are shown
		if (size > 5) {
			size = 5;
		}

		while (i < size) {
			WithdrawAccountInfoTO account = new WithdrawAccountInfoTO();
			JSONObject obj = array.optJSONObject(i);
			account.name = obj.optString("name");
			account.phoneNum = obj.optString("phoneNum");
			account.account = obj.optString("account");
			account.amount = obj.optInt("amount");
			accounts.add(account);

			i += 1;
		}

	}

	@Override
	protected void showNotice(String notice, int msgCnt) {

	}

	/**
	 * Checks, in order: empty input, unparsable input (parseFen returns -1), an amount below
	 * minAmount, no chosen account, an amount above the chosen account's amount, and an amount
	 * above balance. The first failure shows a toast and stops. Only when all checks pass is the
	 * confirmation screen opened with request code 1001.
	 */
	final void submitWithdraw() {
		String withdrawAmount = input.getText().trim();
		if (TextUtils.isEmpty(withdrawAmount)) {
			SuperToast.show("请输入提现金额");
			return;
		} else {
			// 如果输入了金额
			amount = MoneyUtil.parseFen(withdrawAmount);
			if (amount == -1) {
				SuperToast.show("提现金额不合法");
				return;
			}
			// 合法但是比允许的最小值要小
			else if (amount < minAmount) {
				SuperToast.show(minTip);
				return;
			}
			else if (account == null) {
				SuperToast.show("请选择闪提账户");
				return;
			} else if (MoneyUtil.subtract(String.valueOf(account.amount), String.valueOf(amount), 0).longValue() < 0) {
				SuperToast.show("提现余额不足");
				return;
			} else if (MoneyUtil.subtract(String.valueOf(balance), String.valueOf(amount), 0).longValue() < 0) {
				SuperToast.show("提现余额不足");
				return;
			} else {
				 // Passes the amount both in fen, for the request, and in yuan, for display, plus
				 // the chosen account object.
				 Intent intent = new Intent(this, FlashWithdrawConfirmActivity.class);
				    intent.putExtra("withdrawMoneyFen", amount);
				    intent.putExtra("withdrawMoneyYuan", MoneyUtil.fenToYuan(String.valueOf(amount)));
				    intent.putExtra("CheckedFlashWithdrawAccount", this.account);
					startActivityForResult(intent, 1001);
			}

		}
	}

	/**
	 * Shows the shared progress indicator, which the list callback dismisses on both result and
	 * failure.
	 */
	private void requestAccountList() {
		ProgressUtil.show();
		ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(),
				ApiUrls.getWithdrawAccountsUrl(null), JaltenorApp.get().getApiContext(), null);
		RequestUtil.send(request, new FlashWithdrawAccountListCallback(this));
	}

	private void requestWithdrawInfo() {

		ApiRequest request = null;
		Map<String, String> params = new HashMap<>();
		params.put("token", JaltenorApp.token);
		request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiUrls.getFlashWithdrawInfoUrl(),
				JaltenorApp.get().getApiContext(), params);

		RequestUtil.send(request, new FlashWithdrawInfoCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_withdraw);
		initViews();
		// The two requests are not ordered; submitWithdraw relies on the rules response having
		// already set minAmount and balance.
		requestAccountList();
		requestWithdrawInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful confirmation ends this screen; backing out of the confirmation leaves
		// the form open for another try.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 1001) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	class WithdrawAccountAdapter extends BaseAdapter {
		public WithdrawAccountAdapter() {
		}

		@Override
		public int getCount() {
			if (accounts == null) {
				return 0;
			}
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call. The row's icon shows the checked image only at
			// selectedIndex, and its text shows the account with its amount converted from fen to
			// yuan.
			convertView = LayoutInflater.from(FlashWithdrawActivity.this).inflate(
					R.layout.flash_withdraw_item, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.flash_wd_item_status);
			TextView itemTV = (TextView) convertView.findViewById(R.id.flash_wd_item_tv);
			WithdrawAccountInfoTO accunt = (WithdrawAccountInfoTO) accounts.get(position);
			ImageLoader.load(iv, (selectedIndex == position) ? R.drawable.home_sell_login_sept1_choice
					: R.drawable.home_sell_login_sept1_un_choice);
			itemTV.setText(getString(R.string.flash_account_info, accunt.account,
					MoneyUtil.fenToYuan(String.valueOf(accunt.amount))));
			return convertView;
		}
	}

	/** 闪提账户列表（最多5个），显示后才出现输入区 */
	static class FlashWithdrawAccountListCallback extends ApiCallback<JSONObject> {
		private final FlashWithdrawActivity activity;

		FlashWithdrawAccountListCallback(FlashWithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(JSONObject result, int code, String msg) {
			ProgressUtil.dismiss();
			// On code 200 the list is filled, the rows are redrawn and the form is revealed; any
			// other code shows the server message and keeps the form hidden.
			if (code == 200) {
				activity.loadAccounts(result);
				activity.adapter.notifyDataSetChanged();
				activity.scrollView.setVisibility(View.VISIBLE);
			} else {
				SuperToast.show(msg);
			}
		}

		@Override
		public void onFailure(Throwable tr) {
			ProgressUtil.dismiss();
			super.onFailure(tr);
		}
	}

	/** 闪提规则：最低金额（分）及其提示、可提余额（分）、说明文字 */
	static class FlashWithdrawInfoCallback extends ApiCallback<JSONObject> {
		private final FlashWithdrawActivity activity;

		FlashWithdrawInfoCallback(FlashWithdrawActivity activity) {
			this.activity = activity;
		}

		/**
		 * Overrides onSuccess rather than onResult, so it stores the rules fields without checking
		 * a result code; fields absent from the response become 0 or an empty string.
		 */
		@Override
		public void onSuccess(JSONObject result) {
			activity.minAmount = result.optLong("minAmount");
			activity.minTip = result.optString("minTip");
			activity.balance = result.optLong("balance");
			activity.notice.setText(Html.fromHtml(result.optString("notice")));
		}
	}

	/** 输入金额超过可提余额时提示 */
	static class FlashWithdrawAmountListener implements TextWatcher {
		private final FlashWithdrawActivity activity;

		FlashWithdrawAmountListener(FlashWithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// parseFen yields -1 for unparsable text, which never exceeds a balance of 0 or more,
			// so such entries hide the prompt. Example: with a balance of 10000 fen, an entry
			// parsed to 10001 fen shows it.
			boolean overBalance = MoneyUtil.parseFen(s.toString().trim()) > activity.balance;
			activity.prompt.setText(overBalance ? "提现余额不足" : "");
			activity.prompt.setVisibility(overBalance ? View.VISIBLE : View.GONE);
		}
	}
}
