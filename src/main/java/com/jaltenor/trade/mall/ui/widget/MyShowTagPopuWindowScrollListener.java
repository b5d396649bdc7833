/*
 * Forwards scroll changes to a wrapped listener only while the WeakReference that field reads from
 * popupWindow still holds a listener. field, popupWindow and listener must all be set before the
 * first scroll event.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class MyShowTagPopuWindowScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    Field field;
    PopupWindow popupWindow;
    ViewTreeObserver.OnScrollChangedListener listener;

    @Override
    public void onScrollChanged() {
        try {
            // field.get throws IllegalAccessException if field is not accessible; that exception
            // is caught and printed, and nothing is forwarded.
            WeakReference mOnScrollChangedListener = (WeakReference) field.get(popupWindow);
            if (mOnScrollChangedListener == null || mOnScrollChangedListener.get() == null) {
                return;
            }
            listener.onScrollChanged();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
