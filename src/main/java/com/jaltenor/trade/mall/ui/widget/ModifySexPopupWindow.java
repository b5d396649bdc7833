/*
 * Shows a full-screen popup with three choices, highlights the one matching the gender code passed
 * in, and on confirm sends the chosen code to the server. The click listener updates mGender and
 * the highlight. The OK button calls modifySex, which posts the request; on a 200 result the
 * callback stores the gender in JaltenorApp, then dismiss(true) closes the popup and hands the
 * parsed code to OnSetSuccessListener. Cancel or a tap on the backdrop closes it without notifying
 * the listener. The constructor builds the popup, but nothing appears until show is called with a
 * view from the target window.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressDialog;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifySexPopupWindow {

    private Activity mActivity;
    private PopupWindow mPopupWindow;

    private TextView mSexBoy;
    private TextView mSexGril;
    private TextView mSexDefault;
    private OnSetSuccessListener mOnSetSuccessListener;

    /**
     * Loaded once in the constructor and reused on every highlight change, so each toggle only
     * swaps references.
     */
    private Drawable mCheckedDrawable;
    private Drawable mUnCheckDrawable;
    private int mCheckedColor;
    private int mUnCheckColor;

    /**
     * "-1" marks "nothing chosen": modifySex refuses to send while it holds this value. The
     * constructor replaces it with the caller's code.
     */
    private String mGender = "-1";

    /**
     * Called only after the server accepted the change, with mGender parsed to an int.
     */
    public interface OnSetSuccessListener {
        void onSuccess(int gender);
    }

    public ModifySexPopupWindow(Activity activity, String sex, OnSetSuccessListener l) {
        this.mActivity = activity;
        this.mGender = sex;
        this.mOnSetSuccessListener = l;
        // These drawables and colors must be loaded before initPopupWindow runs, because it
        // applies them for the initial highlight.
        mCheckedDrawable = mActivity.getResources().getDrawable(R.drawable.bg_blue_stroke);
        mUnCheckDrawable = mActivity.getResources().getDrawable(R.color.color_gray_ed);
        mCheckedColor = mActivity.getResources().getColor(R.color.color_blue_86);
        mUnCheckColor = mActivity.getResources().getColor(R.color.color_black_3e);
        initPopupWindow();
    }

    private void initPopupWindow() {
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.modify_sex_popup, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.modify_sex_root_layout);
        LinearLayout editPanel = (LinearLayout) popupLayout.findViewById(R.id.modify_sex_layout);
        mSexBoy = (TextView) popupLayout.findViewById(R.id.modify_sex_boy);
        mSexGril = (TextView) popupLayout.findViewById(R.id.modify_sex_gril);
        mSexDefault = (TextView) popupLayout.findViewById(R.id.modify_sex_default);
        TextView btnCancel = (TextView) popupLayout.findViewById(R.id.modify_sex_cancel);
        TextView btnOK = (TextView) popupLayout.findViewById(R.id.modify_sex_ok);

        // The backdrop's listener dismisses the popup. The inner panel gets the same listener but
        // matches no case, so a tap inside the panel is consumed there and does not reach the
        // backdrop.
        parentLayout.setOnClickListener(mOnClickListener);
        editPanel.setOnClickListener(mOnClickListener);
        mSexBoy.setOnClickListener(mOnClickListener);
        mSexGril.setOnClickListener(mOnClickListener);
        mSexDefault.setOnClickListener(mOnClickListener);
        btnCancel.setOnClickListener(mOnClickListener);
        btnOK.setOnClickListener(mOnClickListener);
        // Code "0" highlights mSexDefault, "1" highlights mSexBoy and "2" highlights mSexGril. Any
        // other value, including "-1", leaves all three unhighlighted.
        if ("0".equals(mGender)) {
            mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
            mSexBoy.setTextColor(mUnCheckColor);
            mSexGril.setBackgroundDrawable(mUnCheckDrawable);
            mSexGril.setTextColor(mUnCheckColor);
            mSexDefault.setBackgroundDrawable(mCheckedDrawable);
            mSexDefault.setTextColor(mCheckedColor);
        } else if ("1".equals(mGender)) {
            mSexBoy.setBackgroundDrawable(mCheckedDrawable);
            mSexBoy.setTextColor(mCheckedColor);
            mSexGril.setBackgroundDrawable(mUnCheckDrawable);
            mSexGril.setTextColor(mUnCheckColor);
            mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
            mSexDefault.setTextColor(mUnCheckColor);
        } else if ("2".equals(mGender)) {
            mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
            mSexBoy.setTextColor(mUnCheckColor);
            mSexGril.setBackgroundDrawable(mCheckedDrawable);
            mSexGril.setTextColor(mCheckedColor);
            mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
            mSexDefault.setTextColor(mUnCheckColor);
        } else {
            mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
            mSexBoy.setTextColor(mUnCheckColor);
            mSexGril.setBackgroundDrawable(mUnCheckDrawable);
            mSexGril.setTextColor(mUnCheckColor);
            mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
            mSexDefault.setTextColor(mUnCheckColor);
        }

        // 创建PopupWindow
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The empty BitmapDrawable gives the popup a non-null background, which older PopupWindow
        // versions need before outside touches and the back key will dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Only has an effect below API 14.
        fixPopupWindow(mPopupWindow);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Passing false closes without calling the listener, because nothing was saved.
                case R.id.modify_sex_cancel:
                case R.id.modify_sex_root_layout:
                    dismiss(false);
                    break;
                // The popup stays open while the request runs; only a successful response closes
                // it.
                case R.id.modify_sex_ok:
                    modifySex();
                    break;
                // A choice only changes local state and highlight. Nothing is sent until OK, so
                // the user can switch freely.
                case R.id.modify_sex_boy:
                    mGender = "1";
                    mSexBoy.setBackgroundDrawable(mCheckedDrawable);
                    mSexBoy.setTextColor(mCheckedColor);
                    mSexGril.setBackgroundDrawable(mUnCheckDrawable);
                    mSexGril.setTextColor(mUnCheckColor);
                    mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
                    mSexDefault.setTextColor(mUnCheckColor);
                    break;
                case R.id.modify_sex_gril:
                    mGender = "2";
                    mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
                    mSexBoy.setTextColor(mUnCheckColor);
                    mSexGril.setBackgroundDrawable(mCheckedDrawable);
                    mSexGril.setTextColor(mCheckedColor);
                    mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
                    mSexDefault.setTextColor(mUnCheckColor);
                    break;
                case R.id.modify_sex_default:
                    mGender = "0";
                    mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
                    mSexBoy.setTextColor(mUnCheckColor);
                    mSexGril.setBackgroundDrawable(mUnCheckDrawable);
                    mSexGril.setTextColor(mUnCheckColor);
                    mSexDefault.setBackgroundDrawable(mCheckedDrawable);
                    mSexDefault.setTextColor(mCheckedColor);
                    break;
            }
        }
    };

    /**
     * Entry point for the OK button; it is also public, so callers can trigger the save directly.
     */
    public void modifySex() {
        if ("-1".equals(mGender)) {
            SuperToast.show(mActivity.getString(R.string.toast_please_select_sex));
        } else {
            // 请求数据
            Map<String, String> parameters = new HashMap<String, String>();
            // modifyIndex "2" goes to the same nickname-and-gender endpoint together with the
            // gender code.
            parameters.put("token", UriHelper.getToken());
            parameters.put("gender", mGender);
            parameters.put("modifyIndex", "2");
            // setNicknameAndGender
            DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(),
                    UriHelper.getSetNicknameAndGenderUri(), JaltenorApp.get()
                            .getApiContext(), parameters);

            // The callback is built with a LoadingProgressDialog on the same activity.
            DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(
                    mActivity), mActivity) {
                // Left empty: this request's outcome is handled in onSucess4JSONObject, which also
                // receives the result code and message.
                @Override
                public void onSuccess(JSONObject t) {
                }

                @Override
                public void onSucess4JSONObject(JSONObject result, int resultCode, String resultMsg) {
                    // Only code 200 counts as success. For any other code the server's message is
                    // shown and the popup stays open for a retry.
                    if (resultCode == 200) {
                        JaltenorApp.get();
                        // mGender is one of the numeric strings set by the choices (or the
                        // constructor value), so parseInt gives e.g. 2 for "2".
                        JaltenorApp.gender = Integer.parseInt(mGender);
                        SuperToast.show(mActivity.getString(R.string.toast_show_nickname_set_success));
                        // Passing true makes dismiss call the listener with the saved gender.
                        dismiss(true);
                    } else {
                        SuperToast.show(resultMsg);
                    }
                }

                // The superclass handler runs first, then a failure toast is shown and the error
                // is logged; the popup stays open.
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    SuperToast.show("设置失败，请重新设置");
                    Logger.printStackTrace("SetInfoPopupWindow--onError", throwable);
                }
            });

        }

    }

    /**
     * Everything, the listener included, happens only if the popup is currently showing, so a
     * repeated call does nothing.
     */
    private void dismiss(boolean flag) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            if (mOnSetSuccessListener != null && flag) {
                mOnSetSuccessListener.onSuccess(Integer.parseInt(mGender));
            }
        }
    }

    /**
     * showAtLocation uses the view only for its window token, centring the popup with zero offset;
     * a call while it is already showing is ignored.
     */
    public void show(View view) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
    }

    /**
     * 低于API 14时替换滚动监听，锚点View已释放时不再回调原监听
     */
    private void fixPopupWindow(final PopupWindow popupWindow) {
        // The check has no braces, so the whole try block runs only on versions before
        // ICE_CREAM_SANDWICH; on later versions the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            try {
                // Reads PopupWindow's private fields by reflection. If either field is missing or
                // inaccessible, the catch prints the trace and the popup keeps its original
                // listener.
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);
                Field field = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                field.setAccessible(true);
                final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) field
                        .get(popupWindow);
                ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        try {
                            @SuppressWarnings("unchecked")
                            WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(popupWindow);
                            // The anchor is held through a WeakReference. Once it is cleared,
                            // scroll events are dropped instead of reaching the original listener.
                            if (null == mAnchor || null == mAnchor.get()) {
                                return;
                            }
                            originalListener.onScrollChanged();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                };
                // Must run after the original listener has been captured, since the wrapper
                // delegates to it.
                field.set(popupWindow, newListener);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

    }

}
