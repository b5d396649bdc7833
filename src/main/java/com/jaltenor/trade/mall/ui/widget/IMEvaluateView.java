/*
 * Provides a rating panel for a finished chat session: three radio buttons, a free-text field and
 * a confirm button. Choosing good, average or poor stores rate 1, 2 or 3. Confirm posts the token,
 * session key, rate, content and device IMEI to the comment-evaluate URI. A response code of 200
 * runs the success runnable. Any other code shows a toast and runs the failure runnable. setData,
 * or the five-argument constructor, must supply the session key and both runnables before confirm
 * is pressed.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMEvaluateView extends LinearLayout{

	private Context mContext;
	private View mView;
	private RadioGroup mRadioGroup;
	private AutoCompleteTextView mEvaluateContent;
	private Button mEvaluateConfirm;
	private TextView mEvaluateTtile;
	/**
	 * Starts at 1 (good). setData does not reset it, so a choice made for one session carries over
	 * to the next unless the user changes it.
	 */
	private int mEvaluateSelectTag = 1;
	private String mSessionKey;
	private String mFinishTabname;
	private Runnable mSuccessRunnable;
	private Runnable mFailureRunnable;
	
	public IMEvaluateView(Context context) {
		super(context);
		init(context);
	}
	
	public IMEvaluateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public IMEvaluateView(Context context, String sessionKey, String finishTabname,
							Runnable successRunnable, Runnable failureRunnable) {
		super(context);
		// These fields are set before init so that the title built in initView already includes
		// the tab name. The other constructors leave it null, so the concatenation shows the text
		// "null" until setData is called.
		mSessionKey = sessionKey;
		mFinishTabname = finishTabname;
		mSuccessRunnable = successRunnable;
		mFailureRunnable = failureRunnable;
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.im_evaluate_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
		addView(mView);
		initView();
		setEvent();
	}

	private void initView(){
		mRadioGroup = (RadioGroup)findViewById(R.id.im_evaluate_radioGroup);
		mEvaluateContent = (AutoCompleteTextView)mView.findViewById(R.id.im_evaluate_content);
		mEvaluateConfirm = (Button)mView.findViewById(R.id.im_evaluate_confirm);
		mEvaluateTtile = (TextView)mView.findViewById(R.id.im_evaluate_title); 
		mEvaluateTtile.setText(mContext.getResources().getString(R.string.IM_Evaluate_Title) + 
				mFinishTabname +"评价:");
		mEvaluateContent.setHintTextColor(mContext.getResources().getColor(R.color.color_gray_81));
		mEvaluateContent.setTextColor(mContext.getResources().getColor(R.color.color_gray_81));
	}
	
	private void setEvent(){
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current selection, which equals checkedId. An id outside the
				// three cases leaves the rate unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {

				case R.id.im_evaluate_good_radion:
					mEvaluateSelectTag =1;
					break;

				case R.id.im_evaluate_average_radion:
					mEvaluateSelectTag = 2;
					break;

				case R.id.im_evaluate_poor_radion:
					mEvaluateSelectTag = 3;
					break;

				}
			}
		});
		mEvaluateConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = mEvaluateContent.getText().toString();
				commentEvaluate(content);
			}
		});
	}
	
	private void commentEvaluate(String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("sessionKey", mSessionKey);
		// The rate is sent as a string, for example "2" for average.
		map.put("rate", ""+mEvaluateSelectTag);
		map.put("content", content);
		map.put("imei", JaltenorApp.get().getImei());

		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get()
				.getRequestQueue(), UriHelper.getCommentEvaluateUri(), 
				JaltenorApp.get().getApiContext(), map);

		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(
				null, mContext) {

			@Override
			public void onSucess4JSONObject(JSONObject json, int code,
					String message) {
				// Only onSucess4JSONObject handles the reply, and onSuccess is left empty. An
				// empty server message falls back to the default "evaluation failed" text.
				if (code == 200) {
					mSuccessRunnable.run();
				} else {
					SuperToast.show(TextUtils.isEmpty(message) ? "评价失败" : message);
					mFailureRunnable.run();
				}
			}

			@Override
			public void onSuccess(JSONObject t) {
			}
		});
	}

	/**
	 * Makes the panel reusable across sessions. It clears the typed text, restores the prompt
	 * hint, rebinds the session and callbacks, and rebuilds the title from the new tab name.
	 */
	public void setData(String sessionKey, String finishTabname, Runnable successRunnable, Runnable failureRunnable){
		mEvaluateContent.setText("");
		mEvaluateContent.setHint(mContext.getResources().getString(R.string.IM_Evaluate_Prompt));
		mSessionKey = sessionKey;
		mFinishTabname = finishTabname;
		mSuccessRunnable = successRunnable;
		mFailureRunnable = failureRunnable;
		mEvaluateTtile.setText(mContext.getResources().getString(R.string.IM_Evaluate_Title) + 
				mFinishTabname +"评价:");
	}
	
}
