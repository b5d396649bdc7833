/*
 * Provides a home-screen section title with a description link and an optional icon, set up from
 * XML attributes and later from code. Callers update both texts through notifyData, switch the
 * description and icon between the edit and complete states with setBtn, and handle taps through
 * setOnEditClickListener.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

public class HomeSubtitle extends RelativeLayout {
    
    private TextView mContentTv;
    
    private TextView mDesTv;
    
    private ImageView mIcon;
    
    private LinearLayout mDesLayout;

    public HomeSubtitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }
    
    private void initView(AttributeSet attrs) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.home_subtitle, this);
        mContentTv = (TextView) findViewById(R.id.home_subtitle_content);
        mDesTv = (TextView) findViewById(R.id.home_subtitle_des);
        mDesLayout = (LinearLayout) findViewById(R.id.home_subtitle_des_layout);
        mIcon = (ImageView) findViewById(R.id.home_subtitle_icon);

        // Attributes are read before recycle releases the array; the icon stays hidden unless
        // subTitleShowIcon is set to true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeSubtitle);
        String strContent = typedArray.getString(R.styleable.HomeSubtitle_subTitleContent);
        String strDes = typedArray.getString(R.styleable.HomeSubtitle_subTitleDes);
        boolean isShowIcon = typedArray.getBoolean(R.styleable.HomeSubtitle_subTitleShowIcon, false);
        typedArray.recycle();
        // A missing or empty attribute string leaves the text the inflated layout already has.
        if (!TextUtils.isEmpty(strContent)) {
            mContentTv.setText(strContent);
        }
        if (!TextUtils.isEmpty(strDes)) {
            mDesTv.setText(strDes);
        }
        mIcon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
    }
    
    public void notifyData(String content, String des) {
        mContentTv.setText(content);
        mDesTv.setText(des);
    }
    
    /**
     * The listener is set on the description layout, not on the description text view itself.
     */
    public void setOnEditClickListener(OnClickListener click) {
        mDesLayout.setOnClickListener(click);
    }
    
    /**
     * true shows the complete text and icon, false the edit ones; the caller keeps track of which
     * state is current.
     */
    public void setBtn(boolean isEdit) {
        mDesTv.setText(isEdit ? getContext().getString(R.string.home_main_complete) : getContext().getString(R.string.home_main_edit));
        mIcon.setImageDrawable(isEdit ? getContext().getResources().getDrawable(R.drawable.home_complete_selector)
                : getContext().getResources().getDrawable(R.drawable.home_edit_selector));
    }

}
