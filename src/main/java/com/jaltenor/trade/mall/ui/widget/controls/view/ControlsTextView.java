/*
 * Shows a read-only text block from a model item: the constructor inflates the layout,
 * createViewFromModel fills the TextView as HTML and styles it by style type, and getView returns
 * that layout. Its name and value getters return null.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtils;

/**
 * @goal   显示文本
 */
public class ControlsTextView extends ControlsBaseView {
    private Context mContext;
    private TextView mTextView;
    private View mLayout;

    public ControlsTextView(Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent, so whoever calls getView must attach the layout to a container.
        mLayout = mInflater.inflate(R.layout.parm_text_view_layout, null);
        mTextView = (TextView) mLayout.findViewById(R.id.param_text_title);
    }

    @Override
    public void createViewFromModel(ModelViewItemTo model) {
        super.createViewFromModel(model);
        if (TextUtils.isNotEmpty(model.value)) {
            Spanned spanned = Html.fromHtml(TextUtils.ToDBC(model.value));
            mTextView.setText(spanned);
        }
        // styleType must not be null here; style types other than title and content keep the
        // layout's default text size and color.
        if (model.styleType.equals("title")) {
            //标题字体大小和颜色
            mTextView.setTextSize((UiUtils.getSCALE_X(mContext) * 20) / UiUtils.getDENSITY(mContext));
            mTextView.setTextColor(mContext.getResources().getColor(R.color.color_blue_1a));

        }
        if (model.styleType.equals("content")) {
            //正文字体大小
            mTextView.setTextSize((UiUtils.getSCALE_X(mContext) * 20) / UiUtils.getDENSITY(mContext));
        }

    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public String getValuesName() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
        // Sets plain text, without the HTML parsing that createViewFromModel applies.
        mTextView.setText(value);
    }

    @Override
    public boolean checkCorrect() {
        return super.checkCorrect();
    }

    @Override
    public void recycle() {
    }
}
