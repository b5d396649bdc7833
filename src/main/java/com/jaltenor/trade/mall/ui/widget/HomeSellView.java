/*
 * Builds and drives a multi-step panel for listing goods for sale. When the app is logged in, it
 * inflates a four-step form. Step 1 is a list of chosen goods rows, restored from saved history or
 * added through setDymicValue. Choosing a row calls initModle, which fetches a field model from
 * the server and fills the step 2, 3 and 4 ControlsViewManger forms one at a time. Each step's
 * commit button merges that step's values into mHashMapValue and validates them on the server
 * (checkInfo, or step4Tostep5 for the last step). Only a successful validation unlocks the next
 * step. After step 4 passes, the main commit button is enabled and dealSell posts everything
 * collected. Shared state ties the steps together: mGroupType holds the current step, and
 * mGoodsId, mCId and mSgId are the ids sent with every request. When logged out, the class shows a
 * separate unlogged view and builds none of the step views.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.data.to.ModelViewTO;
import com.jaltenor.trade.mall.data.to.SellGoodsTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.GoodsTypeTreeActivity;
import com.jaltenor.trade.mall.ui.IAmSellerActivity;
import com.jaltenor.trade.mall.ui.WebviewActivity;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsViewManger;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.GoodsTypeTreeUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.SaleUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Not a View itself; it owns mView, which init replaces each time it runs, so callers must take
 * the view from getHomeSellView again after refresh.
 */
