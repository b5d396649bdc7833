/*
 * Builds a grid of tappable text options from a model item's values, four to a row, and reports
 * the id of the chosen option as the control's value. createViewFromModel has to run before any
 * click or checkCorrect call, because it stores the item model and fills mViews, which the shared
 * click listener walks. With several options the listener works like a radio group: it resets
 * every option to the border background and marks the tapped one. With exactly one option it works
 * like a checkbox, toggling mFlag and reporting "true" or "false".
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.data.to.ModelViewValues;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.ZoomUtil;

import java.util.ArrayList;
import java.util.List;

public class ControlsRadioButtonView extends ControlsBaseView {

    private TextView mTitleTV;
    private View mLayout;
    private LinearLayout mBodyLayout;
    private ModelViewItemTo mItemModel;
    /**
     * Value reported until a selection is made: "false" for a single toggled option, empty with
     * several options, so a required check fails with nothing picked.
     */
    private String mCurrentId = "false";
    private String mValueName = "无";
    private List<View> mViews;
    private int mTextPadding;
    /**
     * A single LayoutParams instance that is shared by every option TextView this control creates.
     */
    private LinearLayout.LayoutParams mTextViewLayoutParams;
    /**
     * True while the single-option toggle is on. It is also set by any value that arrives
     * preselected.
     */
    private boolean mFlag;

    public ControlsRadioButtonView(Context context) {
        super(context);
        mLayout = mInflater.inflate(R.layout.param_radio_button_layout, null);
        mTitleTV = (TextView) mLayout.findViewById(R.id.param_radio_button_title);
        mBodyLayout = (LinearLayout) mLayout.findViewById(R.id.param_radio_button_layout);
        mTextPadding = (int) mContext.getResources().getDimension(R.dimen.space_size_8);
        // Each option gets a quarter of the screen width minus 5 px. On a 1080 px screen that is
        // 1080 / 4 - 5 = 265 px. With weight 1, up to four options share a row.
        mTextViewLayoutParams = new LinearLayout.LayoutParams(JaltenorApp.SCREEN_WIDTH / 4 - 5, (int) mContext.getResources().getDimension(R.dimen.space_size_60));
        final int margins = ZoomUtil.getIntForScalX(5);
        mTextViewLayoutParams.setMargins(margins, margins, margins, margins);
        mTextViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mTextViewLayoutParams.weight = 1;
        mViews = new ArrayList<View>();
    }

    @Override
    public void createViewFromModel(ModelViewItemTo model) {
        super.createViewFromModel(model);
        mItemModel = model;
        Spanned fromHtmlTitle = Html.fromHtml(model.title + ":");
        mTitleTV.setText(fromHtmlTitle);
        int size = mItemModel.values.size();
        if (size > 1) {
            mCurrentId = "";
        }
        ModelViewValues value;
        LinearLayout linearLayout = null;
        TextView tv;
        for (int i = 0; i < size; i++) {
            value = mItemModel.values.get(i);
            // 每行最多四个选项
            if (i % 4 == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                mBodyLayout.addView(linearLayout);
            }
            tv = new TextView(mContext);
            tv.setBackgroundResource(R.drawable.card_sell_selected_bg);
            tv.setBackgroundResource(R.drawable.textview_border);
            tv.setText(value.name);
            tv.setTag(value.id);
            tv.setTextSize(ZoomUtil.getTextSize(18));
            tv.setTextColor(Color.DKGRAY);
            tv.setOnClickListener(this.onClickListenr);
            mViews.add(tv);
            dynamicSetBg(tv);
            // Every value marked as selected gets the selected background. If several are marked,
            // the last one decides mCurrentId and mValueName.
            if (value.isSelected) {
                tv.setBackgroundResource(R.drawable.card_sell_selected_bg);
                dynamicSetBg(tv);
                mCurrentId = value.id;
                mFlag = true;
                // The display name is built from the id plus a suffix character, not from the
                // option's name text.
                mValueName = mCurrentId + "天";
            }
            linearLayout.addView(tv);
        }
    }

    View.OnClickListener onClickListenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The size of mViews decides the mode: several options give radio behaviour, one
            // option gives toggle behaviour.
            if (mViews.size() > 1) {
                // 点击其中一个按钮，修改背景
                for (View bt : mViews) {
                    bt.setBackgroundResource(R.drawable.textview_border);
                    // dynamicSetBg runs after each background change because setting a background
                    // resource can replace the view's padding.
                    dynamicSetBg((TextView) bt);
                }
                v.setBackgroundResource(R.drawable.card_sell_selected_bg);
                dynamicSetBg((TextView) v);
                mCurrentId = (String) v.getTag();
                mValueName = mCurrentId + "天";
            } else {
                // mFlag true means the option is currently on, so this tap turns it off. The flip
                // on the next lines then inverts mFlag for the following tap.
                if (mFlag) {
                    mCurrentId = "false";
                    mValueName = "未选择";
                    v.setBackgroundResource(R.drawable.textview_border);
                } else {
                    mCurrentId = "true";
                    mValueName = "已选择";
                    v.setBackgroundResource(R.drawable.card_sell_selected_bg);
                }
                mFlag = mFlag ? false : true;
                dynamicSetBg((TextView) v);
            }
        }
    };

    private void dynamicSetBg(TextView v) {
        v.setGravity(Gravity.CENTER);
        v.setLayoutParams(mTextViewLayoutParams);
        v.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
    }

    @Override
    public View getView() {
        return mLayout;
    }

    public LinearLayout getChildView() {
        return this.mBodyLayout;
    }

    @Override
    public String getValue() {
        return mCurrentId;
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void recycle() {
    }

    @Override
    public String getValuesName() {
        return mValueName;
    }

    @Override
    public boolean checkCorrect() {
        // A toast with the model's regexError appears only when the base check fails and the field
        // is required. The result of the base check is returned unchanged.
        boolean flag = super.checkCorrect();
        String toastStr = mItemModel.regexError;

        if (!flag && mIsRequestFlag) {
            SuperToast.show(toastStr);
        }
        return flag;
    }

}
