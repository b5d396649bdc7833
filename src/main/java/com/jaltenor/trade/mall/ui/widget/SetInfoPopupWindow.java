/*
 * Lets the user set a nickname and a gender in a full-screen popup and submit both to the server.
 * The constructor loads the checked and unchecked styles, then initPopupWindow inflates the
 * layout, routes every tap through one shared listener and selects the default gender. Gender taps
 * update mGender and restyle the three choices. The OK tap runs setNicknameAndGender, which checks
 * the nickname and posts the token, nickname and gender; on a 200 result it stores both values
 * app-wide and closes with dismiss(true), the only path that calls OnSetSuccessListener. Cancel or
 * a tap on the root closes without notifying.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

public class SetInfoPopupWindow {

    private Activity mActivity;

    private PopupWindow mPopupWindow;

    private CustomEditText mNickName;

    private TextView mSexBoy;

    private TextView mSexGril;

    private TextView mSexDefault;

    private Drawable mCheckedDrawable;

    private Drawable mUnCheckDrawable;

    private int mCheckedColor;

    private int mUnCheckColor;

    private OnSetSuccessListener mOnSetSuccessListener;

    /**
     * Holds the gender code sent to the server: "0" for the default choice, "1" for set_info_boy
     * and "2" for set_info_gril. After a successful save it is parsed into the int
     * JaltenorApp.gender.
     */
    private String mGender = "0";

    /**
     * Shared by all seven clickable views. Each gender case restyles all three choices, so exactly
     * one shows the checked drawable and colour. set_info_layout has no case, so a tap on the
     * inner panel is consumed and does nothing rather than reaching the root and closing the
     * popup.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_info_root_layout:
                    dismiss(false);
                    break;
                case R.id.set_info_boy:
                    mGender = "1";
                    mSexBoy.setBackgroundDrawable(mCheckedDrawable);
                    mSexBoy.setTextColor(mCheckedColor);
                    mSexGril.setBackgroundDrawable(mUnCheckDrawable);
                    mSexGril.setTextColor(mUnCheckColor);
                    mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
                    mSexDefault.setTextColor(mUnCheckColor);
                    break;
                case R.id.set_info_gril:
                    mGender = "2";
                    mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
                    mSexBoy.setTextColor(mUnCheckColor);
                    mSexGril.setBackgroundDrawable(mCheckedDrawable);
                    mSexGril.setTextColor(mCheckedColor);
                    mSexDefault.setBackgroundDrawable(mUnCheckDrawable);
                    mSexDefault.setTextColor(mUnCheckColor);
                    break;
                case R.id.set_info_default:
                    mGender = "0";
                    mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
                    mSexBoy.setTextColor(mUnCheckColor);
                    mSexGril.setBackgroundDrawable(mUnCheckDrawable);
                    mSexGril.setTextColor(mUnCheckColor);
                    mSexDefault.setBackgroundDrawable(mCheckedDrawable);
                    mSexDefault.setTextColor(mCheckedColor);
                    break;
                case R.id.set_info_cancel:
                    dismiss(false);
                    break;
                case R.id.set_info_ok:
                    setNicknameAndGender();
                    break;
            }
        }
    };

    /**
     * The styles must be loaded before initPopupWindow, which applies them for the initial
     * selection. The unchecked background comes from a colour resource, which getDrawable turns
     * into a plain colour drawable.
     */
    public SetInfoPopupWindow(Activity activity, OnSetSuccessListener onSetSuccessListener) {
        mActivity = activity;
        mOnSetSuccessListener = onSetSuccessListener;
        mCheckedDrawable = mActivity.getResources().getDrawable(R.drawable.bg_blue_stroke);
        mUnCheckDrawable = mActivity.getResources().getDrawable(R.color.color_gray_ed);
        mCheckedColor = mActivity.getResources().getColor(R.color.color_blue_86);
        mUnCheckColor = mActivity.getResources().getColor(R.color.color_black_3e);
        initPopupWindow();
    }

    private void initPopupWindow() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.set_info_popup, null);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.set_info_root_layout);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.set_info_layout);
        mNickName = (CustomEditText) view.findViewById(R.id.set_info_nickname);
        mSexBoy = (TextView) view.findViewById(R.id.set_info_boy);
        mSexGril = (TextView) view.findViewById(R.id.set_info_gril);
        mSexDefault = (TextView) view.findViewById(R.id.set_info_default);
        TextView cancel = (TextView) view.findViewById(R.id.set_info_cancel);
        TextView ok = (TextView) view.findViewById(R.id.set_info_ok);
        // A tap on the root outside the inner panel closes the popup without notifying the
        // listener.
        root.setOnClickListener(mOnClickListener);
        layout.setOnClickListener(mOnClickListener);
        mSexBoy.setOnClickListener(mOnClickListener);
        mSexGril.setOnClickListener(mOnClickListener);
        mSexDefault.setOnClickListener(mOnClickListener);
        cancel.setOnClickListener(mOnClickListener);
        ok.setOnClickListener(mOnClickListener);

        // Resets the selection to the default choice, matching the field's initial value, with its
        // drawable and colour shown as checked.
        mGender = "0";
        mSexBoy.setBackgroundDrawable(mUnCheckDrawable);
        mSexBoy.setTextColor(mUnCheckColor);
        mSexGril.setBackgroundDrawable(mUnCheckDrawable);
        mSexGril.setTextColor(mUnCheckColor);
        mSexDefault.setBackgroundDrawable(mCheckedDrawable);
        mSexDefault.setTextColor(mCheckedColor);

        // The popup is full-screen and focusable, so the nickname field can take keyboard input.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets a focusable popup close on the back key on older platform
        // versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        fixPopupWindow(mPopupWindow);
    }

    public void setNicknameAndGender() {
        // Validation stops at the first failure with a toast and sends nothing. An empty field
        // fails first; the length is then counted in characters, so "ab" (2) is rejected, "abc"
        // (3) and a 15-character name pass, and 16 characters fail.
        if (TextUtils.isEmpty(mNickName.getText())) {
            SuperToast.show(mActivity.getString(R.string.toast_show_nickname_is_null));
            return;
        } else if (mNickName.getText().length() < 3 || mNickName.getText().length() > 15) {
            SuperToast.show(mActivity.getString(R.string.toast_show_nickname_must_3_15));
            return;
        }
        // Builds the request parameters: the token from UriHelper, the typed nickname, and mGender
        // as chosen at the moment OK is tapped.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", UriHelper.getToken());
        map.put("nickname", mNickName.getText().toString());
        map.put("gender", mGender);

        DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getSetNicknameAndGenderUri(), JaltenorApp.get().getApiContext(), map);
        // The callback is given a LoadingProgressDialog on this activity. The server's code and
        // message are handled in onSucess4JSONObject.
        DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(mActivity), mActivity) {
            @Override
            public void onSuccess(JSONObject t) {

            }

            @Override
            public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
                // Only code 200 updates the app-wide nickname and gender and closes with
                // dismiss(true). Any other code leaves the popup open and shows the server's
                // message.
                if (resultCode == 200) {
                    JaltenorApp.showNickname = mNickName.getText().toString();
                    // mGender is only ever assigned "0", "1" or "2", so this parse cannot throw.
                    JaltenorApp.gender = Integer.parseInt(mGender);
                    SuperToast.show(mActivity.getString(R.string.toast_show_nickname_set_success));
                    dismiss(true);
                } else {
                    SuperToast.show(resultMsg);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The superclass handler runs first. A fixed toast ("setting failed, please set
                // again") follows and the stack trace is logged, while the popup stays open.
                super.onError(throwable);
                SuperToast.show("设置失败，请重新设置");
                Logger.printStackTrace("SetInfoPopupWindow--onError", throwable);
            }
        });
    }

    /**
     * Closes only a popup that is showing. The listener fires only when the popup was showing and
     * the flag is true, which happens only on the success path; cancel and root taps pass false.
     */
    private void dismiss(boolean responseOnDismissListener) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            if (mOnSetSuccessListener != null && responseOnDismissListener) {
                mOnSetSuccessListener.onSuccess();
            }
        }
    }

    /**
     * Centres the popup, with no offset, over the window that holds parentLayout. A second call
     * while the popup is showing does nothing.
     */
    public void show(View parentLayout) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        // Reports false when no popup was created.
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    /**
     * Acts only below Ice Cream Sandwich. Through reflection it swaps the private
     * mOnScrollChangedListener for a wrapper that forwards scroll events only while the weakly
     * held mAnchor still refers to a view. Any reflection failure, such as a missing field, is
     * printed and the popup keeps its own listener.
     */
    private void fixPopupWindow(final PopupWindow window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);

                Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                listener.setAccessible(true);

                final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener.get(window);
                ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // Reads the anchor afresh at every scroll event, so the check follows
                            // whatever anchor the popup holds at that moment.
                            WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);
                            if (mAnchor != null && mAnchor.get() != null) {
                                originalListener.onScrollChanged();
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                };

                listener.set(window, newListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the caller and invoked only from dismiss(true), after a 200 response.
     */
    public interface OnSetSuccessListener {
        //设置昵称，性别成功
        void onSuccess();
    }
}
