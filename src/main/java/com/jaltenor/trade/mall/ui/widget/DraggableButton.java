/*
 * Makes an image view that the user drags inside a parent relative layout, placed through its left
 * and top margins. Each move applies the raw-coordinate delta since the previous event and clamps
 * the view between x 0 and the given width, and between the given top limit and height. The left
 * and top values go into a Settings store that the constructor reads back. A press that strays
 * more than 10 px counts as a drag and its release is consumed. After each release the view waits
 * a minute, then fades to 30 percent opacity.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.downjoy.android.base.util.Settings;
import com.jaltenor.trade.mall.R;

public class DraggableButton extends ImageView implements View.OnTouchListener {

    private int initialX, initialY, currentX, currentY;
    private int screenWidth, screenHeight, limitTop;
    private static final String KEY_LEFT = "left";
    private static final String KEY_TOP = "top";
    private static final String KEY_POSITION = "position";
    private Settings mSetting;
    private final static String TAG = DraggableButton.class.getSimpleName();
    /**
     * True from ACTION_DOWN until the finger strays past 10 px; ACTION_UP uses it to choose
     * between consuming the release and passing it on.
     */
    private boolean mOnclick = false;
    private int left = 0, right, top = 0, bottom;
    private boolean mforbidClick = false;

    public DraggableButton(Context context, int maxWidth, int maxHeight, int top) {

        super(context);

        mSetting = new Settings(context, KEY_POSITION);
        int left = mSetting.getInt(KEY_LEFT, 0);
        int yPosition = mSetting.getInt(KEY_TOP, 0);
        screenWidth = maxWidth;
        screenHeight = maxHeight;
        limitTop = top;
        this.setBackgroundResource(R.drawable.sell_btn_uncheck);
        this.setOnTouchListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.left = left;
        // A saved top smaller than the limit is raised to it: saved 40 with limit 100 places the
        // view at 100.
        this.top = (limitTop <= yPosition ? yPosition : limitTop);
        params.setMargins(this.left, this.top, 0, 0);
        this.setLayoutParams(params);
        initAlphaAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        postInvalidate();
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Removes the faded state on every event, so the view is opaque while touched.
        this.clearAnimation();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                initialX = currentX;
                initialY = currentY;
                mOnclick = true;
                if (!mforbidClick) {
                    this.setBackgroundResource(R.drawable.sell_btn_check);
                }
                break;
            case MotionEvent.ACTION_UP:
                mSetting.setInt(KEY_LEFT, left);
                mSetting.setInt(KEY_TOP, top);
                initAlphaAnimation();
                if (!mforbidClick) {
                    this.setBackgroundResource(R.drawable.sell_btn_uncheck);
                }
                setlayout(left, top, right, bottom);
                // Returning true after a drag keeps the event from the view's onTouchEvent, so no
                // click follows; a tap falls through to return false.
                if (!mOnclick) {

                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - currentX;
                int dy = (int) event.getRawY() - currentY;

                left = this.getLeft() + dx;
                top = this.getTop() + dy;
                right = this.getRight() + dx;
                bottom = this.getBottom() + dy;

                // Each axis is clamped by moving both edges: getLeft 5, dx -12 and width 80 give
                // left 0 and right 80.
                if (left < 0) {
                    left = 0;
                    right = left + this.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - this.getWidth();
                }

                if (top < limitTop) {
                    top = limitTop;
                    bottom = top + this.getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - this.getHeight();
                }
                // 保存位置
                mSetting.setInt(KEY_LEFT, left);
                mSetting.setInt(KEY_TOP, top);
                setlayout(left, top, right, bottom);

                currentX = (int) event.getRawX();
                // The reference y is held at limitTop while the finger is above it. Raw y 60 with
                // limit 100 stores 100, so the next delta counts from 100.
                if ((int) event.getRawY() <= limitTop) {
                    currentY = limitTop;
                } else {
                    currentY = (int) event.getRawY();
                }

                // Straight-line distance from the press point: offsets 6 and 8 give exactly 10,
                // still a tap; anything beyond that turns it into a drag.
                double distance = Math.sqrt(Math.abs((initialX - currentX)) * Math.abs((initialX - currentX))
                        + Math.abs((initialY - currentY)) * Math.abs((initialY - currentY)));
                if (distance > 10) {
                    mOnclick = false;
                }
                if (!mforbidClick) {
                    this.setBackgroundResource(R.drawable.sell_btn_check);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Applies the move by replacing the layout params with margins from the left and top fields;
     * size comes from WRAP_CONTENT.
     */
    public void setlayout(int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int left = mSetting.getInt(KEY_LEFT, 0);
        int top = mSetting.getInt(KEY_TOP, limitTop);
        int right = left + width;
        int bottom = top + height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(this.left, this.top, 0, 0);
        this.setLayoutParams(params);
    }

    /**
     * Starts after a 60 s offset and runs for 3 s; fillAfter keeps the 0.3 alpha until
     * clearAnimation.
     */
    private void initAlphaAnimation() {
        Animation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setStartOffset(60000);
        alphaAnimation.setFillAfter(true);
        this.startAnimation(alphaAnimation);
    }

    public boolean isForbidClick() {
        return mforbidClick;
    }

    /**
     * Dragging still works afterwards; only the background swaps stop, and the next release starts
     * a fresh fade.
     */
    public void forbidClick() {
        setBackgroundResource(R.drawable.sell_gary_btn_check);
        mforbidClick = true;
        this.clearAnimation();
    }

}
