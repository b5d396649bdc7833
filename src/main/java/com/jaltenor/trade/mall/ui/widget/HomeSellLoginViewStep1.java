/*
 * Wraps one selectable row of a sell form. It inflates its layout, exposes the row's choice, add
 * and subtract buttons for the caller to wire up, and stores the ids, name and indexes the caller
 * attaches to the row. The selected state is not set directly; it is derived from whichever
 * background the caller applies through setChoiceBg.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;

public class HomeSellLoginViewStep1 extends LinearLayout {
    
    private View mView;
    
    private RelativeLayout mParentLayout;
    
    private Button mChoiceBtn;
    
    private MarqueeTextView mChoicInfo;
    
    private Button mAddeBtn;
    
    private Button mSubBtn;
    
    private String mGoodsId;
    
    private String mCId;
    
    private String mName;
    
    private String mSelectIndex; // 下标
    
    private boolean isClicked;
    
    private int mParentIndex;

    /**
     * The context must be an Activity, because its layout inflater is obtained through a cast.
     */
    public HomeSellLoginViewStep1(Context context) {
        super(context);
        
        // The layout is inflated without a parent, so the params are set by hand to fill both
        // dimensions before the view is added.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_sell_login_view_step1, null);
        RelativeLayout.LayoutParams reg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(reg);
        addView(mView);
        
        // findViewById only finds the children once addView has attached the inflated tree, so
        // initView must come last.
        initView();
    }
    
    private void initView() {
        mParentLayout = (RelativeLayout) findViewById(R.id.home_sell_for_login_view_sept1_layout);
        mChoiceBtn = (Button) findViewById(R.id.home_sell_login_sept1_choice_btn);
        mChoicInfo = (MarqueeTextView) findViewById(R.id.home_sell_login_sept1_choice_title);
        mAddeBtn = (Button) findViewById(R.id.home_sell_login_sept1_add_btn);
        mSubBtn = (Button) findViewById(R.id.home_sell_login_sept1_sub_btn);
    }
    
    /**
     * Attaches the click listener to the row's outer RelativeLayout.
     */
    public void setParentLayout(OnClickListener click){
        mParentLayout.setOnClickListener(click);
    }
    
    public void setChoiceOnClickListener(OnClickListener click) {
        mChoiceBtn.setOnClickListener(click);
    }
    
    public void setSubOnClickListener(OnClickListener click) {
        mSubBtn.setOnClickListener(click);
    }
    
    public void setAddOnClickListener(OnClickListener click) {
        mAddeBtn.setOnClickListener(click);
    }
    
    public void setChoiceInfo(String info) {
        mChoicInfo.setText(info);
    }
    
    public void setChoiceBg(int resId) {
        // Only the un-choice drawable clears the selected flag; any other resource id, even one
        // unrelated to selection, marks the row as selected.
        if (resId == R.drawable.home_sell_login_sept1_un_choice) {
            isClicked = false;
        } else {
            isClicked = true;
        }
        mChoiceBtn.setBackgroundResource(resId);
    }
    
    public RelativeLayout getParentRelativeLayout(){
        return mParentLayout;
    }
    
    public Button getChoiceBtn() {
        return mChoiceBtn;
    }
    
    public Button getAddBtn() {
        return mAddeBtn;
    }
    
    public Button getSubBtn() {
        return mSubBtn;
    }
    
    /**
     * Each getter returns what the matching setter last stored, or null (0 for the parent index)
     * if the setter was never called.
     */
    public void setGoodsId(String id){
        this.mGoodsId = id;
    }
    
    public void setCId(String id){
        this.mCId = id;
    }
    
    public void setName(String name) {
        this.mName = name;
    }
    
    public void setSelectIndex(String selectIndex){
        this.mSelectIndex = selectIndex;
    }
    
    public String getGoodsId(){
        return mGoodsId;
    }
    
    public String getCId(){
        return mCId;
    }

    public String getName(){
        return mName;
    }
    
    public String getSelectIndex(){
        return mSelectIndex;
    }
    
    public boolean getClicked(){
        return isClicked;
    }
    
    public void setParentIndex(int i){
        this.mParentIndex = i;
    }
    
    public int getParentIndex(){
        return mParentIndex;
    }
}
