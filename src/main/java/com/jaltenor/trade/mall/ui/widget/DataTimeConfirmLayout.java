/*
 * Builds a fixed-width dialog body in code. It is a vertical column with, from top to bottom, a
 * title line, a date picker, a time picker and a row holding cancel and confirm text buttons.
 * Pixel sizes come from the DialogConstant singleton and are read in the constructor before any
 * child exists. Callers attach handlers with setConfirm and setCancel and read the picked moment
 * as a string from getTime. setCurrentTimeIs0 starts the time at 00:00 in 24-hour mode and arms
 * the flag that getTimeIsChanged reports.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DialogConstant;

/**
 * @描述 日期时间选择器界面布局
 */
public class DataTimeConfirmLayout extends MCLinearLayout {

    LinearLayout btnLayout;
    LinearLayout.LayoutParams btnLayoutLP;

    TextView cancel;
    LinearLayout.LayoutParams cancelLP;

    TextView confirm;

    LinearLayout.LayoutParams confirmLP;
    TextView dateTitle;
    TextView tiemTile;
    private LinearLayout.LayoutParams contentLP;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView notice;
    private LinearLayout.LayoutParams noticeLayout;
    private LinearLayout textLayout;
    private LinearLayout.LayoutParams textLayoutLP;

    private int mDialogWidth;
    private int mBtnWidth;
    private int mBtnHeigth;
    private int mMargins;

    /**
     * Set only by the listener installed in setCurrentTimeIs0 and never reset. It stays false
     * unless that method ran and the time changed after it.
     */
    private boolean mTimeIsChanged;

    public DataTimeConfirmLayout(Context context) {
        super(context);

        // Must come before init, which sizes the column and the buttons from these fields; read
        // afterwards, every size would still be 0.
        mDialogWidth = DialogConstant.getInstance().getDialogWidth(context);
        mBtnWidth = DialogConstant.getInstance().getBtnWidth(context);
        mBtnHeigth = DialogConstant.getInstance().getBtnHeigth(context);
        mMargins = DialogConstant.getInstance().getBtnMargins(context);

        init();
    }

    private void init() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDialogWidth, LayoutParams.WRAP_CONTENT);
        this.setBackgroundResource(R.drawable.bg_base);//布局背景
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(lp);//设置布局参数
        initTopLayout();//内容布局
        initContent();//选择器布局
        initBtnLayout();//确定取消布局
    }


    private void initTopLayout() {
        textLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayoutLP.setMargins(mMargins, mMargins, mMargins, mMargins);
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setLayoutParams(textLayoutLP);
        this.addView(textLayout);
        initNotice();
    }


    //内容显示布局
    private void initNotice() {

        noticeLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeLayout.setMargins(0, 0, 0, 0);
        notice = new TextView(context);
        // Adds 1.5 px to each line and multiplies the line height by 1.5.
        notice.setLineSpacing(1.5f, 1.5f);
        // Text size follows scalX: 20*scalX px divided by density to get sp.
        notice.setTextSize((20 * scalX) / density);
        notice.setTextColor(getResources().getColor(R.color.default_font_color_dark_gary));
        notice.setText("设置日期和时间");
        notice.setLayoutParams(noticeLayout);
        textLayout.addView(notice);
    }

    //选择器布局
    private void initContent() {
        contentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // One params object, with mMargins on every side, is shared by both pickers.
        contentLP.setMargins(mMargins, mMargins, mMargins, mMargins);
        //选择器
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        datePicker.setLayoutParams(contentLP);
        timePicker.setLayoutParams(contentLP);
        this.addView(datePicker);
        this.addView(timePicker);
    }

    /**
     * 获取时间
     */
    public String getTime() {
        // Dropping focus commits a number still being typed into a picker field before the values
        // are read.
        datePicker.clearFocus();
        timePicker.clearFocus();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        String currentHour ="" + hour;
        String currentMinute = "" + minute;
        // Only hour and minute are zero-padded; getCurrentHour is 0 to 23 in either display mode,
        // so 7:05 becomes 07:05.
        if (hour < 10)
            currentHour = "0" + hour;
        if (minute < 10)
            currentMinute = "0" + minute;
        // getMonth is zero-based, hence the +1, and month and day stay unpadded. Month index 0,
        // day 9 at 7:05 gives the year followed by -1-9 07:05.
        String time = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + currentHour + ":" + currentMinute;
        return time;
    }

    //按钮确定取消布局
    private void initBtnLayout() {
        btnLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnLayoutLP.setMargins(mMargins, mMargins, mMargins, mMargins);
        btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER);
        btnLayout.setLayoutParams(btnLayoutLP);
        this.addView(btnLayout);
        initCancel();
        initConfirm();
    }

    //按钮取消
    private void initCancel() {
        cancelLP = new LinearLayout.LayoutParams(mBtnWidth, mBtnHeigth);
        // Each button takes half the margin on its inner side; with mMargins 15, integer division
        // gives 7 each, a 14 px gap.
        cancelLP.setMargins(0, 0, mMargins / 2, 0);
        cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");
        cancel.setBackgroundResource(R.drawable.btn_cancle_background);
        cancel.setTextSize((22 * scalX) / density);
        cancel.setTextColor(Color.WHITE);
        cancel.setLayoutParams(cancelLP);
        btnLayout.addView(cancel);
    }

    //按钮确定
    private void initConfirm() {
        confirmLP = new LinearLayout.LayoutParams(mBtnWidth, mBtnHeigth);
        confirmLP.setMargins(mMargins / 2, 0, 0, 0);
        confirm = new TextView(context);
        confirm.setGravity(Gravity.CENTER);
        confirm.setText("确认");
        confirm.setTextSize((22 * scalX) / density);
        confirm.setTextColor(Color.WHITE);
        confirm.setBackgroundResource(R.drawable.select_btn_login);
        confirm.setLayoutParams(confirmLP);
        btnLayout.addView(confirm);
    }

    /**
     * The listener gets the clicked TextView; this layout neither dismisses anything nor reads the
     * pickers on click.
     */
    public void setConfirm(View.OnClickListener onClickListener) {
        confirm.setOnClickListener(onClickListener);
    }

    public void setCancel(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(onClickListener);
    }

    public void setCurrentTimeIs0() {
        timePicker.setIs24HourView(true);
        timePicker.setCurrentMinute(0);
        timePicker.setCurrentHour(0);
        // Attached after the time is set to 00:00, so those two calls do not raise the flag; any
        // change after this point does.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                mTimeIsChanged = true;
            }
        });
    }

    public boolean getTimeIsChanged() {
        return mTimeIsChanged;
    }
}
