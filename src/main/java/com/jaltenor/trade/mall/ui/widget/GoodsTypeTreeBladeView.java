/*
 * Draws a vertical strip of strings, one per equal-height band, and turns finger position into a
 * band index. The height saved by onDraw is reused by dispatchTouchEvent, so touch mapping follows
 * the last drawn size. Each time the finger enters a new band, the listener gets that band's
 * string and a small centered popup shows it. Lifting the finger resets the band index and
 * schedules the popup's removal 800 ms later. Detaching from the window cancels that timer and
 * dismisses the popup at once.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.UiUtils;

import java.util.ArrayList;

/**
 * 右侧字母导航视图
 */
public class GoodsTypeTreeBladeView extends View {

    private static final String TAG = GoodsTypeTreeBladeView.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private OnItemClickListener mOnItemClickListener;
    private TextView mPopupText;
    private PopupWindow mPopupWindow;
    private int height;
    /**
     * Index of the band under the finger, or -1 when no finger is down. It is compared with each
     * new touch so that repeated moves inside one band do nothing.
     */
    int choose = -1;
    boolean showBkg = true;
    private Paint paint = new Paint();
    private ArrayList<String> capitalChars;
    private Context context;

    /**
     * Posted 800 ms after the finger lifts. showPopup cancels it so a new touch keeps the popup
     * up, and onDetachedFromWindow cancels it and runs it directly.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    private Handler handler = new Handler();

    /**
     * 设置要显示的字母列表
     * @param listChars
     */
    public void setCapitalChars(ArrayList<String> listChars) {
        this.capitalChars = listChars;
    }

    public GoodsTypeTreeBladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public GoodsTypeTreeBladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GoodsTypeTreeBladeView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept in a field because dispatchTouchEvent needs the drawn height to map a touch's y to
        // a band.
        height = getHeight();
        int width = getWidth();
        if(capitalChars == null || capitalChars.size() == 0){
            return;
        }

        // Integer division, so leftover pixels at the bottom belong to no band: a height of 530
        // with 26 strings gives bands of 20 px and 10 unused pixels.
        int singleHeight = height / capitalChars.size();
        canvas.drawColor(getResources().getColor(R.color.color_gray_ed));
        int textSize = 15;
        if(UiUtils.isGreater854x480()){
            textSize = 25;
        }
        for (int i = 0; i < capitalChars.size(); i++) {
            paint.setColor(context.getResources().getColor(R.color.default_font_color_gary));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // xPos，yPos为该字符在该字母导航条内的绘制坐标
            float xPos = width / 2 - paint.measureText(capitalChars.get(i)) / 2;
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(capitalChars.get(i), xPos, yPos, paint);
            // The paint is reset after every string, so each pass sets colour, typeface,
            // anti-aliasing and size again.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        if (capitalChars == null) {
            // With no list set, every event is still consumed, so the view keeps the gesture but
            // reacts to nothing.
            return true;
        }
        // Maps y to a band index: y = 130 on a 520 px strip with 26 strings gives 130 / 520 * 26 =
        // 6.5, truncated to 6. Touches above or below the strip give indices that the range check
        // below rejects.
        final int c = (int) (y / height * capitalChars.size());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showBkg = true;
                // The listener fires only when the finger enters a different band, not on every
                // move event. The index is cleared on ACTION_UP, so pressing again on the same
                // letter fires again.
                if (oldChoose != c && c >= 0 && c < capitalChars.size()) {
                    performItemClicked(c);
                    choose = c;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                choose = -1;
                dismissPopup();
                break;
            default:
                break;
        }

        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void performItemClicked(int item) {
        Logger.i(TAG, "performItemClicked=item="+item+"  capitalChars.get="+capitalChars.get(item));
        // The popup is shown only when a listener is registered.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(capitalChars.get(item));
            showPopup(capitalChars.get(item));
        }
    }

    private void dismissPopup() {
        handler.postDelayed(dismissRunnable, 800);
    }

    private void showPopup(String item) {
        // A dismiss queued by an earlier ACTION_UP is cancelled whenever the popup is shown.
        handler.removeCallbacks(dismissRunnable);
        // The popup and its text view are built once at 80 × 80 px and reused. Later calls only
        // change the text.
        if (mPopupWindow == null) {
            mPopupText = new TextView(getContext());
            mPopupText.setBackgroundColor(Color.GRAY);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setTextSize(16);
            mPopupText.setGravity(Gravity.CENTER);

            int height = 80;

            mPopupWindow = new PopupWindow(mPopupText, height, height);
        }

        mPopupText.setText(item);

        // Updates the popup if it is already visible. Otherwise it is shown centered over the root
        // view.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update();
        } else {
            mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dismissRunnable);
        // Running the runnable directly dismisses any visible popup, so it does not stay on screen
        // after the view is gone.
        dismissRunnable.run();
        super.onDetachedFromWindow();
    }
}
