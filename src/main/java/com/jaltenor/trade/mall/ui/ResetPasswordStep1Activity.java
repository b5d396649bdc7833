/*
 * Collects a phone number, checks its format locally, and asks the server whether a password reset
 * can start for it. A result code of 200 opens ResetPasswordStep2Activity with the number in the
 * "phoneNum" extra; any other code shows the server's message. The view is inflated and wired
 * once, from getMainViewInOnCreateMethod. A prompt under the field is built from HTML, and its
 * link spans are swapped for spans that open the in-app browser. Back, from the key or the
 * navigation bar, starts HomeNewActivity.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认手机号：进入找回密码页
 * 
 */
public class ResetPasswordStep1Activity extends BaseActivity {

	private View mRootView;
	private EditText mEtResetPwPhone;
	private View mBtResetPwEnter;
	private Context mContext;
	private TextView mTvResetPwPrompt;

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mContext = this;
		// mRootView must be set before initView runs, because every view lookup there goes through
		// it.
		mRootView = View.inflate(mContext, R.layout.reset_password_step1_activity, null);
		initView();
		return mRootView;
	}

	private void initView() {
		mEtResetPwPhone = (EditText) mRootView.findViewById(R.id.etResetPwPhone);
		mBtResetPwEnter = (Button) mRootView.findViewById(R.id.btResetPwEnter);
		mBtResetPwEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEtResetPwPhone.getText().toString();
				// Only input passing TextUtils.isMobile reaches the server; anything else gets a
				// local toast and no request is sent.
				if (TextUtils.isMobile(content)) {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("phoneNum", mEtResetPwPhone.getText().toString());
					DetailModelUtil.getData(UriHelper.getToFindPasswordUri(), parms,
							new AbstractDataCallback<JSONObject>(null, mContext) {

								@Override
								public void onSuccess(JSONObject t) {
								}

								@Override
								public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
									if (resultCode == 200) {
										Intent intent = new Intent(mContext, ResetPasswordStep2Activity.class);
										// The number is read from the field again when the
										// response arrives, so an edit made while the request was
										// in flight is what step two receives.
										intent.putExtra("phoneNum", mEtResetPwPhone.getText().toString());
										startActivity(intent);
									} else {
										SuperToast.show(resultMsg);
									}
								}

							});
				} else {
					SuperToast.show("请输入正确的手机号码");
				}
			}
		});
		mTvResetPwPrompt = (TextView) mRootView.findViewById(R.id.tvResetPwPrompt);
		mTvResetPwPrompt.setClickable(false);
		String htmlLinkText = "<font color='#5b5b5b'>若无法通过该方式重置密码，请登录</font><a href='http://mall.example/xhtml/mcs.jx?act=gofindpwd&stage=first'>mall.example</a><font color='#5b5b5b'>，使用其他验证方式找回密码。</font>";
		mTvResetPwPrompt.setText(Html.fromHtml(htmlLinkText));
		mTvResetPwPrompt.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = mTvResetPwPrompt.getText();
		// The span swap runs only when the displayed text is Spannable; otherwise the links from
		// Html.fromHtml stay as they are.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) mTvResetPwPrompt.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans drops every span on the copy, so only the spans re-added in the loop
			// remain.
			style.clearSpans();
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				// Offsets come from the original text, and the copy has identical characters, so
				// each new span covers exactly the old link's range.
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			mTvResetPwPrompt.setText(style);
		}
	}

	/**
	 * Returns false and shows a toast when TextUtils.isEmpty reports the text empty; returns true
	 * otherwise.
	 */
	protected boolean checkText(String text) {
		boolean flag = true;
		if (TextUtils.isEmpty(text)) {
			flag = false;
			SuperToast.show("内容不能为空");
		}
		return flag;
	}

	/**
	 * Stands in for URLSpan so a tap goes through Utils.startBrowserWithLoginInfo instead of the
	 * default URL handling.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Utils.startBrowserWithLoginInfo("http://mall.example/xhtml/mcs.jx?act=gofindpwd&stage=first", "重置密码", false);
		}
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title and back handler are set in onResume, so they are applied again each time the
		// screen comes back.
		getNavigationBarWidget().setCustomStyle("重置密码", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished here; back only starts
		// HomeNewActivity.
		Intent intent = new Intent();
		intent.setClass(mContext, HomeNewActivity.class);
		startActivity(intent);
	}
}
