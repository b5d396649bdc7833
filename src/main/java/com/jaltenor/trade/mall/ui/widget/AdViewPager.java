/*
 * Shows an auto-advancing banner of ad images with a row of indicator dots. notifyView turns the
 * ad list into AdvImageView pages, resets the dots and jumps to a start index near 800 that is a
 * multiple of the ad count. A Timer moves one page forward every five seconds and jumps back to
 * that start index once it reaches twice that value. Each selected index, reduced modulo the ad
 * count, picks the dot to highlight. stopTimer cancels the timer so that a later notifyView can
 * start a new one.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.adapter.ViewPageAdapter;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.AdvItemTO;
import com.jaltenor.trade.mall.util.CompleteTransformation;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdViewPager extends ViewPager {
    /**
     * The number of ads, not of pages: for 2 or 3 ads it is smaller than the six views held in
     * mListViews.
     */
    private int mPagerCount;
    private IndicateDot mIndicateDot;
    private ViewPageAdapter mAdapter;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private List<View> mListViews = new ArrayList<View>();
    private Runnable mRunnable;

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mAdapter = new ViewPageAdapter(mListViews, true);
        setAdapter(mAdapter);
        setOnPageChangeListener(mOnPageChangeListener);
        setViewPagerSmoothScroll();
    }

    public void notifyView(List<AdvItemTO> advList, IndicateDot indicateDot) {
        if (advList == null) {
            return;
        }
        List<View> lists = initAdvImg(advList);
        // An empty list changes nothing, which also keeps mPagerCount from being 0 in the
        // divisions below.
        if (lists != null && lists.size() > 0) {
            mListViews.clear();
            mListViews.addAll(lists);
            mIndicateDot = indicateDot;
            mIndicateDot.notifyData(advList.size());
            mPagerCount = advList.size();
            mAdapter.notifyDataSetChanged();
            // Example with 6 ads: 800 / 6 = 133, and 133 * 6 = 798; since 798 % 6 = 0, the first
            // ad's dot is the one selected.
            setCurrentItem((800 / mPagerCount) * mPagerCount, true);
            startTimer();
        }
    }

    private List<View> initAdvImg(List<AdvItemTO> advList) {
        final List<View> adViewList = new ArrayList<View>();
        int totalSize = advList.size();
        // Two or three ads are repeated to fill six views using i % size, so two ads A and B give
        // A, B, A, B, A, B.
        if (advList.size() == 3 || advList.size() == 2) {
            totalSize = 6;
        }
        for (int i = 0; i < totalSize; i++) {
            final AdvItemTO to = advList.get(i % advList.size());
            final AdvImageView img = new AdvImageView(getContext(), to);
            img.setTag(to);
            if (advList.size() == 3 || advList.size() == 2) {
                CompleteTransformation trans = new CompleteTransformation();
                // When the transformation reports completion, each view in adViewList at that
                // moment has its icon bound again and the adapter refreshed, with both steps
                // posted through JaltenorApp.
                trans.setOnCompleteListener(new CompleteTransformation.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Log.i("test", "=setOnCompleteListener==>>>" + adViewList.size());
                        for (int j = 0; j < adViewList.size(); j++) {
                            final ImageView iv = (ImageView) adViewList.get(j);
                            final AdvItemTO item = (AdvItemTO) iv.getTag();
                            Log.i("test", j + "=setOnCompleteListener==>>>" + item.icon);
                            JaltenorApp.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.bindIcon(iv, item.icon, DataConstant.defaultIconAdv);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                ImageLoader.bindIcon(img, to.icon, DataConstant.defaultIconAdv, trans);
            } else {
                ImageLoader.bindIcon(img, to.icon, DataConstant.defaultIconAdv);
            }
            adViewList.add(img);
        }

        return adViewList;
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Log.i("game", position + "==" + mPagerCount + "  " + position % mPagerCount);
            // The page index is reduced modulo the ad count, not the view count; with 2 ads, index
            // 799 lights dot 1.
            mIndicateDot.select(position % mPagerCount);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void setViewPagerSmoothScroll() {
        try {
            // ViewPager's private mScroller is swapped for SmoothScroller by reflection; if any
            // step throws, the exception is ignored and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            SmoothScroller scroller = new SmoothScroller(getContext());
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    private void startTimer() {
        // Only one timer runs at a time; a second notifyView while it is running keeps the
        // existing schedule.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                int currIndex = 0;

                @Override
                public void run() {
                    // Example with 4 ads: the start is 200 * 4 = 800, and when the next index
                    // would be 1600 it is set back to 800.
                    currIndex = getCurrentItem() + 1;
                    Logger.i("currIndex", "currIndex=>" + currIndex);
                    if (currIndex == (800 / mPagerCount) * mPagerCount * 2) {
                        currIndex = (800 / mPagerCount) * mPagerCount;
                    }
                    Logger.i("currIndex", (800 / mPagerCount) * mPagerCount * 2 + "   " + (800 / mPagerCount) * mPagerCount + "   " + currIndex);
                    // The page change is handed to JaltenorApp's post instead of being made on the
                    // Timer's own thread.
                    JaltenorApp.get().post(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentItem(currIndex);
                        }
                    });
                }
            };
            // The first move comes 5 seconds after scheduling, then every 5 seconds.
            mTimer.schedule(mTimerTask, 5000, 5000);
        }
    }

    public void stopTimer() {
        // Clearing both references lets the null check in startTimer create a new timer later.
        if (mTimer != null && mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        }
    }
}
