/*
 * Shows loading_progress_dialog as a full activity, registered as JaltenorApp's current activity
 * before its layout is set.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

/**
 * Progress screen that registers itself with JaltenorApp on creation. Tapping anywhere on its root
 * closes it.
 */
public class LoadingProgressActivity extends Activity {

    private void setupClickListener() {
        // Needs the layout, so onCreate calls it after setContentView; findViewById would return
        // null any earlier.
        findViewById(R.id.loading_progress_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JaltenorApp.get().setCurrentActivity(this);
        setContentView(R.layout.loading_progress_dialog);
        setupClickListener();
    }
}
