/*
 * Shows a full-screen loading overlay as a system window for as long as the service runs. onCreate
 * inflates the overlay and adds it to the window manager once. Each start intent then shows or
 * hides the overlay from its show_loading extra. Tapping anywhere on the overlay stops the
 * service, and onDestroy removes the view again, so the view is added and removed exactly once per
 * service instance.
 */
package com.jaltenor.trade.mall.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.R;

public class LoadingProgressService extends Service {

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private void addLoadingView() {
        loadingView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_progress_dialog, null);

        loadingView.findViewById(R.id.loading_progress_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping the service triggers onDestroy, which takes the overlay off the screen.
                LoadingProgressService.this.stopSelf();
            }
        });

        // TYPE_PHONE puts the window above applications, which requires the overlay permission.
        // FLAG_NOT_FOCUSABLE leaves key input to the windows underneath, and FLAG_LAYOUT_NO_LIMITS
        // lets the view extend past the screen decorations.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(loadingView, layoutParams);
    }

    /**
     * Created in onCreate and used by every later start and by onDestroy.
     */
    LinearLayout loadingView;

    private void setLoadingVisible(boolean isVisible) {
        // GONE hides the overlay but keeps the window attached, so it can be shown again without
        // being re-added.
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        addLoadingView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart of the service, leaves visibility unchanged; an
        // intent without the extra hides the overlay.
        if (intent != null) {
            setLoadingVisible(intent.getBooleanExtra("show_loading", false));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(loadingView);
        super.onDestroy();
    }
}
