/*
 * Lets the member change the login password by entering the old and new passwords and sending both
 * with the session token to the set-login-password endpoint. initView wires the inputs: a password
 * stored in preferences, if present, prefills the old-password field as visible text and is
 * removed together with the stored user name, which also sets a flag that sends back navigation to
 * the home screen. A slip switch toggles whether the new password is shown, focus changes swap the
 * frame backgrounds, and checkPw gates submission. A response status of 200 shows a success toast
 * and closes the screen; any other status shows the server's message.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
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

/**
 * 修改登录密码
 *
 */
public class MemberLoginPwdModifyActivity extends BaseActivity{
	private Context mContext;
	private View mView;
	private EditText mEtOldPwInput, mEtNewPwInput;
	private Button mModifyLoginPwSubmit;
	private SlipButton mSlipswitchNewPw;
	private RelativeLayout newpwLayout,oldpwLayout; 
	/**
	 * True only when the old password was prefilled from preferences; onBackPressed then opens
	 * HomeNewActivity before finishing.
	 */
	private boolean mNReceiveCodeFlag = false;
	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		mContext = this;
		mView = View.inflate(mContext, R.layout.member_loginpwd_modify_activity, null);
		initView();
		return mView;
	}
	
	@Override
	protected View getMainView() {
		return null;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		getNavigationBarWidget().setCustomStyle("修改登录密码", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		mEtOldPwInput = (EditText)mView.findViewById(R.id.etUpDataOldPwInput);
		mEtNewPwInput = (EditText)mView.findViewById(R.id.etUpDataLoginPwNewInput);
		mSlipswitchNewPw = (SlipButton)mView.findViewById(R.id.slipswitchNewPw);
		oldpwLayout = (RelativeLayout)mView.findViewById(R.id.oldpassword_layout);
		newpwLayout = (RelativeLayout)mView.findViewById(R.id.newpassword_layout);
		mEtOldPwInput.setOnFocusChangeListener( new editTextFocusChangeListener(oldpwLayout)); 
		//若偏好中存有旧密码，则预先填入
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
		String oldpassword = preferenceUtil.getString("REGISTER_NRC_USER_PASSWORD_KEY", "");
		if(com.jaltenor.trade.mall.util.TextUtils.isNotEmpty(oldpassword)){//旧密码
			mEtOldPwInput.setText(oldpassword);		
			// The prefilled old password is switched to plain text input so the member can see
			// what was filled in.
			mEtOldPwInput.setInputType(InputType.TYPE_CLASS_TEXT);//设置密码输入框可见
			// Both keys are removed right after reading, so the prefill and the home-screen back
			// behaviour happen at most once.
			preferenceUtil.remove("REGISTER_NRC_USER_PASSWORD_KEY");//清除
			preferenceUtil.remove("REGISTER_NRC_USER_NAME_KEY");
			mNReceiveCodeFlag = true;
		}
		
		mEtNewPwInput.setOnFocusChangeListener( new editTextFocusChangeListener(newpwLayout)); 
		mSlipswitchNewPw.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// Switch on shows the new password as plain text; off masks it again.
				if (CheckState) {
					mEtNewPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mEtNewPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
				// After the transformation method changes, the cursor is put back at the end of
				// any entered text; an empty field is left alone.
				CharSequence text = mEtNewPwInput.getText();
				if (text instanceof Spannable) {
					if ((text.length()) > 0) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());

					}

				}
			}
		});
		
		mModifyLoginPwSubmit = (Button)mView.findViewById(R.id.UpDataLoginPwNewSumbit);
		mModifyLoginPwSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (checkPw()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token", JaltenorApp.token);
					map.put("oldPwd", mEtOldPwInput.getText().toString());
					map.put("pwd", mEtNewPwInput.getText().toString());
					
					// onSuccess is left empty; the result is handled in onSucess4JSONObject, which
					// receives the status code and message.
					DetailModelUtil.getData(UriHelper.getSetLoginPwdUri(), map, new AbstractDataCallback<JSONObject>(null, mContext) {
						
						@Override
						public void onSuccess(JSONObject t) {
							
						}
						@Override
						public void onSucess4JSONObject(JSONObject json, int statusCode, String statusMsg) {
							if (statusCode == 200) {
								SuperToast.show("设置成功");
								MemberLoginPwdModifyActivity.this.finish();
							} else {
								SuperToast.show(statusMsg);
							}
						}
					
					});
				}
				
			}
		});
	}
	
	/**
	 * Checks in order: old empty, old shorter than 4, new empty, new shorter than 6; the first
	 * failure shows a toast and returns false. For old "abcd" and new "abc12" the old checks pass
	 * and the new one fails on length 5.
	 */
	protected boolean checkPw () {
		String old = mEtOldPwInput.getText().toString();
		if (TextUtils.isEmpty(old)) {
			SuperToast.show("旧密码不允许为空");
			return false;
		} else if (old.length() < 4){
			SuperToast.show("密码位数不能小于4位");
			return false;
		}
		String newPw = mEtNewPwInput.getText().toString();
		if (TextUtils.isEmpty(newPw)) {
			SuperToast.show("新密码不允许为空");
			return false;
		} else if (newPw.length() < 6){
			SuperToast.show("密码位数不能小于6位");
			return false;
		}  else {
			return true;
		}
	}
	
	/**
	 * Changes the background of the container layout passed in, not of the focused field itself.
	 */
	class editTextFocusChangeListener implements View.OnFocusChangeListener {
		View view;
		public editTextFocusChangeListener(View view){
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
	
	@Override
	public void onBackPressed() {
		// When the screen was reached with a prefilled password, back opens the home screen first;
		// in every case this activity then finishes.
		if(mNReceiveCodeFlag){
			Intent intent = new Intent(mContext, HomeNewActivity.class);
			startActivity(intent);	
		}
		this.finish();
	}
}
