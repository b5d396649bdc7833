/*
 * Shows a short message by starting SuperToastService on the application context with the message
 * as an extra, so callers need no Activity.
 */
package com.jaltenor.trade.mall.util;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.service.SuperToastService;

public class SuperToast {

    /**
     * 显示一个Toast
     */
    public static void show(final String message) {
        show(message, 1200);
    }

    public static void show(final String message, final int showTime) {
        // Null or empty messages are dropped without starting the service.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent intent = new Intent(JaltenorApp.get(), SuperToastService.class);
        intent.putExtra("message", message);
        JaltenorApp.get().startService(intent);
    }
}
