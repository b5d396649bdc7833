/*
 * Shows a titled dropdown filled from a model item's values, with an optional notice line. The
 * selected value's id and name are exposed through getValue and getValuesName. setControlStype
 * must be called before createViewFromModel, because the password-masking decision made there
 * reads mReSellGameFlag. In that mode, an item whose showType is "password" has its entries
 * rendered as asterisks until the second finger-up on the spinner. That release clears the mask
 * and refreshes the adapter.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.data.to.ModelViewValues;
import com.jaltenor.trade.mall.ui.widget.controls.ControlsBaseAdapter;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;

import java.util.List;

public class ControlsSpinnerView extends ControlsBaseView {

    private Spinner mSpinner;
    private TextView mTitleTV;
    private TextView mPromptTV;
    private View mLayout;
    private ModelViewItemTo mItemModel;
    private SpinnerAdapter mSpinnerAdapter;

    private String mValue;
    private String mValueName;
    private boolean mReSellGameFlag;
    private boolean mPasswordFlag;
    /**
     * The first ACTION_UP only clears this flag. Masking is lifted from the second release onward.
     */
    private boolean mFirstClickFlag = true;

    /**
     * 初始化view
     * 
     * @param context
     */
    public ControlsSpinnerView(Context context) {
        super(context);
        mContext = context;
        mLayout = mInflater.inflate(R.layout.param_spinner_view_layout, null);
        mTitleTV = (TextView) mLayout.findViewById(R.id.param_text_view);
        mSpinner = (Spinner) mLayout.findViewById(R.id.param_spinner_view);
        mPromptTV = (TextView) mLayout.findViewById(R.id.param_text_view_prompt);
    }

    @Override
    public void createViewFromModel(ModelViewItemTo model) {
        super.createViewFromModel(model);
        mItemModel = model;
        // 密码框添加星号
        if (mReSellGameFlag && TextUtils.isNotEmpty(model.showType) && model.showType.equals("password")) {
            mPasswordFlag = true;
        }
        Spanned fromHtmlTitle = Html.fromHtml(model.title + ":");
        mTitleTV.setText(fromHtmlTitle);
        if (TextUtils.isEmpty(model.notice)) {
            mPromptTV.setVisibility(View.GONE);
        } else {
            Spanned fromHtmlNotice = Html.fromHtml(model.notice);
            mPromptTV.setText(fromHtmlNotice);
            mPromptTV.setVisibility(View.VISIBLE);
        }
        // 数组适配器，用来给Spinner填充数据
        mSpinnerAdapter = new SpinnerAdapter(mContext, R.layout.simple_spinner_item, model.values);
        mSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(mSelectedClick);
        mSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up events are acted on. Returning false in every case leaves the
                // event unconsumed, so the Spinner still handles the touch and opens its dropdown.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (mReSellGameFlag && !mFirstClickFlag) {
                    mPasswordFlag = false;
                    mSpinnerAdapter.notifyDataSetChanged();
                }
                mFirstClickFlag = false;
                return false;
            }
        });

        // Preselects the marked entry, and the last marked entry wins if several are flagged.
        // mValue and mValueName are filled only through the selection listener, not here.
        List<ModelViewValues> values = model.values;
        if (values != null) {
            int size = values.size();
            for (int i = 0; i < size; i++) {
                ModelViewValues item = values.get(i);
                if (item.isSelected) {
                    mSpinner.setSelection(i);
                }
            }
        }
    }

    private AdapterView.OnItemSelectedListener mSelectedClick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // 当点击下来列表显示的选项后会调用
            ModelViewValues values = (ModelViewValues) parent.getAdapter().getItem(position);
            // 获得当前点击对应的值的对象id
            mValue = values.id;
            // 获得当前点击对应的值的对象名称
            mValueName = values.name;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public String getValue() {
        return mValue;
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

    class SpinnerAdapter extends ControlsBaseAdapter {
        public SpinnerAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public String getItemString(Object ItemObject) {
            ModelViewValues item = (ModelViewValues) ItemObject;
            // Entries are masked only while both flags hold. Once a later tap clears
            // mPasswordFlag, the real names appear after notifyDataSetChanged.
            return mReSellGameFlag && mPasswordFlag ? "******" : item.name;
        }
    }

    /**
     * Has to be called before createViewFromModel for password masking to take effect.
     */
    public void setControlStype(boolean reSellGameFlag) {
        this.mReSellGameFlag = reSellGameFlag;
    }

    @Override
    public boolean checkCorrect() {
        boolean flag = super.checkCorrect();
        // A blank regexError falls back to a message built from the item title plus a fixed
        // suffix.
        String toastStr = mItemModel.regexError.trim();
        if (TextUtils.isEmpty(toastStr)) {
            toastStr = mItemModel.title + "为必填项，请重新选择";
        }
        // A failed base check on a required field shows the toast and the error background.
        // Otherwise the default background is set first and then overridden if the id check below
        // fails.
        if (!flag && mIsRequestFlag) {
            SuperToast.show(toastStr);
            mSpinner.setBackgroundResource(R.drawable.spinner_text_error_bg);
        } else {
            mSpinner.setBackgroundResource(R.drawable.spinner_text_defant_bg);
            // A selected id of "-1" is rejected even when the base check passed, and the method
            // returns false immediately.
            if ("-1".equals(getValue())) {
                SuperToast.show(toastStr);
                mSpinner.setBackgroundResource(R.drawable.spinner_text_error_bg);
                return false;
            } else {
                mSpinner.setBackgroundResource(R.drawable.spinner_text_defant_bg);
            }
            
            if (TextUtils.isNotEmpty(mItemModel.regex)) {
                
            }
        }
        // When the "-1" check does not reject, the base check's result is returned. In that case
        // the toast shows only if the check failed on a required field.
        return flag;
    }
}
