/*
 * Builds a title bar from a single inflated layout and switches groups of its child views on or
 * off to form a plain back-button style or a drop-box style. In the drop-box style,
 * setDropListData fills a platform list and a lazily created NavigationPopupWindow, and tapping
 * the title toggles that popup when the list has more than one entry. The current platform icon
 * and arrow, laid out in a hidden temporary layout, are rendered to a bitmap and attached as the
 * title's right-hand drawable. Because the icon loads asynchronously, that rendering is repeated
 * 800 ms after a load or a selection. Two fixed click listeners open the home page and the IM
 * page.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.PlatformsTO;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.ZoomUtil;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarWidget extends RelativeLayout {
    private LinearLayout mLeftBackBtnLayout, mHomeLeftLayout, mHomeRightLayout,
            mHomeLeftLoginLayout;
    private ImageView mLeftBackBtn, mHomeLeftLoginBtn, mNaviTitleIcon,
            mNaviTitleArrow, mHomeRightImMorePoint;

    private RelativeLayout mVideoLayout;
    private ImageView mVideoPoint;

    private ImageButton mHomeRightImMore;
    private TextView mHomeLeftLoginName, mHomeLeftLoginPrompt;
    private View mView;
    private LinearLayout mNavDivBg;
    private MarqueeTextView mNaviTitle;
    private FrameLayout mNaviTitleLayout;
    // 临时加载点击图片
    private LinearLayout mNaviTitleTempLayout;
    public ImageView mHomeBadge;
    public ImageView mHomeIMBadge;
    private AdapterView.OnItemClickListener mNotifyItemClickListener;

    /**
     * Holds a copy of the last list given to setDropListData; popup positions are used as indices
     * into it, and its size decides whether a title tap opens the popup.
     */
    private List<PlatformsTO> mPlatformsList = new ArrayList<PlatformsTO>();
    private LinearLayout searchLayout;
    public AutoEditTextView et;

    private RelativeLayout mHomeRightImBtnLayout;
    private NavigationPopupWindow mPopupWindow;

    private Context mContext;

    /**
     * initXml must run before setDefaultOnclickListener, because the listeners are attached to
     * views that initXml looks up.
     */
    public NavigationBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initXml();
        setDefaultOnclickListener();
    }

    private void initXml() {
        // Passing this as the root attaches the inflated layout to the widget, so mView is the
        // widget itself and its lookups search the whole bar.
        mView = View.inflate(mContext, R.layout.navigation_bar_widget, this);
        mLeftBackBtnLayout = (LinearLayout) mView
                .findViewById(R.id.navigationbar_left_back_btn_layout);
        mLeftBackBtn = (ImageView) mView
                .findViewById(R.id.navigationbar_left_back_btn);
        mHomeLeftLayout = (LinearLayout) mView
                .findViewById(R.id.navigationbar_home_left_layout);
        mHomeLeftLoginBtn = (ImageView) mView
                .findViewById(R.id.navigationbar_home_left_btn);
        mHomeLeftLoginLayout = (LinearLayout) mView
                .findViewById(R.id.navigationbar_home_left_login_layout);
        mHomeLeftLoginName = (TextView) mView
                .findViewById(R.id.navigationbar_home_left_longin_name);
        mHomeLeftLoginPrompt = (TextView) mView
                .findViewById(R.id.navigationbar_home_left_login_promp);
        mNaviTitle = (MarqueeTextView) mView
                .findViewById(R.id.navigationbar_left_default_title);
        mNaviTitleLayout = (FrameLayout) mView
                .findViewById(R.id.navigationbar_left_default_layout);
        mNaviTitleTempLayout = (LinearLayout) mView
                .findViewById(R.id.navigationbar_left_default_temp_layout);
        mNaviTitleIcon = (ImageView) mView
                .findViewById(R.id.navigationbar_left_default_icon);
        mNaviTitleArrow = (ImageView) mView
                .findViewById(R.id.navigationbar_left_default_arrow);

        mHomeRightLayout = (LinearLayout) mView
                .findViewById(R.id.navigationbar_home_right_layout);
        mHomeRightImMore = (ImageButton) mView
                .findViewById(R.id.navigationbar_home_right_more_btn);
        mHomeRightImMorePoint = (ImageView) mView
                .findViewById(R.id.navigationbar_home_right_more_point);

        mHomeRightImBtnLayout = (RelativeLayout) mView
                .findViewById(R.id.navigationbar_home_right_im_btn_layout);


        searchLayout = (LinearLayout) mView
                .findViewById(R.id.search_layout);

        mNavDivBg = (LinearLayout) mView.findViewById(R.id.navigationbar_bg_div);

        mHomeBadge = (ImageView) mView.findViewById(R.id.navigationbar_home_left_im_point);
        mHomeIMBadge = (ImageView) mView
                .findViewById(R.id.navigationbar_home_right_im_point);
        mRightIMBadge = (ImageView) mView
                .findViewById(R.id.navigationbar_custom_right_im_point);

        mVideoLayout = (RelativeLayout) mView.findViewById(R.id.navigationbar_home_right_video_btn_layout);
        mVideoPoint = (ImageView) mView.findViewById(R.id.navigationbar_home_right_video_point) ;

        // Default state is the back-button style: the home left and right groups are hidden and
        // the back area and title are shown.
        mHomeLeftLayout.setVisibility(View.GONE);
        mLeftBackBtnLayout.setVisibility(View.VISIBLE);
        mHomeRightLayout.setVisibility(View.GONE);
        mNaviTitle.setVisibility(View.VISIBLE);
        mNaviTitleLayout.setVisibility(View.VISIBLE);

        // Hides both IM badges until a caller shows them through setBadgeBntVisibility.
        setBadgeBntVisibility(GONE);
    }

    /**
     * Opens HomeNewActivity with an explicit intent; it is bound to the more button in
     * setDefaultOnclickListener.
     */
    private OnClickListener moreViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setClass(mContext, HomeNewActivity.class);
            mContext.startActivity(intent);
        }
    };
    private OnClickListener imViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // New-message state is cleared before the IM page opens.
            JaltenorApp.get().clearImNewMsg();
            Intent intent = new Intent();
            intent.setClass(mContext, IMActivity.class);

            // 代理订单，打开指定用户的聊天窗口
            String appointSessionKey = NewMsgSettings.getInstance(mContext).mAppointSessionKey;
            // A pending appointed session key is passed to IMActivity once and then cleared, so a
            // later tap opens the IM page without a preset conversation.
            if (TextUtils.isNotEmpty(appointSessionKey)) {
                intent.putExtra("sessionKey", appointSessionKey);
                NewMsgSettings.getInstance(mContext).mAppointSessionKey = null;
            }
            mContext.startActivity(intent);
        }
    };

    /**
     * Resets the bar to the back-button style with a plain title, hiding the platform icon and
     * arrow that setDropBoxStyle may have shown earlier.
     */
    public void setCustomStyle(String middleText, OnClickListener leftListener) {
        mHomeLeftLayout.setVisibility(View.GONE);
        mLeftBackBtnLayout.setVisibility(View.VISIBLE);
        mHomeRightLayout.setVisibility(View.GONE);
        mNaviTitle.setVisibility(View.VISIBLE);
        mNaviTitleLayout.setVisibility(View.VISIBLE);
        mNaviTitleIcon.setVisibility(View.GONE);
        mNaviTitleArrow.setVisibility(View.GONE);
        mNaviTitle.setTextSize(ZoomUtil.getTextSize(24));
        // A null listener hides only the back arrow image, while its layout stays visible.
        if (leftListener == null) {
            setLeftAreaVisibility(false);
        }

        setDynamicSettingLeftTitle(middleText);
        // setLeftAreaOnClickListener ignores null, so a previously set back listener stays
        // attached when null is passed here.
        setLeftAreaOnClickListener(leftListener);

    }

    /**
     * bg is not read in this method.
     */
    public void setDropBoxStyle(String middleText, int bg, OnClickListener leftListener,
                                AdapterView.OnItemClickListener itemClickListener) {
        // Starts from the custom style, then shows the icon and arrow on top of it.
        setCustomStyle(middleText, leftListener);
        mNaviTitleIcon.setVisibility(View.VISIBLE);
        mNaviTitleArrow.setVisibility(View.VISIBLE);
        // Kept so the popup's item listener can forward selections to the caller after it has
        // dismissed itself.
        mNotifyItemClickListener = itemClickListener;
        mNaviTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The title opens nothing until setDropListData has supplied at least two
                // platforms; with zero or one entry a tap is ignored.
                if (mPlatformsList.size() > 1) {
                    onTitleLayoutClick(mNaviTitleLayout);
                }
            }
        });

        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


            }
        });
    }

    /**
     * A null list changes nothing. currTo is read for its icon, so it has to be non-null whenever
     * list is.
     */
    public void setDropListData(final List<PlatformsTO> list, PlatformsTO currTo) {
        if (list != null) {
            mPlatformsList.clear();
            mPlatformsList.addAll(list);

            // Created lazily here or on the first title tap, whichever comes first, and reused
            // afterwards.
            if (mPopupWindow == null) {
                mPopupWindow = new NavigationPopupWindow(mContext, mOnItemClickListener);
            }
            // The popup gets the caller's list while mPlatformsList gets a copy, so positions
            // match only while the caller leaves that list unchanged.
            mPopupWindow.setData(list);

            // 加载图片
            ImageLoader.bindIcon(mNaviTitleIcon, currTo.icon,
                    DataConstant.defaultIconPlatform, new Transformation() {

                        @Override
                        public String key() {
                            return "key";
                        }

                        @Override
                        public Bitmap transform(Bitmap source) {
                            // transform is called when the icon bitmap has loaded; the title
                            // drawable is rebuilt 800 ms later so the loaded icon is in the
                            // temporary layout when it is rendered. The bitmap itself is returned
                            // unchanged.
                            JaltenorApp.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // A single platform has nothing to switch to, so the arrow is
                                    // hidden before rendering and only the icon appears beside the
                                    // title.
                                    if (list.size() == 1) {
                                        mNaviTitleArrow.setVisibility(View.GONE);
                                        Drawable rightDrawable = loadBitmapFromView(mNaviTitleTempLayout);
                                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                                        mNaviTitle.setCompoundDrawables(null, null, rightDrawable, null);
                                    } else {
                                        Drawable rightDrawable = loadBitmapFromView(mNaviTitleTempLayout);
                                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                                        mNaviTitle.setCompoundDrawables(null, null, rightDrawable, null);
                                    }
                                }
                            }, 800);
                            return source;
                        }

                    });

            // Renders immediately as well, so the title has a drawable, possibly showing the
            // default icon, before the delayed re-render replaces it.
            if (list.size() == 1) {
                mNaviTitleArrow.setVisibility(View.GONE);
                Drawable rightDrawable = loadBitmapFromView(mNaviTitleTempLayout);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                mNaviTitle.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                Drawable rightDrawable = loadBitmapFromView(mNaviTitleTempLayout);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                mNaviTitle.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }
    }

    /**
     * Handles a pick in the popup: it closes the popup, forwards the event to the caller's
     * listener, then loads the picked platform's icon.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The caller is notified before the icon changes, and arg2 indexes mPlatformsList,
            // which has the same order as the list given to the popup.
            if (mNotifyItemClickListener != null) {
                mNotifyItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
            }

            // 加载图片
            ImageLoader.bindIcon(mNaviTitleIcon,
                    mPlatformsList.get(arg2).icon,
                    DataConstant.defaultIconPlatform);
            // The icon loads asynchronously; the title takes it once it has had time to load, as
            // setDropListData does.
            JaltenorApp.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Drawable rightDrawable = loadBitmapFromView(mNaviTitleTempLayout);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mNaviTitle.setCompoundDrawables(null, null, rightDrawable, null);
                }
            }, 800);
        }
    };

    /**
     * Toggles the popup: a tap while it is showing closes it, otherwise it is shown anchored to
     * the title layout.
     */
    private void onTitleLayoutClick(View titleLayout) {
        if (mPopupWindow == null) {
            mPopupWindow = new NavigationPopupWindow(mContext, mOnItemClickListener);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.show(titleLayout);
        }
    }

    /**
     * 加载View至Bitmap
     */
    private Drawable loadBitmapFromView(View v) {
        // Uses the view's last measured size and fills it into an ARGB_8888 bitmap drawn through a
        // Canvas.
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();

        // An unmeasured view, for example before the first layout pass, reports 0 × 0; a 50 × 50
        // bitmap is used instead, because a zero-sized bitmap cannot be created.
        if (w == 0 || h == 0) {
            w = 50;
            h = 50;
        }

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        // Lays the view out at the origin with the chosen size so that draw paints it into the
        // bitmap's area.
        v.layout(0, 0, w, h);
        v.draw(c);

        // Wrapping the bitmap with the resources gives it the screen density. The bounds are left
        // unset, which is why callers set them before use.
        return new BitmapDrawable(mContext.getResources(), bmp);
    }

    /**
     * Currently the same as setCustomStyle.
     */
    public void setIMBtnGoneStyle(String middleText, OnClickListener leftListener) {
        setCustomStyle(middleText, leftListener);
    }

    public void setDynamicSettingLeftTitle(String title) {
        mNaviTitle.setText(title);
    }

    private void setLeftAreaOnClickListener(OnClickListener leftOnClickListener) {
        // Only replaces the back listener when one is given.
        if (leftOnClickListener != null)
            mLeftBackBtnLayout.setOnClickListener(leftOnClickListener);
    }

    /**
     * Switches only the back arrow image and leaves its click area in place.
     */
    private void setLeftAreaVisibility(boolean isVisibility) {
        int visibility = isVisibility ? View.VISIBLE : View.GONE;
        mLeftBackBtn.setVisibility(visibility);
    }

    private void setDefaultOnclickListener() {
        mHomeRightImBtnLayout.setOnClickListener(imViewClickListener);
        mHomeRightImMore.setOnClickListener(moreViewClickListener);
    }

    private void closeSoftKeyBoard() {

        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 调用切换软键盘显示/隐藏的方法即可
        if (((Activity) mContext).getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(((Activity) mContext)
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private ImageView mRightIMBadge;


    /**
     * Applies one visibility value to both the home and custom IM badges.
     */
    public void setBadgeBntVisibility(int visibility) {
        mHomeIMBadge.setVisibility(visibility);
        mRightIMBadge.setVisibility(visibility);
    }

}
