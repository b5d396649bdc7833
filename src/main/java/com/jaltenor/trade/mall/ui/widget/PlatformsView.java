/*
 * Draws a white horizontal bar of tabs, one per platform in the list given to setList, and tracks
 * which platform is selected. setList stores the list, selects its first entry and rebuilds;
 * selectPlatform swaps the selection and rebuilds. rebuildViews throws away every child and
 * recreates each tab as a column holding the name and a thin underline, both colored by whether
 * the tab's id matches the selection. A tab click does anything only once a listener is set: it
 * first selects that platform, then notifies the listener, which reads the result through
 * getPlatFormsTo.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.PlatformsTO;

import java.util.List;

/**
 * 平台选择器
 */
public class PlatformsView extends LinearLayout {

    /**
     * Current selection, matched to list entries by id rather than by object, so it need not be an
     * element of platformList; it stays null until setList or selectPlatform sets it.
     */
    private PlatformsTO selectedPlatform;
    /**
     * Raw list that is expected to hold PlatformsTO items; setList and rebuildViews cast its
     * elements.
     */
    private List platformList;

    private Context context;
    /**
     * May stay null, in which case tab clicks neither change the selection nor notify anyone.
     */
    PlatformsOnClickListener platformsOnClickListener;

    public interface PlatformsOnClickListener {
        /**
         * Called after the selection has already been updated and the tabs rebuilt, so
         * getPlatFormsTo returns the clicked platform.
         */
        void onPlatformClick();
    }

    public PlatformsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

    }

    /**
     * Rebuilds all tabs from scratch on every selection change. It needs platformList and
     * selectedPlatform to be set, so selectPlatform must not run before a successful setList.
     */
    private void rebuildViews() {
        removeAllViews();
        for (final PlatformsTO platform : (List<PlatformsTO>) platformList) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 on each column shares the bar's spare width equally among the tabs.
            layoutLayoutParams.weight = 1;
            linearLayout.setLayoutParams(layoutLayoutParams);

            TextView platformNameTextView = new TextView(context);
            LayoutParams platformNameTextViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            platformNameTextViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            platformNameTextView.setGravity(Gravity.CENTER);
            platformNameTextView.setText(platform.name);
            // The dimension is already in pixels, so the pixel unit keeps it from being scaled a
            // second time.
            platformNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelOffset(
                            R.dimen.font_size_indicator));
            platformNameTextViewLayoutParams.topMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.space_size_10);
            platformNameTextViewLayoutParams.bottomMargin = context.getResources()
                    .getDimensionPixelOffset(R.dimen.space_size_10);

            TextView tabHorizontalDoubleView = new TextView(context);
            LayoutParams tabHorizontalDoubleViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    context.getResources().getDimensionPixelOffset(
                            R.dimen.space_size_5));
            tabHorizontalDoubleViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            tabHorizontalDoubleView.setGravity(Gravity.CENTER);

            // The tab whose id matches the selection gets the selected color on both its text and
            // its underline, and every other tab gets the unselected color.
            if (platform.id == selectedPlatform.id) {
                platformNameTextView.setTextColor(context.getResources()
                        .getColor(R.color.color_indicator_text_selected));
                tabHorizontalDoubleView.setBackgroundColor(context
                        .getResources().getColor(
                                R.color.color_indicator_text_selected));
            } else {
                platformNameTextView.setTextColor(context.getResources()
                        .getColor(R.color.color_indicator_text_unselect));
                tabHorizontalDoubleView.setBackgroundColor(context
                        .getResources().getColor(
                                R.color.color_indicator_text_unselect));
            }

            linearLayout.addView(platformNameTextView,
                    platformNameTextViewLayoutParams);
            // The underline spans the full column width and is space_size_1 tall.
            linearLayout.addView(tabHorizontalDoubleView,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,context.getResources()
                            .getDimensionPixelOffset(R.dimen.space_size_1)));

            addView(linearLayout);

            // Each listener captures its own loop platform, so a click selects the tab that was
            // clicked.
            linearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (platformsOnClickListener != null) {
                        // This rebuilds every tab, including the one just clicked, before the
                        // listener is told.
                        selectPlatform(platform);
                        platformsOnClickListener.onPlatformClick();
                    }
                }
            });
        }
    }

    /**
     * A null argument is ignored and the previous selection is kept.
     */
    public void selectPlatform(PlatformsTO selectedPlatform) {
        if (selectedPlatform != null) {
            this.selectedPlatform = selectedPlatform;
            rebuildViews();
        }
    }

    public PlatformsTO getPlatFormsTo() {
        return this.selectedPlatform;
    }

    /**
     * A null or empty list is ignored, so the old tabs remain. A new list always resets the
     * selection to its first entry.
     */
    public void setList(List platformList) {
        if (platformList != null && platformList.size() != 0) {
            this.platformList = platformList;
            selectedPlatform = (PlatformsTO) platformList.get(0);
            rebuildViews();
        }
    }

    /**
     * A null argument is ignored, so this method cannot remove a listener that is already set.
     */
    public void setPlatformsOnClickListener(
            PlatformsOnClickListener platformsOnClickListener) {
        if (platformsOnClickListener != null) {
            this.platformsOnClickListener = platformsOnClickListener;
        }
    }

}
