/*
 * A ScrollView that takes over a touch gesture only when its own intercept logic agrees and a
 * gesture detector has seen a scroll that is more vertical than horizontal, so horizontal drags
 * stay with child views.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView{

    private GestureDetector gestureDetector;

    public MyScrollview(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The non-short-circuit & runs both sides on every event, so the detector sees the whole
        // stream, including ACTION_DOWN, even when super returns false.
        return super.onInterceptTouchEvent(ev) & gestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
            // The distances are the movement since the last onScroll call; for example dx=10 and
            // dy=4 return false, so that drag is not taken.
            return Math.abs(distanceY) > Math.abs(distanceX) ;
        }
    }

}
