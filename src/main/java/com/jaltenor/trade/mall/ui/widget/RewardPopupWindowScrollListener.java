/*
 * Forwards scroll changes to delegate only while a weak listener reference, read through
 * listenersField from popupWindow, is still live. All three fields must be set first, and an
 * access failure is printed and swallowed.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class RewardPopupWindowScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    PopupWindow popupWindow;
    Field listenersField;
    ViewTreeObserver.OnScrollChangedListener delegate;

    @Override
    public void onScrollChanged() {
        try {
            WeakReference<ViewTreeObserver.OnScrollChangedListener> field =
                    (WeakReference<ViewTreeObserver.OnScrollChangedListener>) listenersField.get(popupWindow);
            if (field != null) {
                if (field.get() == null) {
                } else {
                    delegate.onScrollChanged();

                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
