/*
 * Changes the payment password: the user enters the old and new passwords, and submit sends both
 * with the session token. Both fields must be non-empty and at least 4 characters, checked old
 * first. A result of 200 shows a success toast and closes the host activity; any other shows the
 * server's message. A slip switch shows or masks the new password, and focus listeners swap the
 * background of each field's enclosing layout.
 */
package com.jaltenor.trade.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.widget.SlipButton;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberPayPwdOldPwdFragment extends BaseFragment {
	private EditText mEtOldPwInput;
	private EditText mEtNewPwInput;
	private SlipButton mSlipswitchNewPw;
	private Button mModifyPayPwSumbit;
	private View mView;
	private Context mContext;
	private RelativeLayout oldpwLayout,newpwLayou;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so init can find the child views after onActivityCreated.
		mView=inflater.inflate(R.layout.member_paypwd_oldpw, container, false);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	private void init(){
		// The host activity, cast back to Activity later to finish it after a successful change.
		mContext=getActivity();
		mEtOldPwInput = (EditText) mView.findViewById(R.id.etOldPwInput);
		mEtNewPwInput = (EditText) mView.findViewById(R.id.etNewPwInput);
		oldpwLayout = (RelativeLayout) mView.findViewById(R.id.oldpw_layout);	
		newpwLayou = (RelativeLayout) mView.findViewById(R.id.newpw_layout);
		//edittext焦点监听
		mEtOldPwInput.setOnFocusChangeListener(new editTextFocusChangeListener(oldpwLayout));
		mEtNewPwInput.setOnFocusChangeListener(new editTextFocusChangeListener(newpwLayou));
		mModifyPayPwSumbit = (Button) mView.findViewById(R.id.modifyPayPwSumbit);
		mSlipswitchNewPw = (SlipButton) mView.findViewById(R.id.slipswitchNewPw);
		mSlipswitchNewPw.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// Switch on shows the new password as plain text; off masks it.
				if (CheckState) {
					mEtNewPwInput.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					mEtNewPwInput.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				// Changing the transformation can move the cursor, so it is put back at the end,
				// but only when there is text.
				CharSequence text = mEtNewPwInput.getText();
				if (text instanceof Spannable) {
					int len = text.length();
					if (len>0) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}

				}
			}
			
		});
		mModifyPayPwSumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkPw()){
					Map<String ,String> p=new HashMap<String,String>();
					// The session token comes from JaltenorApp's static field.
					p.put("token",JaltenorApp.token);
					p.put("oldPwd",mEtOldPwInput.getText().toString());
					p.put("pwd",mEtNewPwInput.getText().toString());
					DetailModelUtil.getData(UriHelper.getSetPayPwdbyOldPwdUri(), p, new AbstractDataCallback<JSONObject>(null,mContext){
						@Override
						public void onSuccess(JSONObject t) {
						}
						@Override
						public void onSucess4JSONObject(
								JSONObject t, int resultCode,
								String resultMsg) {
							if(resultCode==200){
								SuperToast.show("设置成功");
								((Activity) mContext).finish();
							}else{
								SuperToast.show(resultMsg);
							}
						}
					});
				}
			}
		});
	}
	/**
	 * Returns at the first error so only one toast appears; e.g. old "123" fails on length before
	 * the new field is read.
	 */
	protected boolean checkPw() {
		String old = mEtOldPwInput.getText().toString();
		if (TextUtils.isEmpty(old)) {
			SuperToast.show("旧密码不允许为空");
			return false;
		}else if(old.length()<4){
			SuperToast.show("密码位数不能小于4位");
			return false;
		}
		String newPw = mEtNewPwInput.getText().toString();
		if (TextUtils.isEmpty(newPw)) {
			SuperToast.show("新密码不允许为空");
			return false;
		}else if(newPw.length()<4){
			SuperToast.show("密码位数不能小于4位");
			return false;
		}
		return true;
	}
	
	/**
	 * Holds the enclosing layout, not the EditText, so focus changes restyle the whole field row.
	 */
	class editTextFocusChangeListener implements View.OnFocusChangeListener{
		
		View view;
		
		public editTextFocusChangeListener(View view) {
			this.view=view;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				view.setBackgroundResource(R.drawable.edit_text_check_bg);
			}else{
				view.setBackgroundResource(R.drawable.edit_text_defant_bg);
			}
			
		}
		
	}
}
