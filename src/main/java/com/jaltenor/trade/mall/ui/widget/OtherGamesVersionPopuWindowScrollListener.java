/*
 * Passes onScrollChanged on to a wrapped listener, but only while the popup still holds a live
 * scroll listener. It learns this from the WeakReference that the reflective field reads from
 * popupWindow. The creator must fill in all three fields, since the constructor sets none of them.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class OtherGamesVersionPopuWindowScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    Field field;
    PopupWindow popupWindow;
    ViewTreeObserver.OnScrollChangedListener listener;

    OtherGamesVersionPopuWindowScrollListener() {
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public void onScrollChanged() {
        try {
            // Returns without forwarding when the reference or its target is null; an
            // IllegalAccessException from field.get is caught and printed.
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
