/*
 * Shows the withdrawal details passed from the form screen and submits the withdrawal after the
 * user enters a payment password. onCreate reads the amount in fen and yuan and the chosen account
 * from the intent, builds a summary with masked account data, and wires two buttons. Confirming
 * opens a password dialog whose verify listener rejects an empty entry and whose positive listener
 * sends the request. On a 200 response the screen returns RESULT_OK, which makes the form screen
 * finish too.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiUrls;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.WithdrawAccountInfoTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.MaskUtil;
import com.jaltenor.trade.mall.util.ProgressUtil;
import com.jaltenor.trade.mall.util.RequestUtil;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlashWithdrawConfirmActivity extends JaltenorBaseActivity {

  private TextView dataView;
  private String amountYuan;// 提现数的显示值 397.20元
  /**
   * Amount in fen, sent as the "money" parameter; it defaults to 0 if the extra is missing.
   */
  private long amountFen;
  /**
   * Chosen account, passed as a parcelable extra; both the summary and the request read its
   * fields, so both expect it to be present.
   */
  private WithdrawAccountInfoTO account;

  
	private void initViews() {
		dataView = (TextView)findViewById(R.id.flash_wd_data);
		Button immediately = (Button)findViewById(R.id.flash_wd_immediately);
		Button cancle = (Button)findViewById(R.id.flash_wd_cancle);
		immediately.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPasswordDialog();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setting a result leaves the caller's result as cancelled, so
				// the form screen stays open.
				finish();
			}
		});
	}

	@Override
	protected void showNotice(String notice, int msgCnt) {

	}

  /**
   * Sends the token, password, account number and fen amount; the progress indicator shown here is
   * dismissed by the submit callback on both result and failure.
   */
  final void submitWithPassword(String password){
    ProgressUtil.show();

	Map<String,String> params = new HashMap<>();
    params.put("token",JaltenorApp.token);
    params.put("pwd", password);
    params.put("cardNO", account.account);
    params.put("money", String.valueOf(amountFen));
    ApiRequest request = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiUrls.getFlashWithdrawUrl(),
        JaltenorApp.get().getApiContext(), params);
    RequestUtil.send(request, new FlashWithdrawSubmitCallback(this, request));
  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_withdraw_confirm);
		amountYuan = getIntent().getStringExtra("withdrawMoneyYuan");
	    amountFen = getIntent().getLongExtra("withdrawMoneyFen", 0);
	    account = getIntent().getParcelableExtra("CheckedFlashWithdrawAccount");
		// initViews must run before buildDetailText, because buildDetailText writes into dataView,
		// which initViews looks up.
		initViews();
		buildDetailText();
	}
  
  /**
   * Lists the amount, a fee fixed at 0, and the arrival amount, which equals the requested amount
   * because the fee is zero, then the masked account. The masked name and phone lines are added
   * only when both are non-empty.
   */
  private void buildDetailText(){
    StringBuilder data = new StringBuilder();
    data.append("您申请的提现金额：");
    data.append(amountYuan);
    data.append("元\n\n");
    data.append("手续费：");
    data.append(0);
    data.append("元\n\n");
    data.append("到账金额：");
    data.append(amountYuan);
    data.append("元");
    data.append("\n\n");
    data.append("支付宝：");
	data.append(MaskUtil.maskAccount(account.account));
    if (!TextUtils.isEmpty(account.name) && !TextUtils.isEmpty(account.phoneNum)) {
      data.append("\n\n支付宝姓名：");
      data.append(MaskUtil.maskName(account.name));
      data.append("\n\n手机号码：");
      data.append(MaskUtil.maskPhone(account.phoneNum));
    }
    dataView.setText(data.toString());
  }
  
	/**
	 * The positive listener submits the request and the verify listener checks for an empty
	 * password; how the dialog acts on the verify result is decided by BaseDialog.
	 */
	final void showPasswordDialog() {
		new BaseDialog(this, getString(R.string.dialog_need_safe_verify), null,getString(R.string.dialog_input_pay_pwd), BaseDialog.INPUT.PWD, null,
				new FlashWithdrawPwdPositiveCallback(this), new FlashWithdrawPwdNegativeCallback(this), true).show();
	}

	/** 输入支付密码后提交提现 */
	static class FlashWithdrawPwdPositiveCallback implements OnClickListener {
		private final FlashWithdrawConfirmActivity activity;

		FlashWithdrawPwdPositiveCallback(FlashWithdrawConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The clicked view is cast to EditText, so this relies on the dialog passing its
			// password field as the view.
			activity.submitWithPassword(((EditText) v).getText().toString());
		}
	}

	/** 支付密码不能为空 */
	static class FlashWithdrawPwdNegativeCallback implements BaseDialog.OnVerifyListener {
		private final FlashWithdrawConfirmActivity activity;

		FlashWithdrawPwdNegativeCallback(FlashWithdrawConfirmActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onVerifyCorrect(EditText input) {
			if (TextUtils.isEmpty(input.getText().toString())) {
				SuperToast.show(activity.getString(R.string.toast_input_pay_pwd));
				return false;
			}
			return true;
		}
	}

	/** 提现成功时返回RESULT_OK并关闭，否则提示原因 */
	static class FlashWithdrawSubmitCallback extends ApiCallback<JSONObject> {
		private final FlashWithdrawConfirmActivity activity;

		FlashWithdrawSubmitCallback(FlashWithdrawConfirmActivity activity, ApiRequest request) {
			this.activity = activity;
		}

		@Override
		public void onResult(JSONObject result, int code, String msg) {
			ProgressUtil.dismiss();
			// A 200 response with an empty message falls back to a default "submitted" text; the
			// RESULT_OK set here is what makes the form screen finish in turn.
			if (code == 200) {
				SuperToast.show(TextUtils.isEmpty(msg) ? "提现申请已提交" : msg);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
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
}
