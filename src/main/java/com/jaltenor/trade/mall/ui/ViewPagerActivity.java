/*
 * Shows a list of pictures, given as strings in the launching Intent, full screen in a swipeable
 * ViewPager with one zoomable PhotoView per page. In viewing mode it shows a page counter and lets
 * a loaded remote picture be saved to the system gallery, either through the save button or
 * through a popup opened by a long press. In selection mode a checkbox in the title bar toggles
 * each picture into a selected list capped at the totalNum extra, and the list goes back to the
 * caller through setResult. onCreate reads the extras and sizes the per-page arrays mHasLoaded,
 * mHasSaved and mToastArr before initView builds the views, because every later step reads them.
 * Image-load callbacks write those arrays, and the page listener and both save paths read them.
 */
package com.jaltenor.trade.mall.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.HackyViewPager;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.ui.widget.ViewPagerSavePopupWindow;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ImageUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends BasicActivity {

    private static final String TAG = ViewPagerActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private SamplePagerAdapter mAdapter;
    private TextView mCompleteBtn, mIndex;
    private ImageView mRightSelectBtn;
    private ImageView mSaveBtn;
    private Drawable mUnavailableDrawable, mLoadedDrawable, mSelectedDrawable, mUnSelectedDrawable;
    /**
     * One flag per page, set only by the remote-load success callback. The save button and the
     * long-press popup both check it, so a page cannot be saved before its image has arrived.
     */
    private boolean[] mHasLoaded;
    /**
     * Set just before a page is handed to ImageUtil.saveImageToSystemPhotos. Each page can
     * therefore be saved only once while this activity lives; later attempts show the fixed toast
     * instead.
     */
    private boolean[] mHasSaved;
    private boolean mShowSaveBtn = false, mIsLoaclImage = false, mIsCouldSelectOrCancle = false;
    /**
     * Bundle key for the pager's locked state, read back in initView when the activity is
     * recreated.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private List<String> mPicList;
    private ArrayList<String> mHasSelectPicList = new ArrayList<String>();
    /**
     * Holds one pending error message per page. It is filled when a load fails, shown the next
     * time that page is selected, and then reset to "" so the toast appears only once.
     */
    private String[] mToastArr;
    /**
     * mCurrIndex is the first page in selection mode; mTotalNum is the largest number of pictures
     * that may be selected.
     */
    private int mCurrIndex = 0, mTotalNum = 0;
    private RelativeLayout mRootLayout;
    /**
     * Stays -1 until a page is known. Viewing mode sets it to the start position and
     * onPageSelected keeps it current. The save button reads it instead of asking the pager.
     */
    private int mCurrPageSelectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ImageLoader.cancelTag("TAG_SHOW");
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        mPicList = intent.getStringArrayListExtra("picList");
        mCurrIndex = intent.getIntExtra("currIndex", 0);
        mTotalNum = intent.getIntExtra("totalNum", 0);
        mHasSelectPicList = intent.getStringArrayListExtra("hasSelectPicList");
        // Without a list these three arrays stay null and getCount returns 0. Readers such as
        // onPageSelected and the save listeners check mHasLoaded for null first.
        if (mPicList != null) {
            mHasLoaded = new boolean[mPicList.size()];
            mHasSaved = new boolean[mPicList.size()];
            mToastArr = new String[mPicList.size()];
        }
        // Replaces a missing extra with an empty list, so the toggle, notifyBtnStatus and
        // setResultOk can always work on a list.
        if (mHasSelectPicList == null) {
            mHasSelectPicList = new ArrayList<String>();
        }

        mShowSaveBtn = intent.getBooleanExtra("showSaveBtn", false);
        mIsLoaclImage = intent.getBooleanExtra("localImage", false);
        mIsCouldSelectOrCancle = intent.getBooleanExtra("couldSelectOrCancle", false);
        mUnavailableDrawable = getResources().getDrawable(R.drawable.icon_save_unavailable);
        mLoadedDrawable = getResources().getDrawable(R.drawable.icon_save_selector);
        // Must run last: initView reads the mode flags and the two save icons set above.
        initView(position, savedInstanceState);
    }

    private void initView(int position, Bundle savedInstanceState) {
        mRootLayout = (RelativeLayout) findViewById(R.id.view_pager_root_layout);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        LinearLayout indexLayout = (LinearLayout) findViewById(R.id.view_pager_index_layout);
        mIndex = (TextView) findViewById(R.id.view_pager_index);
        TextView total = (TextView) findViewById(R.id.view_pager_total);
        ImageView back = (ImageView) findViewById(R.id.view_pager_back);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.view_pager_title);
        mCompleteBtn = (TextView) findViewById(R.id.view_pager_complete);
        // In selection mode a title bar with a checkbox and a Complete button replaces the back
        // arrow and the page counter; the else branch below does the reverse.
        if (mIsCouldSelectOrCancle) {
            titleLayout.setVisibility(View.VISIBLE);
            mCompleteBtn.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            indexLayout.setVisibility(View.GONE);
            titleLayout.setTitle(getString(R.string.title_select_pic));
            titleLayout.resetBackIcon(R.drawable.prizes_back_selected_bg);
            // The checkbox is as wide as the space_size_title dimension and as tall as the title
            // bar.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.space_size_title),
                            LinearLayout.LayoutParams.MATCH_PARENT);
            mRightSelectBtn = new ImageView(this);
            mRightSelectBtn.setLayoutParams(params);
            mRightSelectBtn.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.bindImageResource(mRightSelectBtn, R.drawable.checkbox_up);
            mSelectedDrawable = getResources().getDrawable(R.drawable.checkbox_selected);
            mUnSelectedDrawable = getResources().getDrawable(R.drawable.checkbox_up);
            // Sets the Complete button's label and colour before the user toggles anything, using
            // the preselected list passed in.
            notifyBtnStatus();
            titleLayout.addRight(mRightSelectBtn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int currIndex = mViewPager.getCurrentItem();
                    if (mHasSelectPicList != null) {
                        // Once the selection holds mTotalNum entries, a tap on an unselected
                        // picture only shows the limit toast and changes nothing.
                        if (mHasSelectPicList.size() == mTotalNum
                                && !mHasSelectPicList.contains(mPicList.get(currIndex))) {
                            SuperToast.show(getResources().getString(
                                    R.string.toast_upload_reached_the_maximum_number_of));
                        } else {
                            // For example, with mTotalNum 3 and two pictures selected, tapping an
                            // unselected picture adds a third and the label is redrawn with 3 and
                            // 3. Any further tap on an unselected picture then hits the limit
                            // branch, while tapping a selected picture removes it. Entries are
                            // matched by string, so equal strings share one selection state.
                            String currUrl = mPicList.get(currIndex);
                            if (mHasSelectPicList.contains(currUrl)) {
                                mHasSelectPicList.remove(currUrl);
                                mRightSelectBtn.setImageDrawable(mUnSelectedDrawable);
                            } else {
                                mHasSelectPicList.add(currUrl);
                                mRightSelectBtn.setImageDrawable(mSelectedDrawable);
                            }
                            notifyBtnStatus();
                        }
                    }
                }
            });
            // Only records a result with result2Posting false; the activity is not finished in
            // this listener.
            titleLayout.setOnBackClickListener(new TitleLayout.OnBackClickListener() {
                @Override
                public void onBack() {
                    setResultOk(false);
                }
            });
            mCompleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Completing needs at least one selected picture. Otherwise a toast asks for
                    // one and the screen stays open.
                    if (mHasSelectPicList == null || mHasSelectPicList.size() == 0) {
                        SuperToast.show(getResources().getString(R.string.toast_please_select_pic));
                    } else {
                        setResultOk(true);
                        finish();
                    }
                }
            });
        } else {
            titleLayout.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            indexLayout.setVisibility(View.VISIBLE);
        }
        // The save listener below is attached in both modes, whatever the showSaveBtn extra says.
        mSaveBtn = (ImageView) findViewById(R.id.view_pager_save);
        if (mShowSaveBtn) {
        }
        if (mPicList != null) {
            // The counter is 1-based: start position 2 in a list of 5 shows "3" and "/5".
            mIndex.setText(String.valueOf(position + 1));
            total.setText("/" + mPicList.size());
        }
        mAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // In selection mode mPicList must be non-null and mCurrIndex must be a valid index.
        // mCurrPageSelectedPosition stays -1 here until the first page change.
        if (mIsCouldSelectOrCancle) {
            mViewPager.setCurrentItem(mCurrIndex);
            String currUrl = mPicList.get(mCurrIndex);
            if (mHasSelectPicList.contains(currUrl)) {
                mRightSelectBtn.setImageDrawable(mSelectedDrawable);
            } else {
                mRightSelectBtn.setImageDrawable(mUnSelectedDrawable);
            }
        } else {
            mViewPager.setCurrentItem(position);
            mCurrPageSelectedPosition = position;
        }
        // The listener is registered after setCurrentItem, so the starting page never reaches
        // onPageSelected. That is why the counter and checkbox for the start page are set by hand
        // above.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // The field is declared as ViewPager, so a cast is needed to call
        // HackyViewPager.setLocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            // Fields of this listener remember the page and time of the last save tap that went
            // through.
            private long mLastSaveTime;
            private int mLastSaveIndex = -1;

            @Override
            public void onClick(View v) {
                // 保存到系统相册
                if (mHasLoaded != null && mHasLoaded[mViewPager.getCurrentItem()]) {
                    long nowTime = System.currentTimeMillis();
                    // Throttles repeated taps. After a tap on page 2 at 0 ms, another tap on page
                    // 2 at 2000 ms is ignored, while a tap at 4000 ms, or any tap on page 3, goes
                    // through.
                    if ((mLastSaveIndex != mViewPager.getCurrentItem())
                            || (nowTime - mLastSaveTime >= 3500)) {
                        mLastSaveIndex = mViewPager.getCurrentItem();
                        mLastSaveTime = nowTime;
                        // Saves the page in mCurrPageSelectedPosition, not the current item. In
                        // selection mode it is -1 until the user swipes, so there it falls through
                        // to the toast. Taps that pass the throttle and land here also reset the
                        // throttle.
                        if (mCurrPageSelectedPosition >= 0
                                && mCurrPageSelectedPosition < mPicList.size() && mHasSaved != null
                                && !mHasSaved[mCurrPageSelectedPosition]) {
                            mHasSaved[mCurrPageSelectedPosition] = true;
                            ImageUtil.saveImageToSystemPhotos(ViewPagerActivity.this,
                                    mPicList.get(mCurrPageSelectedPosition));
                        } else {
                            SuperToast.show("请稍后再试");
                        }
                    }
                }
            }
        });


    }

    /**
     * Called once at setup and after each toggle. With at least one selection the label is
     * btn_complete2 filled with the count and mTotalNum, in blue. With none it is btn_complete1,
     * in gray.
     */
    private void notifyBtnStatus() {

        if (mHasSelectPicList != null && mHasSelectPicList.size() > 0) {
            mCompleteBtn.setText(getString(R.string.btn_complete2, mHasSelectPicList.size(),
                    mTotalNum));
            mCompleteBtn.setTextColor(getResources().getColor(R.color.color_blue_30));
        } else {
            mCompleteBtn.setText(getString(R.string.btn_complete1));
            mCompleteBtn.setTextColor(getResources().getColor(R.color.color_gray_e7));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    @Override
    public void onBackPressed() {
        // Stores the result with result2Posting false before the default handling closes the
        // activity.
        setResultOk(false);
        super.onBackPressed();
    }

    /**
     * The result code is always RESULT_OK. result2Posting tells the caller whether Complete was
     * tapped, and the selected list is returned either way, so toggles made before backing out
     * still reach the caller.
     */
    private void setResultOk(boolean isOnCompletedClick) {
        Intent resultIntent = new Intent();
        if (isOnCompletedClick) {
            resultIntent.putExtra("result2Posting", true);
        } else {
            resultIntent.putExtra("result2Posting", false);
        }
        resultIntent.putStringArrayListExtra("hasSelectPicList", mHasSelectPicList);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels ImageLoader work under the TAG_VIEWPAGER tag as the screen is torn down.
        ImageLoader.cancelTag("TAG_VIEWPAGER");
    }

    /**
     * Each page is a FrameLayout holding a loading view with a PhotoView on top. The FrameLayout
     * is also the key object the pager tracks, and its tag holds the PhotoView.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private View mCurrentView;

        @Override
        public int getCount() {
            return mPicList == null ? 0 : mPicList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Logger.i(TAG, "setPrimaryItem==>>");
            // Remembers the layout of the page the pager currently treats as primary.
            mCurrentView = (View) object;
        }

        public PhotoView getPrimaryItem() {
            // Reads the PhotoView from the tag set in instantiateItem. mCurrentView is null until
            // setPrimaryItem has run at least once.
            return (PhotoView) mCurrentView.getTag();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            FrameLayout layout = new FrameLayout(ViewPagerActivity.this);
            if (mIsCouldSelectOrCancle) {
                // Only selection mode gets a gray page background.
                layout.setBackgroundColor(getResources().getColor(R.color.color_gray_e7));
            }
            // The loading view is added before the PhotoView, so the picture draws over it; the
            // load callbacks hide it once the image arrives.
            final View loadingView = LayoutInflater.from(ViewPagerActivity.this)
                    .inflate(R.layout.loading_progress_dialog, null);
            layout.addView(loadingView);
            loadingView.setVisibility(View.VISIBLE);
            layout.addView(photoView);
            photoView.setVisibility(View.VISIBLE);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // An empty string starts no load, so that page keeps showing the loading view.
            if (TextUtils.isEmpty(mPicList.get(position))) {
            } else {
                if (mIsLoaclImage) {
                    // Local pictures load through bindThumb. Success only hides the loading view
                    // and never sets mHasLoaded, so local pictures cannot be saved.
                    ImageLoader.bindThumb(photoView, mPicList.get(position), -1, -1,
                            DataConstant.defaultTransparent, new Callback() {

                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onSuccess() {
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                } else {
                    ImageLoader.bindIconViewPager(photoView, mPicList.get(position),
                            new Transformation() {

                                @Override
                                public Bitmap transform(Bitmap bitmap) {
                                    // Picasso runs transformations on a worker thread, so the view
                                    // changes are posted through JaltenorApp.get().post rather
                                    // than made here. The bitmap is returned unchanged.
                                    JaltenorApp.get().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.i(TAG, "====>>>>>" + position);
                                            photoView.setVisibility(View.VISIBLE);
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    });
                                    return bitmap;
                                }

                                @Override
                                public String key() {
                                    return "key";
                                }

                            }, new Callback() {
                                @Override
                                public void onError() {
                                    Logger.i(TAG, "===>onError" + mPicList.get(position));
                                    // The error is not shown now. onPageSelected shows it when the
                                    // user next swipes to this page.
                                    mToastArr[position] = getString(R.string.toast_network_error);
                                }

                                @Override
                                public void onSuccess() {
                                    Logger.i(TAG, "===>onSuccess");
                                    photoView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    // Pages next to the visible one are also loaded, so the save
                                    // icon changes only when the loaded page is the current item.
                                    if (mHasLoaded != null) {
                                        mHasLoaded[position] = true;
                                        if (position == mViewPager.getCurrentItem()) {
                                            mSaveBtn.setImageDrawable(mLoadedDrawable);
                                        }
                                    }
                                }
                            });
                }
            }
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the picture closes the viewer.
                    finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mHasLoaded != null && mHasLoaded[position]) {
                        ViewPagerSavePopupWindow popup =
                                new ViewPagerSavePopupWindow(ViewPagerActivity.this, new Runnable() {

                                    @Override
                                    public void run() {
                                        // Applies the same rule as the save button: a valid, not
                                        // yet saved position is marked and saved, and anything
                                        // else gets the fixed toast.
                                        if (position >= 0 && position < mPicList.size()
                                                && mHasSaved != null
                                                && !mHasSaved[position]) {
                                            mHasSaved[position] = true;
                                            ImageUtil.saveImageToSystemPhotos(
                                                    ViewPagerActivity.this, mPicList.get(position));
                                        } else {
                                            SuperToast.show("请稍后再试");
                                        }
                                    }
                                });
                        popup.show(mRootLayout);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            // Lets getPrimaryItem reach the PhotoView from the page's layout.
            layout.setTag(photoView);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the FrameLayout that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The returned layout serves as both the page view and its key, so identity comparison
            // is enough.
            return view == object;
        }

    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the save button's position, the 1-based counter, the save icon and, in
            // selection mode, the checkbox in step with the newly shown page.
            mCurrPageSelectedPosition = position;
            mIndex.setText(String.valueOf(position + 1));
            if (mHasLoaded != null) {
                if (mHasLoaded[position]) {
                    mSaveBtn.setImageDrawable(mLoadedDrawable);
                } else {
                    mSaveBtn.setImageDrawable(mUnavailableDrawable);
                }
                // For example, if page 4 failed to load, the first swipe to it shows the
                // network-error toast and clears the entry. Later swipes to page 4 stay silent
                // until another load of that page fails.
                if (!TextUtils.isEmpty(mToastArr[position])) {
                    SuperToast.show(mToastArr[position]);
                    mToastArr[position] = "";
                }
            }
            if (mIsCouldSelectOrCancle) {
                if (mHasSelectPicList.contains(mPicList.get(position))) {
                    ImageLoader.bindImageResource(mRightSelectBtn, R.drawable.checkbox_selected);
                } else {
                    ImageLoader.bindImageResource(mRightSelectBtn, R.drawable.checkbox_up);
                }
            }
        }
    };
}