public class HomeSellView {
	private static final String TAG = HomeSellView.class.getSimpleName();
	private Activity mActivity;
	/**
	 * Set true only at the end of initView; setStyle does nothing until then, so setPrompt before
	 * the step views exist only stores the values.
	 */
	private boolean mIsInitView;
	private View mView;
	private HomeItemImageView mDefaultBg;
	private ImageButton mStep1AddBtn;
	private RelativeLayout mStep1OnClickLayout;
	private RelativeLayout mStep2OnClickLayout;
	private RelativeLayout mStep3OnClickLayout;
	private RelativeLayout mStep4OnClickLayout;
	private ImageView mStep1LeftBg; 
	private ImageView mStep2LeftBg;
	private ImageView mStep3LeftBg;
	private ImageView mStep4LeftBg;
	private ImageView mStep1OnClickLayout_Icon;
	private ImageView mStep2OnClickLayout_Icon;
	private ImageView mStep3OnClickLayout_Icon;
	private ImageView mStep4OnClickLayout_Icon;
	private ImageView mStep1OnClickLayout_Arraw;
	private ImageView mStep2OnClickLayout_Arraw;
	private ImageView mStep3OnClickLayout_Arraw;
	private ImageView mStep4OnClickLayout_Arraw;
	private LinearLayout mStep1VisibleLayout;
	private TextView mStep1VisiblePrompt;
	private ControlsViewManger mStep2ViewManger;
	private ControlsViewManger mStep3ViewManger;
	private ControlsViewManger mStep4ViewManger;
	private Button mStep2CommitBtn;
	private Button mStep3CommitBtn;
	private Button mStep4CommitBtn;
	private TextView mStep2VisiblePrompt;
	private TextView mStep3VisiblePrompt;
	private TextView mStep4VisiblePrompt;
	private TextView mPrompt;
	private View mPromptLine;
	private Button mCommit;
	private TextView mInfo;
	private RelativeLayout.LayoutParams mParams;
	/**
	 * Set true only by a 200 result in step4Tostep5 and cleared by reSetState; while true,
	 * collapsing a step or calling setUnLock re-enables mCommit.
	 */
	private boolean mIsModifications;
	/**
	 * True after init took the logged-in path, false after the unlogged path; callers can also set
	 * it through initializationData and setInitialization.
	 */
	private boolean mInitialization;
	private LayoutInflater mInflater;
	private LinearLayout mStep1ChildLayout;
	/**
	 * One row per step, indexed by step minus one; column 0 is the left background and column 1
	 * the header icon, as read by setStepBgIcon.
	 */
	private final int[][] mUnActivatingBg = {
		  {R.drawable.home_sell_gray_bg,R.drawable.home_sell_gray_bg_1}
		  ,{R.drawable.home_sell_gray_bg,R.drawable.home_sell_gray_bg_2}
		  ,{R.drawable.home_sell_gray_bg,R.drawable.home_sell_gray_bg_3}
		  ,{R.drawable.home_sell_gray_bg,R.drawable.home_sell_gray_bg_4}};
	/**
	 * Same layout as mUnActivatingBg, used when a step is active.
	 */
	private final int[][] mActivatingBg = {
		  {R.drawable.home_sell_login_bg_1,R.drawable.home_sell_login_cbg_1}
          ,{R.drawable.home_sell_login_bg_2,R.drawable.home_sell_login_cbg_2}
          ,{R.drawable.home_sell_login_bg_3,R.drawable.home_sell_login_cbg_3}
          ,{R.drawable.home_sell_login_bg_4,R.drawable.home_sell_login_cbg_4}};
	private ArrayList<LinearLayout> mStepChildLayoutList;
	/**
	 * Holds only the step 2, 3 and 4 headers, so setLock and setUnLock never change whether the
	 * step 1 header is enabled.
	 */
	private ArrayList<RelativeLayout> mOnClickLayoutList;
	/**
	 * Each step commit clears this map and refills it from step 2 up to the committed step, so it
	 * reflects the current inputs of those steps; dealSell merges it into the final request.
	 */
	private HashMap<String, String> mHashMapValue = new HashMap<String, String>();
	private String mGoodsId;
	private String mCId;
	private String mAgreement;
	private boolean mIsHomeFlag;
	/**
	 * The step 1 row chosen most recently; dealSell clears its highlight after a successful sale
	 * from the home panel.
	 */
	private HomeSellLoginViewStep1 mOnClickView;
	/**
	 * Tells startStep1 whether to append a new row (ADD code) or replace mCurrentModificationView
	 * in place (MODIFICATION code).
	 */
	private int mStartStep1Type;
	/**
	 * Defaults to an empty string; the constructor overrides it only with a non-empty value, and
	 * initModle responses may overwrite it.
	 */
	private String mSgId = "";
	private boolean canSell;
	private String prompt;
	private static final int HOME_SELL_DOWN_RESULT_CODE = 10014;
	private static final int HOME_SELL_FINISH_RESULT_CODE = 10013;//上架之后返回码
	private static final int HOME_SELL_ADD_RESULT_CODE = 10011;//添加出售信息跳转登入返回码
	private static final int HOME_SELL_MODIFICATION_RESULT_CODE = 10012;//修改出售信息登入返回码
	/**
	 * The row whose edit button was pressed last; runable, setDymicValue and the replace branch of
	 * startStep1 read it, so it must be set before a modification flow begins.
	 */
	private HomeSellLoginViewStep1 mCurrentModificationView;
	/**
	 * The request code passed to checkShellData, kept here because runable reads it later.
	 */
	private int mCurrentType;
	/**
	 * The field initializer of mType (1) runs before this body, so the value assigned here wins
	 * even though the field is declared further down.
	 */
	public HomeSellView(Activity activity,boolean isHomeFlag,String goodsPath,int type,String sgId) {
		this.mActivity = activity;
		this.mType = type;
		if(TextUtils.isNotEmpty(sgId)){
			this.mSgId = sgId;
		}
		this.mIsHomeFlag = isHomeFlag;
		mOnClickLayoutList = new ArrayList<RelativeLayout>();
		mStepChildLayoutList = new ArrayList<LinearLayout>();
		mInflater = activity.getLayoutInflater();
		mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// init runs last because it needs the lists, the inflater and mParams created above.
		init();
	}
	private void init(){
		// Order matters on this path: initView must find every view before setEvent and setStyle
		// dereference them.
		if(JaltenorApp.isLogin){
			mInitialization = true;
			mView = mInflater.inflate(R.layout.home_sell_for_login_view,null);
			initView();
			setEvent();
			setStyle();
			// On the home panel, each saved history entry becomes a step 1 row; the ADD code makes
			// startStep1 append it, and because mIsHomeFlag is true none of them is auto-selected.
			if(mIsHomeFlag){
				List<SellGoodsTO> array = SaleUtil.readHistory(mActivity);
				if(array != null && array.size() > 0){
					for (SellGoodsTO to : array) {
						this.mStartStep1Type = HOME_SELL_ADD_RESULT_CODE;
						startStep1(to);
					}
				}
			}
		}else{
			// initView is skipped here, so the step fields are never assigned on this path;
			// startStep1 checks mStep1OnClickLayout for null for this reason.
			mInitialization = false;
			mView = new HomeSellUnLoginView(mActivity);
		}
		mView.setLayoutParams(mParams);
	}
	private void initView(){
		initTopView();
		initStep1View();
		initStep2View();
		initStep3View();
		initStep4View();
		initBottomView();
		mIsInitView = true;
	}
	private void initTopView(){
		mDefaultBg = (HomeItemImageView) mView.findViewById(R.id.home_sell_for_login_layout_bg);
		mPrompt = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_des);
		mPromptLine = mView.findViewById(R.id.home_sell_for_login_layout_line);
		// Default prompt text; setStyle later hides it or replaces it depending on prompt and
		// canSell.
		TextUtils.setText(mPrompt, mActivity.getString(R.string.home_sale_not_login),mActivity.getString(R.string.home_sale_go_login), R.color.color_red_fb);
	}
	private void initBottomView(){
		mCommit = (Button) mView.findViewById(R.id.home_sell_for_login_layout_login_btn_commit);
		mInfo = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_login_info);
		// Adds an underline to the agreement link text while keeping its existing paint flags.
		mInfo.setPaintFlags(mInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	private void initStep1View(){
		mStep1LeftBg = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_left_bg);
		mStep1OnClickLayout = (RelativeLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_onclick);
		mStep1OnClickLayout_Icon = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_icon);
		mStep1OnClickLayout_Arraw = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_arrow);
		mStep1VisibleLayout = (LinearLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_child_layout);
		mStep1VisiblePrompt = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_child__prompt);
		mStep1ChildLayout = (LinearLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_child);
		mStep1AddBtn = (ImageButton) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept1_child_add_btn);
		mStepChildLayoutList.add(mStep1ChildLayout);
	}
	private void initStep2View(){
		mStep2LeftBg = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_left_bg);
		mStep2OnClickLayout = (RelativeLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_onclick);
		mStep2OnClickLayout_Icon = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_icon);
		mStep2OnClickLayout_Arraw = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_arrow);
		mStep2VisiblePrompt = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_child__prompt);
		mStep2ViewManger = (ControlsViewManger) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_child);
		mStep2CommitBtn = (Button) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept2_child_commit_btn);
		mStepChildLayoutList.add(mStep2ViewManger);
	}
	private void initStep3View(){
		mStep3LeftBg = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_left_bg);
		mStep3OnClickLayout = (RelativeLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_onclick);
		mStep3OnClickLayout_Icon = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_icon);
		mStep3OnClickLayout_Arraw = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_arrow);
		mStep3VisiblePrompt = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_child__prompt);
		mStep3ViewManger = (ControlsViewManger) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_child);
		mStep3CommitBtn = (Button) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept3_child_commit_btn);
		mStepChildLayoutList.add(mStep3ViewManger);
	}
	private void initStep4View(){
		mStep4LeftBg = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_left_bg);
		mStep4OnClickLayout = (RelativeLayout) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_onclick);
		mStep4OnClickLayout_Icon = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_icon);
		mStep4OnClickLayout_Arraw = (ImageView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_arrow);
		mStep4VisiblePrompt = (TextView) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child__prompt);
		mStep4ViewManger = (ControlsViewManger) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child);
		mStep4CommitBtn = (Button) mView.findViewById(R.id.home_sell_for_login_layout_sell_sept4_child_commit_btn);
		mStepChildLayoutList.add(mStep4ViewManger);
	}
	/**
	 * Must run after initView. It ends with steps 1 to 4 and the main commit disabled, so the
	 * steps only open as the flow reaches them.
	 */
	private void setEvent() {
		mCommit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dealSell();
			}
		});
		mInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows mAgreement in the web view; it stays null unless setAgreement was called
				// before the tap.
				Intent intent = new Intent(mActivity, WebviewActivity.class);
				intent.putExtra("title", "示例平台手游交易出售协议");
				intent.putExtra("content", mAgreement);
				mActivity.startActivity(intent); 
			}
		});
		mStep2CommitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result from getValueOfViews makes this handler do nothing at all, with no
				// toast.
				mHashMapValue.clear();
				Map<String, String> step2Values = mStep2ViewManger.getValueOfViews();
				if(step2Values != null){
					mHashMapValue.putAll(step2Values);
					String prompt = mStep2ViewManger.getContentOfViews();
					if(TextUtils.isNotEmpty(prompt)){
						mStep2VisiblePrompt.setText(prompt);
					}
					// mGroupType must be 2 before checkInfo: checkInfo then sends group 1, and the
					// initModle that follows on success dispatches to step2Tostep3.
					mGroupType = 2;
					checkInfo(mStep2ViewManger);
					hidInputMethod();
				}
			}
		});
		mStep3CommitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHashMapValue.clear();
				// Step 2 values are read again so the map holds steps 2 and 3 together; if step 2
				// now returns null, a toast is shown and nothing is sent.
				Map<String, String> step2Values = mStep2ViewManger.getValueOfViews();
				if(step2Values == null){
					SuperToast.show("账号信息请重新填写");
					return;
				}
				mHashMapValue.putAll(step2Values);
				Map<String, String> step3Values = mStep3ViewManger.getValueOfViews();
				if(step3Values != null){
					mHashMapValue.putAll(step3Values);
					String prompt = mStep3ViewManger.getContentOfViews();
					if(TextUtils.isNotEmpty(prompt)){
						mStep3VisiblePrompt.setText(prompt);
					}
					// With mGroupType 3, checkInfo sends group 2, and a successful check then
					// loads step 4 through initModle.
					mGroupType = 3;
					checkInfo(mStep3ViewManger);
					hidInputMethod();
				}
			}
		});
		mStep4CommitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHashMapValue.clear();
				Map<String, String> step2Values = mStep2ViewManger.getValueOfViews();
				if(step2Values == null){
					SuperToast.show("账号信息请重新填写");
					return;
				}
				mHashMapValue.putAll(step2Values);
				Map<String, String> step3Values = mStep3ViewManger.getValueOfViews();
				if(step3Values == null){
					SuperToast.show("账号信息请重新填写");
					return;
				}
				mHashMapValue.putAll(step3Values);
				Map<String, String> step4Values = mStep4ViewManger.getValueOfViews();
				if(step4Values != null){
					mHashMapValue.putAll(step4Values);
					String prompt = mStep4ViewManger.getContentOfViews();
					if(TextUtils.isNotEmpty(prompt)){
						mStep4VisiblePrompt.setText(prompt);
					}
					// Step 4 is not sent to checkInfo; step4Tostep5 runs its own check and enables
					// the main commit on success.
					mGroupType = 4;
					step4Tostep5();
					hidInputMethod();
				}
			}
		});
		mStep1AddBtn.setOnClickListener(new OnClickListener() {
			// Per-listener field starting at 0, so the first tap always passes the two-second
			// check.
			long lastClickTime;
			@Override
			public void onClick(View v) { 
				// Caps step 1 at five rows; the count includes rows restored from history.
				if(mStep1ChildLayout.getChildCount() == 5){
					SuperToast.show("您最多添加五项");
					return ;
				}
				// ignore repeated taps within two seconds
				long currTime = System.currentTimeMillis();
				if(currTime - lastClickTime < 2000){
					// Updating the time on an ignored tap too means taps that keep coming less
					// than two seconds apart stay ignored.
					lastClickTime = currTime;
					return;
				}
				lastClickTime = currTime;
				// Opens the add flow: verification first, then the goods type tree, with the ADD
				// code stored for runable.
				checkShellData(HOME_SELL_ADD_RESULT_CODE);
			}
		});
		// Step 1 is registered for clicks but, unlike steps 2 to 4, is not added to
		// mOnClickLayoutList.
		mStep1OnClickLayout.setOnClickListener(mStep1VisibleOnClickListener);
		mStep1OnClickLayout.setEnabled(false);
		mStep2OnClickLayout.setOnClickListener(mStep2VisibleOnClickListener);
		mStep2OnClickLayout.setEnabled(false);
		mOnClickLayoutList.add(mStep2OnClickLayout);
		mStep3OnClickLayout.setOnClickListener(mStep3VisibleOnClickListener);
		mStep3OnClickLayout.setEnabled(false);
		mOnClickLayoutList.add(mStep3OnClickLayout);
		mStep4OnClickLayout.setOnClickListener(mStep4VisibleOnClickListener);
		mStep4OnClickLayout.setEnabled(false);
		mOnClickLayoutList.add(mStep4OnClickLayout);
		mCommit.setEnabled(false);
		// Brings the commit text color in line with the disabled state set just above.
		checkButton();
	}
	/**
	 * Only recolors the text; callers set the background themselves and must call this after every
	 * setEnabled on mCommit.
	 */
	private void checkButton() {
		if(mCommit.isEnabled()){
			mCommit.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			mCommit.setTextColor(mActivity.getResources().getColor(R.color.navigation_bar_default_text_clor));
		}
	}
	/**
	 * isShown is true only when the layout and all its ancestors are visible, so a tap while the
	 * panel is hidden expands the step.
	 */
	OnClickListener mStep1VisibleOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int visibility;
			if(mStep1VisibleLayout.isShown()){//是否可见
				visibility = View.GONE;
			}else{
				visibility = View.VISIBLE;
			}
			setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,visibility,mStep1OnClickLayout_Arraw);
		}
	}; 
	OnClickListener mStep2VisibleOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int visibility;
			if(mStep2ViewManger.isShown()){//是否可见
				visibility = View.GONE;
			}else{
				visibility = View.VISIBLE;
			}
			setStepVisibleLayout(mStep2ViewManger,mStep2CommitBtn,mStep2VisiblePrompt,visibility,mStep2OnClickLayout_Arraw);
		}
	}; 
	OnClickListener mStep3VisibleOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int visibility;
			if(mStep3ViewManger.isShown()){//是否可见
				visibility = View.GONE;
			}else{
				visibility = View.VISIBLE;
			}
			setStepVisibleLayout(mStep3ViewManger,mStep3CommitBtn,mStep3VisiblePrompt,visibility,mStep3OnClickLayout_Arraw);
		}
	};
	OnClickListener mStep4VisibleOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int visibility;
			if(mStep4ViewManger.isShown()){//是否可见
				visibility = View.GONE;
			}else{
				visibility = View.VISIBLE;
			}
			setStepVisibleLayout(mStep4ViewManger,mStep4CommitBtn,mStep4VisiblePrompt,visibility,mStep4OnClickLayout_Arraw);
		}
	}; 
	/**
	 * Unlike setStepVisibleLayout, this clears the summary text and leaves mCommit and the header
	 * locks alone; reSetState uses it to collapse steps 2 to 4 quietly.
	 */
	protected void reSetStepVisibleLayout(LinearLayout view,Button btn,TextView prompt,int visibility,ImageView ImageView) {
		view.setVisibility(visibility);
		prompt.setVisibility(visibility);
		btn.setVisibility(visibility);
		prompt.setText("");
		if(visibility == View.VISIBLE){
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arraw_down);
		}else{
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arrow_up);
		}
	}
	
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Variant for step 1, which has no commit button of its own. Expanding disables the main
	 * commit. Collapsing shows the summary prompt only if it has text, and re-enables the commit
	 * only when mIsModifications is set.
	 */
	protected void setStepVisibleLayout(LinearLayout view,TextView prompt,int visibility,ImageView ImageView) {
		view.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			prompt.setVisibility(View.GONE);
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arraw_down);
			mCommit.setEnabled(false);
			checkButton();
			mCommit.setBackgroundResource(R.drawable.btn_cancle_background);
		}else{
			if(TextUtils.isNotEmpty(prompt.getText().toString())){
				prompt.setVisibility(View.VISIBLE);
			}
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arrow_up);
			if(mIsModifications){
				mCommit.setEnabled(true);
				checkButton();
				mCommit.setBackgroundResource(R.drawable.select_btn_login);
			}
			
		}
	}
	/**
	 * Expanding a step also calls setLock, which disables the step 2 to 4 headers until a
	 * successful server check calls setUnLock; the step's own commit button follows the form's
	 * visibility.
	 */
	protected void setStepVisibleLayout(LinearLayout view,Button btn,TextView prompt,int visibility,ImageView ImageView) {
		view.setVisibility(visibility);
		btn.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			setLock();
			prompt.setVisibility(View.GONE);
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arraw_down);
			mCommit.setEnabled(false);
			checkButton();
			mCommit.setBackgroundResource(R.drawable.btn_cancle_background);
		}else{
			if(TextUtils.isNotEmpty(prompt.getText().toString())){
				prompt.setVisibility(View.VISIBLE);
			}
			ImageView.setBackgroundResource(R.drawable.home_sell_login_sept1_arrow_up);
			if(mIsModifications){
				mCommit.setEnabled(true);
				checkButton();
				mCommit.setBackgroundResource(R.drawable.select_btn_login);
			}
		}
	}
	/**
	 * Valid steps are 1 to 4; for step 3 the code reads row 2 of the chosen table, and a step
	 * outside 1 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	protected void setStepBgIcon(int step,boolean activated,ImageView leftBg,ImageView headerIcon) {
		int index = step -1;
	    if(activated){
	    	leftBg.setBackgroundResource(mActivatingBg[index][0]);
	    	headerIcon.setBackgroundResource(mActivatingBg[index][1]);
        }else{
        	leftBg.setBackgroundResource(mUnActivatingBg[index][0]);
        	headerIcon.setBackgroundResource(mUnActivatingBg[index][1]);
        }
	}
	/**
	 * Returns steps 2 to 4 to their initial state (recycled forms, disabled headers, collapsed,
	 * gray icons, commit disabled) without touching step 1 or its rows.
	 */
	public void reSetState(){
		mHashMapValue.clear();
		mIsModifications = false;
		mStep2ViewManger.recycle();
		mStep3ViewManger.recycle();
		mStep4ViewManger.recycle();
		mStep2OnClickLayout.setEnabled(false);
		mStep3OnClickLayout.setEnabled(false);
		mStep4OnClickLayout.setEnabled(false);
		reSetStepVisibleLayout(mStep2ViewManger,mStep2CommitBtn,mStep2VisiblePrompt,View.GONE,mStep2OnClickLayout_Arraw);
		reSetStepVisibleLayout(mStep3ViewManger,mStep3CommitBtn,mStep3VisiblePrompt,View.GONE,mStep3OnClickLayout_Arraw);
		reSetStepVisibleLayout(mStep4ViewManger,mStep4CommitBtn,mStep4VisiblePrompt,View.GONE,mStep4OnClickLayout_Arraw);
		
		setStepBgIcon(2,false, mStep2LeftBg, mStep2OnClickLayout_Icon);
		setStepBgIcon(3,false, mStep3LeftBg, mStep3OnClickLayout_Icon);
		setStepBgIcon(4,false,mStep4LeftBg, mStep4OnClickLayout_Icon);

		mCommit.setBackgroundResource(R.drawable.btn_cancle_background);
		mCommit.setEnabled(false);
		checkButton();
	}
	/**
	 * The step the flow is on, from 1 to 4. initModle sends it in its URL and uses it to choose
	 * the next step; checkInfo and dealSell send values derived from it.
	 */
	private int mGroupType = 1;
	private void setLock(){
		for (int i = 0,size = mOnClickLayoutList.size(); i < size; i++) {
			RelativeLayout layout = mOnClickLayoutList.get(i);
			layout.setEnabled(false);
		}
		mCommit.setEnabled(false);
		checkButton();
		mCommit.setBackgroundResource(R.drawable.btn_cancle_background);
	}
	/**
	 * Called only after a successful server check. When mType is 2, it also disables the step 1
	 * content container, not the step 1 header.
	 */
	private void setUnLock(){
		for (int i = 0,size = mOnClickLayoutList.size(); i < size; i++) {
			RelativeLayout layout = mOnClickLayoutList.get(i);
			layout.setEnabled(true);
		}
		if(mIsModifications){
			mCommit.setEnabled(true);
			checkButton();
			mCommit.setBackgroundResource(R.drawable.select_btn_login);
		}
		if(mType == 2){
			mStep1VisibleLayout.setEnabled(false);
		}
	}
	private void startStep1(final SellGoodsTO to){
		// Returns early on the logged-out path, where the step views were never built.
		if(to == null ||  mStep1OnClickLayout == null)return;
		mStep1OnClickLayout.setEnabled(true);
		mGroupType = 1;
		int size = mStep1ChildLayout.getChildCount();
		HomeSellLoginViewStep1 view = new HomeSellLoginViewStep1(mActivity);
		// The parent index is the child count at creation, which is the row's position when
		// appended. A modification inserts the replacement at the old row's current index.
		view.setParentIndex(size);
		view.setChoiceInfo(to.title);
		view.setName(to.title);
		view.setGoodsId(to.gId);
		view.setCId(to.cId);
		view.setSelectIndex(to.selectIndex);
		RelativeLayout layout =  view.getParentRelativeLayout();
		layout.setTag(view);
		Button choiceBtn = view.getChoiceBtn();
		choiceBtn.setTag(view);
		// One listener serves both the row and its choice button; both carry the row as their tag,
		// so the handler finds the row whichever was tapped.
		OnClickListener choiceOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final HomeSellLoginViewStep1 currentView = (HomeSellLoginViewStep1) v.getTag();
				// When getClicked is true, the tap clears the step 1 summary and resets steps 2 to
				// 4; otherwise it selects this row and starts loading step 2.
				if(currentView.getClicked()){
					mStep1VisiblePrompt.setText("");
					mStep1VisiblePrompt.setVisibility(View.GONE);
					currentView.setChoiceBg(R.drawable.home_sell_login_sept1_un_choice);
					reSetState();
				}else{
					mStep1VisiblePrompt.setText(currentView.getName());
					// The forms are emptied, not just recycled, because step2Tostep3 and
					// step3Tostep4 build a form only when it has no children.
					mStep2ViewManger.removeAllViews();
					mStep3ViewManger.removeAllViews();
					mStep4ViewManger.removeAllViews();
					mGroupType = 1;
					reSetState();
					int size = mStep1ChildLayout.getChildCount();
					for (int i = 0; i < size; i++) {
						// This cast relies on every child of mStep1ChildLayout being a
						// HomeSellLoginViewStep1; in this class only startStep1 adds children
						// there.
						HomeSellLoginViewStep1 view = (HomeSellLoginViewStep1) mStep1ChildLayout.getChildAt(i);
						view.setChoiceBg(R.drawable.home_sell_login_sept1_un_choice);
					}
					mOnClickView = currentView;
					currentView.setChoiceBg(R.drawable.home_sell_login_sept1_choice);
					// mGroupType is 1 at this point, so initModle fetches group 1 and its success
					// path calls step1Tostep2.
					initModle(currentView);
				}
			}
		};
		choiceBtn.setOnClickListener(choiceOnClickListener);
		layout.setOnClickListener(choiceOnClickListener);
		Button addBtn = view.getAddBtn();
		addBtn.setTag(view);
		// Starts the replace flow for this row; setDymicValue later needs mCurrentModificationView
		// to be set.
		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentModificationView = (HomeSellLoginViewStep1) v.getTag();
				checkShellData(HOME_SELL_MODIFICATION_RESULT_CODE);
			}
		});
		Button subBtn = view.getSubBtn();
		subBtn.setTag(view);
		subBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final HomeSellLoginViewStep1 currentView = (HomeSellLoginViewStep1) v.getTag();
				Handler handler = new Handler();
				// The removal is posted 5 ms later on a Handler for the current thread instead of
				// running inside the click.
				handler.postDelayed(new Runnable() {
					public void run() {
						SellGoodsTO to = new SellGoodsTO();
						to.title = currentView.getName();
						to.gId = currentView.getGoodsId();
						to.cId = currentView.getCId();
						to.selectIndex = currentView.getSelectIndex();
						List<SellGoodsTO> array = SaleUtil.readHistory(mActivity);
						if(array != null){
							// List.remove drops the first entry equal to this rebuilt entry under
							// SellGoodsTO.equals; the history is written back only when it could
							// be read.
							array.remove(to);
							SaleUtil.writeHistory(array, mActivity);
						}
						mStep1ChildLayout.removeView(currentView);
						// Removing the chosen row also clears its summary and resets steps 2 to 4,
						// since their forms belonged to that row.
						if(currentView.getClicked()){
							mStep1VisiblePrompt.setText("");
							mStep1VisiblePrompt.setVisibility(View.GONE);
							reSetState();
						}
					}
				}, 5L);
			}
		});
		// Outside the home panel, a new row is selected at once through performClick, which loads
		// step 2; any type other than ADD or MODIFICATION adds no row.
		if(mStartStep1Type == HOME_SELL_ADD_RESULT_CODE){
			mStep1ChildLayout.addView(view);
			if(!mIsHomeFlag){
				layout.performClick();
			}
		}else if(mStartStep1Type == HOME_SELL_MODIFICATION_RESULT_CODE){
			// The replacement goes in at the old row's index before the old row is removed. This
			// keeps the old row's current position.
			int index = mStep1ChildLayout.indexOfChild(mCurrentModificationView);
			mStep1ChildLayout.addView(view, index);
			mStep1ChildLayout.removeView(mCurrentModificationView);
			// The replacement starts unselected, so forms filled for the old row are discarded.
			reSetState();
		}
		// Every call ends with step 1 expanded and its icon active.
		setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,View.VISIBLE,mStep1OnClickLayout_Arraw);
	    setStepBgIcon(1, true, mStep1LeftBg,mStep1OnClickLayout_Icon);
	    
	} 
	/**
	 * Collapsing step 1 here applies only to type 1; for type 2, initModle collapses it when the
	 * server returns a goods path.
	 */
	private void step1Tostep2(List<ModelViewItemTo> modelViewList){
		mStep2OnClickLayout.setEnabled(true);
		if(mType == 1)
			setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,View.GONE,mStep1OnClickLayout_Arraw);
		mGroupType = 2;
		mStep2ViewManger.recycle();
		mStep2ViewManger.getViewFromData(modelViewList);
		// Expanding step 2 locks the step headers until its own commit passes checkInfo.
		setStepVisibleLayout(mStep2ViewManger,mStep2CommitBtn,mStep2VisiblePrompt,View.VISIBLE,mStep2OnClickLayout_Arraw);
		setStepBgIcon(mGroupType, true, mStep2LeftBg, mStep2OnClickLayout_Icon);
	}
	/**
	 * Step 2 always collapses, but step 3 is built only while its form is empty; committing step 2
	 * again after step 3 exists leaves step 3 as it is.
	 */
	private void step2Tostep3(List<ModelViewItemTo> modelViewList){
		setStepVisibleLayout(mStep2ViewManger,mStep2CommitBtn,mStep2VisiblePrompt,View.GONE,mStep2OnClickLayout_Arraw);
		if(mStep3ViewManger.getChildCount() <= 0){
			mStep3OnClickLayout.setEnabled(true);
			mStep2VisiblePrompt.setVisibility(View.VISIBLE);
			mGroupType = 3;
			mStep3ViewManger.recycle();
			mStep3ViewManger.getViewFromData(modelViewList);
			setStepVisibleLayout(mStep3ViewManger,mStep3CommitBtn,mStep3VisiblePrompt,View.VISIBLE,mStep3OnClickLayout_Arraw);
			setStepBgIcon(mGroupType, true, mStep3LeftBg, mStep3OnClickLayout_Icon);
		}
	}
	/**
	 * Same pattern one step on: step 4 is built only while its form is empty.
	 */
	private void step3Tostep4(List<ModelViewItemTo> modelViewList){
		setStepVisibleLayout(mStep3ViewManger,mStep3CommitBtn,mStep3VisiblePrompt,View.GONE,mStep3OnClickLayout_Arraw);
		if(mStep4ViewManger.getChildCount() <= 0){
			mStep4OnClickLayout.setEnabled(true);
			mStep3VisiblePrompt.setVisibility(View.VISIBLE);
			mGroupType = 4;
			mStep4ViewManger.recycle();
			mStep4ViewManger.getViewFromData(modelViewList);
			setStepVisibleLayout(mStep4ViewManger,mStep4CommitBtn,mStep4VisiblePrompt,View.VISIBLE,mStep4OnClickLayout_Arraw);
			setStepBgIcon(mGroupType, true, mStep4LeftBg, mStep4OnClickLayout_Icon);
		}
	}
	/**
	 * 1 unless the constructor assigns another type; type 2 changes how step 1 is shown and
	 * locked.
	 */
	private int mType = 1;
	/**
	 * Checks mGoodsId against the server using only the token and ids; no form values go into this
	 * request.
	 */
	private void step4Tostep5(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		map.put("groupType", "3");
		map.put("goodsId", mGoodsId);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getGoodscheckInfo(), JaltenorApp.get().getApiContext(), map);
		// The result is handled in onSucess4JSONObject, which receives the result code and
		// message; onSuccess is left empty.
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,mActivity) {
			
			@Override
			public void onSuccess(JSONObject t) {
			}
			@Override
			public void onSucess4JSONObject(JSONObject t,int resultCode,String resultMsg) {
				// Only a 200 result sets mIsModifications. Until reSetState clears it, collapsing
				// any step re-enables the main commit button.
				if(resultCode == 200){
					setUnLock();
					setStepVisibleLayout(mStep4ViewManger,mStep4CommitBtn,mStep4VisiblePrompt,View.GONE,mStep4OnClickLayout_Arraw);
					mIsModifications = true;
					mCommit.setEnabled(true);
					checkButton();
					mCommit.setBackgroundResource(R.drawable.select_btn_login);
				}else{
					// A non-200 result leaves the commit disabled and shows the server message, or
					// a fallback text when the message is empty.
					SuperToast.show(TextUtils.isEmpty(resultMsg ) ? "商品信息无效" : resultMsg);
				}
			}
		});
	}
	/**
	 * A non-null row sets the ids from that row. The null used after checkInfo keeps the current
	 * ids and mGroupType, so the same step number is fetched and its success moves the flow to the
	 * next step.
	 */
	private void  initModle(HomeSellLoginViewStep1 stepView){
		if(stepView != null){
			mGoodsId = stepView.getGoodsId();
			mCId = stepView.getCId();
			mStep2ViewManger.setGoodsId(mGoodsId);
			mStep3ViewManger.setGoodsId(mGoodsId);
			mStep4ViewManger.setGoodsId(mGoodsId);
		}
		DetailModel<ModelViewTO> model = new DetailModel<ModelViewTO>(JaltenorApp.get().getRequestQueue(), 
				UriHelper.getGoodsGoAdd(mType,mGoodsId, mCId,"" + mGroupType,mSgId), JaltenorApp.get().getApiContext(), null);
		DetailModelUtil.getData(model, new AbstractDataCallback<ModelViewTO>(null,mActivity) {
			@Override
			public void onSuccess(ModelViewTO t) {
				if(t != null){
					short code = t.resultCode;
					// For type 2, the server's goods path becomes the step 1 summary and step 1
					// collapses.
					if(mType == 2 && TextUtils.isNotEmpty(t.goodsPath)){
						mStep1VisiblePrompt.setText(t.goodsPath);
						setStepVisibleLayout(mStep1VisibleLayout, mStep1VisiblePrompt, View.GONE, mStep1OnClickLayout_Arraw);
					}
					// A goods id or sgId returned by the server replaces the stored one, so later
					// checks and the final post use it.
					if(TextUtils.isNotEmpty(t.goodsId)){
						mGoodsId = t.goodsId;
						mStep2ViewManger.setGoodsId(mGoodsId);
						mStep3ViewManger.setGoodsId(mGoodsId);
						mStep4ViewManger.setGoodsId(mGoodsId);
					}
					if(TextUtils.isNotEmpty(t.sgId)){
						mSgId = t.sgId;
					}
					// Example: after step 3 passes checkInfo, mGroupType is 3 and the 200 branch
					// calls step3Tostep4; at mGroupType 4 no further step is built.
					if(code == 200){
						if(mGroupType == 1){
							step1Tostep2(t.modelViewListTo);
						}else if(mGroupType == 2){
							step2Tostep3(t.modelViewListTo);
						}else if(mGroupType == 3){
							step3Tostep4(t.modelViewListTo);
						}
					}else{
						SuperToast.show("获取取货信息失败");
					}
				}
			}
		});
	}
	/**
	 * Sends the step's values with token, groupType and goodsId. The values go in last, so a form
	 * key with the same name overrides those three.
	 */
	private void checkInfo(ControlsViewManger manger){
		final Map<String, String> value = manger.getValueOfViews();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		// the checked group is numbered one below the current step
		int groupType = 0;
		if(mGroupType == 2){
			groupType = 1;
		}else if(mGroupType == 3){
			groupType = 2;
		}
		map.put("groupType", "" + groupType);
		map.put("goodsId", mGoodsId);
		map.putAll(value);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getGoodscheckInfo(), JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,mActivity) {
			
			@Override
			public void onSuccess(JSONObject t) {
			}

			@Override
			public void onSucess4JSONObject(JSONObject t,int resultCode,String resultMsg) {
				Logger.i(TAG, "2===" + t.toString());
				if(resultCode == 200){
					// mGroupType is left unchanged, so initModle loads the step after the one just
					// checked.
					setUnLock();
					initModle(null);
				}else{
					SuperToast.show( TextUtils.isEmpty(resultMsg) ? "网络错误，请稍后重试" : resultMsg );
				}
			}
		});
	}
	/**
	 * Runs from the main commit, which is enabled only after step 4 passes. mGroupType is normally
	 * 4 here.
	 */
	private void dealSell(){
		// A null value from step 4 stops the submit before any request is built.
		final Map<String, String> value = mStep4ViewManger.getValueOfViews();
		if(value == null){
			SuperToast.show("账号信息请重新填写");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UriHelper.getToken());
		map.put("groupType", "" + mGroupType);
		map.put("goodsId", mGoodsId);
		if(TextUtils.isNotEmpty(mSgId) && !mSgId.equals("null")){
			map.put("sgId",mSgId);
		}
		if(mHashMapValue != null){
			// The accumulated step values go in before the fresh step 4 values, so for a shared
			// key the current step 4 input wins.
			map.putAll(mHashMapValue);
		}
		map.putAll(value);
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getGoodsAdd(), JaltenorApp.get().getApiContext(), map);
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null,mActivity) {
			
			@Override
			public void onSuccess(JSONObject t) {
			}
			
			@Override
			public void onSucess4JSONObject(JSONObject t,int resultCode,String resultMsg) {
				if(resultCode == 200){
					Intent intent = new Intent();
					intent.setClass(mActivity, IAmSellerActivity.class);
					intent.putExtra("to_i_am_seller_index", 0);
					// From the home panel the seller screen opens for a result and the panel
					// resets for another listing; otherwise the seller screen opens and the host
					// activity finishes.
					if(mIsHomeFlag){
						intent.putExtra("sell-flag", true);
						mActivity.startActivityForResult(intent, HOME_SELL_FINISH_RESULT_CODE);
						mCommit.setEnabled(false);
						checkButton();
						mCommit.setBackgroundResource(R.drawable.home_sell_textview_border);
						if(mOnClickView != null){
							mOnClickView.setChoiceBg(R.drawable.home_sell_login_sept1_un_choice);
						}
						// Set after checkButton so this gray text color replaces the disabled
						// color checkButton applied.
						mCommit.setTextColor(mActivity.getResources().getColor(R.color.default_font_color_dark_drak_gary));
						// Step 1 reopens with an empty summary and no row highlighted, while
						// reSetState clears steps 2 to 4 and the collected values.
						setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,View.VISIBLE,mStep1OnClickLayout_Arraw);
						mStep1VisiblePrompt.setText("");
						mStep1VisiblePrompt.setVisibility(View.GONE);
						reSetState();
					}else{
						intent.putExtra("reload_sell-flag", true); 
						mActivity.startActivity(intent); 
						mActivity.finish();
					}
					SuperToast.show("上架成功");
				}else{
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "出售商品失败" : resultMsg);
				}
			}
		});
	}
	/**
	 * Passed as the follow-up callback to safetyVerification; it reads mCurrentType when it runs,
	 * not when it is created.
	 */
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			String index = "";
			// A selected index is sent only when replacing a row, and it comes from the row
			// recorded by that row's edit button.
			if(mCurrentType == HOME_SELL_MODIFICATION_RESULT_CODE){
				index = mCurrentModificationView.getSelectIndex();
			}
			int type = mCurrentType;
			GoodsTypeTreeUtil.requestTop2Level(mActivity,new Runnable() {
				
				@Override
				public void run() {
				}
			},type,index,null);
		}
	};
	/**
	 * mCurrentType is stored before verification starts because runable reads it later.
	 */
	private void checkShellData(int type){
		mCurrentType = type;
		Intent intent = new Intent();
		intent.setClass(mActivity, GoodsTypeTreeActivity.class);
		MemberFastModifyUtil.getInstance().safetyVerification(mActivity,"出售商品", intent, runable,true,type);
	}
	/**
	 * Rebuilds from scratch through init, which creates a new mView and re-reads saved history on
	 * the home panel.
	 */
	public void refresh(){
		init();
	}
	public void initializationData(){
		mInitialization = true;
	}
	public boolean getInitialization(){
		return mInitialization;
	}
	public void setInitialization(boolean initialization){
		 this.mInitialization = initialization;
	}
	/**
	 * Expects the keys title, gId, cId and selectIndex in hashMap; type is an ADD or MODIFICATION
	 * code and decides whether startStep1 appends or replaces.
	 */
	public void setDymicValue(HashMap<String, String> hashMap,int type){
		List<SellGoodsTO> array = SaleUtil.readHistory(mActivity);
		// Example: on the home panel with history [A, B], replacing row A with C removes A here
		// and appends C below, so [B, C] is written while C takes A's place on screen.
		if(mIsHomeFlag && type == HOME_SELL_MODIFICATION_RESULT_CODE){
			SellGoodsTO to = new SellGoodsTO();
			to.title = mCurrentModificationView.getName();
			to.gId = mCurrentModificationView.getGoodsId();
			to.cId = mCurrentModificationView.getCId();
			to.selectIndex = mCurrentModificationView.getSelectIndex();
			if(array != null)
				array.remove(to);
		}
		this.mStartStep1Type = type;
		String title = hashMap.get("title");
		String goodsId = hashMap.get("gId");
		String cId = hashMap.get("cId");
		String selectIndex = hashMap.get("selectIndex");
		SellGoodsTO to = new SellGoodsTO();
		to.title = title;
		to.gId = goodsId;
		to.cId = cId;
		to.selectIndex = selectIndex;
		// History is saved only for the home panel; elsewhere the row appears without being
		// stored.
		if(mIsHomeFlag && array != null){
			array.add(to);
			SaleUtil.writeHistory(array, mActivity);
		}
		startStep1(to);
	}
	/**
	 * Stores both values and restyles at once; before initView, setStyle does nothing and the
	 * values are only kept.
	 */
	public void setPrompt(boolean canSell,String prompt){
		this.canSell = canSell;
		this.prompt = prompt;
		setStyle();
	}
	public String getPrompt(){
		return prompt;
	}
	public boolean getCanSell(){
		return canSell;
	}
	public void setAgreement(String agreement) {
		this.mAgreement = agreement;
	}
	public String getAgreementInfo() {
		return mAgreement;
	}
	/**
	 * An empty prompt hides the prompt and its line and leaves step 1 as it is. A non-empty prompt
	 * with canSell true shows the prompt as HTML and opens step 1. Otherwise a fixed limit message
	 * is shown, and step 1 and the commit are disabled.
	 */
	private void setStyle(){
		if(mIsInitView){
			if(JaltenorApp.isLogin){
				ImageLoader.bindImageResource(mDefaultBg.getImageView(), R.drawable.home_sell_view_login_bg);
			}else{
				ImageLoader.bindImageResource(mDefaultBg.getImageView(), R.drawable.home_sell_view_un_login_bg);
			}
			if(TextUtils.isEmpty(prompt)){
				mPrompt.setVisibility(View.GONE);
				mPromptLine.setVisibility(View.GONE);
			}else{
				if(canSell){
					mPrompt.setVisibility(View.VISIBLE);
					mPromptLine.setVisibility(View.VISIBLE);
					// The prompt is parsed as HTML markup, not shown as plain text.
					mPrompt.setText(Html.fromHtml(prompt));
					mStep1OnClickLayout.setEnabled(true);
					setStepBgIcon(1, true, mStep1LeftBg,mStep1OnClickLayout_Icon);
					setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,View.VISIBLE,mStep1OnClickLayout_Arraw);
				}else{
					mPrompt.setVisibility(View.VISIBLE);
					mPromptLine.setVisibility(View.VISIBLE);
					mPrompt.setText(mActivity.getString(R.string.home_sale_with_out_limit));
					setStepBgIcon(1, false, mStep1LeftBg, mStep1OnClickLayout_Icon);
					setStepVisibleLayout(mStep1VisibleLayout,mStep1VisiblePrompt,View.GONE,mStep1OnClickLayout_Arraw);
					mCommit.setEnabled(false);
					checkButton();
					mCommit.setBackgroundResource(R.drawable.btn_cancle_background);
					mStep1OnClickLayout.setEnabled(false);
				}
			}
		}
	}
	/**
	 * Uses mView's window token, so the keyboard is hidden only while mView is attached to a
	 * window.
	 */
	private void hidInputMethod(){
		InputMethodManager  imm =  (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}
	public View getHomeSellView() {
		return mView;
	}
	 
}
