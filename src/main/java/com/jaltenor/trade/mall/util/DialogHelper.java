/*
 * Shows and hides dialogs built on the current activity, one per static field. A show method
 * builds a new Dialog only when none is held or the held one is not showing, so repeated calls
 * while it is open do nothing. The matching dismiss method acts only while that dialog is showing.
 * dataTimeConfirmDialog stores its dialog in logoutConfirmDialog, so it and
 * dissmisslogoutConfirmDialog work on the same slot.
 */
package com.jaltenor.trade.mall.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.ui.widget.DataTimeConfirmLayout;
import com.jaltenor.trade.mall.ui.widget.OrderChoiceIMView;
import com.jaltenor.trade.mall.ui.widget.UnfinishOrderView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DialogHelper {
    
    
    /**
     * Each static field keeps its last dialog, and through it the activity it was built on, until
     * destroy clears it or a later show replaces it.
     */
    private static  Dialog imageIMWebViewDialog;
    /** 退出确认框 */
    public static  Dialog logoutConfirmDialog;
    private static  Dialog orderIMDialog;
    private static  Dialog unfinishOrderDialog;
    
    /**
     * Only drops the references; a dialog still on screen is not dismissed. The next show call
     * builds a fresh one.
     */
    public static void destroy() {
        imageIMWebViewDialog = null;
        orderIMDialog = null;
        unfinishOrderDialog = null;
        logoutConfirmDialog = null;
    }
    
    /**
     * 展示图片详情
     * 
     * @param url
     *            图片地址
     */
    public static void showImageIMWebViewDialog(String url) {
        // The dialog is tied to whatever activity JaltenorApp reports as current when this is
        // called.
        Context context = JaltenorApp.get().getCurrentActivity();
        if (null == imageIMWebViewDialog || !imageIMWebViewDialog.isShowing()) {
            imageIMWebViewDialog = new Dialog(context, R.style.dialog_with_title);
            imageIMWebViewDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
            imageIMWebViewDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The photo view is sized to the full screen and kept hidden while a loading view sits
            // in the layout. The completion listener later swaps them, revealing the image and
            // hiding the loader.
            LinearLayout showLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.show_image_im, null);
            final PhotoView photoView = (PhotoView)showLayout.findViewById(R.id.show_image_im_photo);
            photoView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.getScreenWidth(context), UiUtils.getScreenHeight(context));
            photoView.setLayoutParams(params);
            
            final View loadingView = LayoutInflater.from(context).inflate(R.layout.loading_progress_dialog, null);
            showLayout.addView(loadingView);
            loadingView.setVisibility(View.VISIBLE);

            CompleteTransformation trans = new CompleteTransformation();
            trans.setOnCompleteListener(new CompleteTransformation.OnCompleteListener() {
                @Override
                public void onComplete() {
                    JaltenorApp.get().post(new Runnable() {
                        @Override
                        public void run() {
                            photoView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            });
            ImageLoader.bindIcon(photoView, url, DataConstant.defaultIconNullGame, trans);
            // A tap anywhere on the photo closes the viewer through the same dismiss method
            // callers use.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dissmissImageIMWebViewDialog();
                }
            });
            // The content is set after show(), so the dialog appears and is then filled with the
            // layout.
            imageIMWebViewDialog.show();
            imageIMWebViewDialog.setContentView(showLayout);
        }
    }
    
    /**
     * 隐藏展示图片详情
     */
    public static void dissmissImageIMWebViewDialog() {
        if (null != imageIMWebViewDialog && imageIMWebViewDialog.isShowing()) {
            imageIMWebViewDialog.dismiss();
        }
    }
    
    
    /**
     *  时间选择确认框
     */
    public static void dataTimeConfirmDialog(final DataTimeConfirmLayout layout, View.OnClickListener listener) {
        // The confirm button runs the caller's listener, if any, then dismisses; cancel only
        // dismisses. A call while the dialog is showing ignores the new layout and listener.
        if (null == logoutConfirmDialog || !logoutConfirmDialog.isShowing()) {
            logoutConfirmDialog = new Dialog(JaltenorApp.get().getCurrentActivity(), R.style.dialog_with_title);
            logoutConfirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
            logoutConfirmDialog.setContentView(layout);
            logoutConfirmDialog.show();
            layout.setConfirm(new View.OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    // The listener runs before dismissal, so it sees the layout while the dialog
                    // is still showing.
                    if (listener != null) {
                        listener.onClick(clickedView);
                    }
                    dissmisslogoutConfirmDialog();
                }
            });
            layout.setCancel(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    dissmisslogoutConfirmDialog();
                }
            });
        }
    }
    
    /**
     *  隐藏退出确认框
     */
    public static void dissmisslogoutConfirmDialog() {
        if (null != logoutConfirmDialog && logoutConfirmDialog.isShowing()) {
            logoutConfirmDialog.dismiss();
        }
    }
    
    /**
     * 包含沟通选择的对话框
     * 
     */
    public static void showOrderIMDialog(final OrderChoiceIMView layout) {
        // The caller's view is the whole content. Nothing here closes it, so dissmissOrderIMDialog
        // must be called.
        if (null == orderIMDialog || !orderIMDialog.isShowing()) {
            orderIMDialog = new Dialog(JaltenorApp.get().getCurrentActivity(), R.style.dialog_with_title);
            orderIMDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
            orderIMDialog.setContentView(layout);
            orderIMDialog.show();
        }
    }
    
    /**
     * 隐藏 包含沟通选择的对话框
     */
    public static void dissmissOrderIMDialog() {
        if (null != orderIMDialog && orderIMDialog.isShowing()) {
            orderIMDialog.dismiss();
        }
    }
    
    
    /**
     * 显示包含未完成订单的Dialog
     */
    public static void showUnfinishOrderDialog(final UnfinishOrderView layout) {
        // Same pattern as the order dialog; closing is left to dissmissUnfinishOrderDialog.
        if (null == unfinishOrderDialog || !unfinishOrderDialog.isShowing()) {
            unfinishOrderDialog = new Dialog(JaltenorApp.get().getCurrentActivity(), R.style.dialog_with_title);
            unfinishOrderDialog.getWindow().setBackgroundDrawableResource(R.drawable.color_black_00);
            unfinishOrderDialog.setContentView(layout);
            unfinishOrderDialog.show();
        }
    }

    /**
     * 隐藏包含未完成订单的Dialog
     */
    public static void dissmissUnfinishOrderDialog() {
        if (null != unfinishOrderDialog && unfinishOrderDialog.isShowing()) {
            unfinishOrderDialog.dismiss();
        }
    }
}
