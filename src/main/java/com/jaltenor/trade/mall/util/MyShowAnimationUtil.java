/*
 * Slides a delete-button ImageView along translationX to show or hide it, using nineoldandroids
 * property animators. showDel and hideDel share mIsPlayAnimator as a guard, so a call made while
 * an animation is running is ignored. Both record the final state in mIsShowDelBtn, which
 * isShowDelBtn reports once the animation has ended.
 */
package com.jaltenor.trade.mall.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltenor.trade.mall.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 删除按钮的显示与隐藏动画工具
 */
@SuppressLint("NewApi")
public class MyShowAnimationUtil {
    private Context mContext;
    private Animator mHideAnimation;
    private Animator mShowAnimation;
    private Animator mShowHideAnimation;
    /**
     * Set when an animation starts and cleared only in the end callback of the last animation, so
     * calls made during playback are dropped.
     */
    private boolean mIsPlayAnimator = false;
    /**
     * Changes only when an animation completes, not when it starts.
     */
    private boolean mIsShowDelBtn = false; //是否显示删除按钮

    public MyShowAnimationUtil(Context context) {
        mContext = context;
    }

    public boolean isShowDelBtn() {
        return mIsShowDelBtn;
    }

    public void showDel(final ImageView view) {
        if (mIsPlayAnimator) {
            return;
        }

        mIsPlayAnimator = true;

        // The first leg moves the view from its current offset out to the dimension offset, the
        // same target hideDel uses; the second leg brings it back to 0.
        mShowHideAnimation = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                mContext.getResources().getDimension(R.dimen.space_size_48));
        mShowAnimation = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), 0);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(mShowHideAnimation, mShowAnimation);
        // AnimatorSet.setDuration applies to each child, so the sequence lasts about 400 ms: 200
        // ms out and 200 ms back.
        animSet.setDuration(200L);
        animSet.start();

        mShowHideAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsPlayAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsPlayAnimator = true;
                // The view is made visible once it reaches the offset, before it slides back in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mShowAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsPlayAnimator = true;
                // The delete icon is swapped in as the view starts returning to position 0.
                view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_delete_selector));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the guard here, and not after the first leg, keeps the whole two-leg
                // sequence from being restarted midway.
                mIsPlayAnimator = false;
                mIsShowDelBtn = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void hideDel(final ImageView view) {
        if (mIsPlayAnimator) {
            return;
        }

        mIsPlayAnimator = true;
        mHideAnimation = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
                mContext.getResources().getDimension(R.dimen.space_size_48));
        // Hiding takes 300 ms and leaves the view at the offset without changing its visibility.
        mHideAnimation.setDuration(300L).start();

        mHideAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsPlayAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsPlayAnimator = false;
                // Reported as hidden only after the slide-out has finished.
                mIsShowDelBtn = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
