/*
 * Adds a login password. The user types a new password, can toggle its visibility with a
 * SlipButton, and on submit the screen sends the token, the old password and the new one to the
 * server. The old password is not typed here: it is read from PreferenceUtil under the stored
 * USERNAME and passed through TextUtils.decode. A 200 result clears JaltenorApp.isInitPhoneMember
 * and closes the screen, while any other result toasts the server's message.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberSetLoginPwdModifyActivity extends BaseActivity {
	private Context context;
	private EditText edittext;
	private Button sumbit, cancel;
	private SlipButton slipSwitch;
	private View view;
	private RelativeLayout pw;

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		context = this;
		view = View.inflate(context, R.layout.member_set_loginpwd_modify_activity, null);
		initView();
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("添加登录密码", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		edittext = (EditText) view.findViewById(R.id.etUpDataLoginPwNewInput);
		slipSwitch = (SlipButton) view.findViewById(R.id.slipswitchNewPw);
		pw = (RelativeLayout) view.findViewById(R.id.password_layout);
		// The focus listener recolours the surrounding password_layout rather than the field.
		edittext.setOnFocusChangeListener(new editTextFocusChangeListener(pw));
		slipSwitch.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// A checked switch shows the password as plain text, and an unchecked switch masks
				// it.
				if (CheckState) {
					edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// After the transformation method changes, the caret is put back at the end of any
				// non-empty text so it is not left elsewhere in the field.
				CharSequence text = edittext.getText();
				if (text instanceof Spannable) {
					if (text.length() > 0) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		});
		sumbit = (Button) view.findViewById(R.id.sumbit);
		sumbit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkPw()) {
					PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
					String username = mPreferenceUtil.getString("USERNAME", "");
					// The saved password key is the username plus _PASSWORD. For example, user u1
					// reads u1_PASSWORD, and missing entries fall back to the given defaults.
					String pwd = mPreferenceUtil.getString(username + "_PASSWORD", "");
					Map<String, String> p = new HashMap<String, String>();
					p.put("token", JaltenorApp.token);
					p.put("oldPwd", TextUtils.decode(pwd));
					p.put("pwd", edittext.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetLoginPwdUri(), p, new AbstractDataCallback<JSONObject>(null, context) {
						@Override
						public void onSuccess(JSONObject t) {
						}

						@Override
						public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
							if (resultCode == 200) {
								// The app-wide isInitPhoneMember flag is cleared only when the
								// server returns 200.
								JaltenorApp.isInitPhoneMember = false;
								SuperToast.show("设置成功");
								finish();
							} else {
								SuperToast.show(resultMsg);
							}
						}
					});
				}
			}
		});
		cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Accepts any input of at least four characters and applies no other rule. For example, abc
	 * fails with the length toast and abcd passes.
	 */
	protected boolean checkPw() {
		boolean checkPass = false;
		String input = edittext.getText().toString();
		if (TextUtils.isEmpty(input)) {
			SuperToast.show("密码不允许为空");
		} else {
			if (input.length() < 4) {
				SuperToast.show("密码位数不能小于4位");
			} else {
				checkPass = true;
			}
		}
		return checkPass;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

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
}
