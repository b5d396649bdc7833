/*
 * Shows a full-screen drop-down form of custom filters (three checkboxes plus floor price, top
 * price and keyword fields) under a GameItemMenu anchor. Confirming copies the inputs into string
 * fields that the getters expose, relabels the anchor and calls the refresh listener. notifyView
 * fills the form from a ShopGameOrder and takes the same snapshot. An anchor must be recorded
 * through show or showDropDownDesc before confirming or calling notifyView, because the snapshot
 * writes the label to mCurrAnchor, and the listener must be set before the confirm button is
 * tapped.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShopGameOrder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class GameGoodsFilterCustomPopupWindow {
    private PopupWindow mPopupWindow;
    private CheckBox mGuaranteed;
    private CheckBox mCertificationd;
    private CheckBox mUploadScreenshots;
    private CustomEditText mFloorPrice;
    private CustomEditText mTopPrice;
    private CustomEditText mKeywords;
    private Context mContext;
    /**
     * Snapshot of the last confirmed or restored inputs; all are null until the first snapshot,
     * and the three flag fields hold "1" or "0".
     */
    private String mCurrRepay, mCertifiStr, mUploadStr, mCurrFloorPrice, mCurrTopPrice, mCurrKeywords;
    private GameItemMenu mCurrAnchor;
    private GameGoodsFilterPopupWindow.OnRefreshListViewListener mOnRefreshListViewListener;

    public GameGoodsFilterCustomPopupWindow(Context mContext, PopupWindow.OnDismissListener mOnDismissListener) {
        this.mContext = mContext;
        initPop(mOnDismissListener);

    }

    private void initPop(PopupWindow.OnDismissListener mOnDismissListener) {
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.game_goods_list_filter_custom_pop, null);
        // Tapping the view with this id dismisses the popup without taking a snapshot, so the
        // getters keep their previous values.
        rootLayout.findViewById(R.id.gg_filter_custom_pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mGuaranteed = (CheckBox) rootLayout.findViewById(R.id.gg_filter_custom_guaranteed);
        mCertificationd = (CheckBox) rootLayout.findViewById(R.id.gg_filter_custom_certificationd);
        mUploadScreenshots = (CheckBox) rootLayout.findViewById(R.id.gg_filter_custom_upload_screenshots);
        mFloorPrice = (CustomEditText) rootLayout.findViewById(R.id.gg_filter_custom_floor_price);
        mTopPrice = (CustomEditText) rootLayout.findViewById(R.id.gg_filter_custom_top_price);
        mKeywords = (CustomEditText) rootLayout.findViewById(R.id.gg_filter_custom_keywords);
        rootLayout.findViewById(R.id.gg_filter_custom_cancel).setOnClickListener(mOnClickListener);
        rootLayout.findViewById(R.id.gg_filter_custom_ok).setOnClickListener(mOnClickListener);
        // The window fills its parent and is focusable, so its text fields can receive keyboard
        // input.
        mPopupWindow = new PopupWindow(rootLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        // On older platform versions a PopupWindow dismisses on outside touch or the back key only
        // when it has a background drawable, so an empty one is set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        fixPopupWindow(mPopupWindow);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel only clears the form. It neither dismisses the window nor touches the
                // snapshot, so the getters return old values until the next confirm.
                case R.id.gg_filter_custom_cancel:
                    mGuaranteed.setChecked(false);
                    mCertificationd.setChecked(false);
                    mUploadScreenshots.setChecked(false);
                    mFloorPrice.setText("");
                    mTopPrice.setText("");
                    mKeywords.setText("");
                    break;
                // The snapshot is taken before onRefresh so the listener reads the new values
                // through the getters, and the window is dismissed after both.
                case R.id.gg_filter_custom_ok:
                    initShowTitle();
                    mOnRefreshListViewListener.onRefresh();
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Records the anchor without showing the window, so notifyView can relabel it. The call is
     * ignored while the window is showing.
     */
    public void showDropDownDesc(GameItemMenu anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mCurrAnchor = anchor;
        }
    }

    public void show(GameItemMenu anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mCurrAnchor = anchor;
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * The anchor label reflects only the first set filter in a fixed priority order. With
     * Guaranteed checked and floor price 100, only the guaranteed string shows. With just floor
     * 100 it reads ">100"; with just top 500 it reads "<500"; with nothing set it shows the
     * default label.
     */
    private void initShowTitle() {
        // Checkbox states are encoded as "1" or "0", the same values notifyView compares against.
        mCurrRepay = String.valueOf(mGuaranteed.isChecked() ? 1 : 0);
        mCertifiStr = String.valueOf(mCertificationd.isChecked() ? 1 : 0);
        mUploadStr = String.valueOf(mUploadScreenshots.isChecked() ? 1 : 0);
        mCurrFloorPrice = mFloorPrice.getText();
        mCurrTopPrice = mTopPrice.getText();
        mCurrKeywords = mKeywords.getText();

        if (mGuaranteed.isChecked()) {
            mCurrAnchor.setText(mContext.getString(R.string.gg_filter_custom_guaranteed0));
        } else if (mCertificationd.isChecked()) {
            mCurrAnchor.setText(mContext.getString(R.string.gg_filter_custom_certificationd0));
        } else if (mUploadScreenshots.isChecked()) {
            mCurrAnchor.setText(mContext.getString(R.string.gg_filter_custom_upload_screenshots0));
        } else if (!TextUtils.isEmpty(mFloorPrice.getText())) {
            mCurrAnchor.setText(">" + mFloorPrice.getText());
        } else if (!TextUtils.isEmpty(mTopPrice.getText())) {
            mCurrAnchor.setText("<" + mTopPrice.getText());
        } else if (!TextUtils.isEmpty(mKeywords.getText())) {
            mCurrAnchor.setText(mContext.getString(R.string.gg_filter_custom_keywords0));
        } else {
            mCurrAnchor.setText(mContext.getString(R.string.game_goods_filter_custom));
        }
    }

    private void fixPopupWindow(final PopupWindow window) {
        // On API 14 and above the method returns at once, so the reflective patch runs only on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        try {
            final Field mAnchor = PopupWindow.class.getDeclaredField("mAnchor");
            mAnchor.setAccessible(true);

            final Field mOnScrollChangedListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            mOnScrollChangedListener.setAccessible(true);

            // The popup's own scroll listener is captured once here and is wrapped rather than
            // replaced.
            final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) mOnScrollChangedListener.get(window);

            ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {

                public void onScrollChanged() {
                    try {
                        // The anchor field is read on every scroll event as a WeakReference. When
                        // it is null or its view has been collected, the original listener is
                        // skipped, so it never works with a missing anchor.
                        WeakReference<View> mAnchorWeak = (WeakReference<View>) mAnchor.get(window);
                        if (mAnchorWeak == null || mAnchorWeak.get() == null) {
                            return;
                        } else {
                            originalListener.onScrollChanged();
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            };
            mOnScrollChangedListener.set(window, newListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnRefreshListViewListener(GameGoodsFilterPopupWindow.OnRefreshListViewListener onRefreshListViewListener) {
        this.mOnRefreshListViewListener = onRefreshListViewListener;
    }

    /**
     * Each getter returns the snapshot value, not the live field content, so typing without
     * confirming does not change the result.
     */
    public String getRepay() {
        return mCurrRepay;
    }

    public String getCertificationd() {
        return mCertifiStr;
    }

    public String getUploadScreenshots() {
        return mUploadStr;
    }

    public String getMinPrice() {
        return mCurrFloorPrice;
    }

    public String getMaxPrice() {
        return mCurrTopPrice;
    }

    public String getKey() {
        return mCurrKeywords;
    }

    /**
     * A null order does nothing. Inputs are only ever set, never cleared, so a "0" flag or an
     * empty price or key leaves whatever the form already held.
     */
    public void notifyView(ShopGameOrder shopGameOrder) {
        if (shopGameOrder != null) {
            if ("1".equals(shopGameOrder.getIsRepay())) {
                mGuaranteed.setChecked(true);
            }
            if ("1".equals(shopGameOrder.getIsCertificationd())) {
                mCertificationd.setChecked(true);
            }
            if ("1".equals(shopGameOrder.getIsUploadScreenshots())) {
                mUploadScreenshots.setChecked(true);
            }
            if (!TextUtils.isEmpty(shopGameOrder.getMinPrice())) {
                mFloorPrice.setText(shopGameOrder.getMinPrice());
            }
            if (!TextUtils.isEmpty(shopGameOrder.getMaxPrice())) {
                mTopPrice.setText(shopGameOrder.getMaxPrice());
            }
            if (!TextUtils.isEmpty(shopGameOrder.getKey())) {
                mKeywords.setText(shopGameOrder.getKey());
            }
            // Takes the snapshot so the getters and anchor label match the restored order.
            initShowTitle();
        }
    }
}
