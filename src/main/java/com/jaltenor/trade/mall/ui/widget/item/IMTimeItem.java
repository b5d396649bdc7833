/*
 * Builds a full-width list row with a centred, single-line time label in white scaled text on a
 * drawable background, with 5 scaled units of vertical padding; setTime replaces the label's text.
 */
package com.jaltenor.trade.mall.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.ui.widget.MCLinearLayout;
import com.jaltenor.trade.mall.util.ZoomUtil;

public class IMTimeItem extends MCLinearLayout {

    LinearLayout.LayoutParams timeLP;
    TextView time;

    /**
     * A fixed id lets code that holds the row look up the time label by id.
     */
    public static final int TIME_TEXTVIEW_ID = 1305091199;

    public IMTimeItem(Context context) {
        super(context);

        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(JaltenorApp.get().getColor(R.color.color_black_00));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, getIntForScalX(5), 0, getIntForScalX(5));

        init();
    }

    private void init() {
        initTime();
    }

    /**
     * Creates the label and adds it as the row's only child; it is called from the constructor
     * after the row's own layout setup.
     */
    private void initTime() {

        timeLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        time = new TextView(context);
        time.setBackgroundResource(R.drawable.bg_time_item_im);
        time.setTextColor(Color.WHITE);
        time.setGravity(Gravity.CENTER);
        time.setTextSize(ZoomUtil.getTextSize(15.0F));
        time.setSingleLine();
        time.setPadding(getIntForScalX(6), getIntForScalX(2), getIntForScalX(6), getIntForScalX(2));

        time.setLayoutParams(timeLP);

        time.setId(TIME_TEXTVIEW_ID);

        addView(time);
    }

    /**
     * Sets the label text as given, with no formatting.
     */
    public void setTime(String text) {
        time.setText(text);
    }
}
