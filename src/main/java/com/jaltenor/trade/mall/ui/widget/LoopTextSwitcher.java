/*
 * Shows notice items one at a time, moving to the next every 2.5 seconds with in and out
 * animations, and opens the current item's link when its text is tapped. setItems replaces the
 * list under a lock, resets the position and starts a Timer if none is running. Each timer tick
 * runs on the Timer's own thread: it picks the next item, records it as currentItem, and passes
 * its text through setTextStr to JaltenorApp.post, which calls setText. stopTimer cancels the
 * Timer, and the next setItems call starts a new one.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.NoticeItem;
import com.jaltenor.trade.mall.util.Analytics;
import com.jaltenor.trade.mall.util.DensityUtils;
import com.jaltenor.trade.mall.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动轮播-文字组件
 */
public class LoopTextSwitcher extends TextSwitcher {

    /**
     * Shared between the UI thread (setItems) and the timer thread (run); both lock on the list
     * while using it.
     */
    List<NoticeItem> items = new ArrayList<NoticeItem>();
    /**
     * Position of the next item to show; it grows on every tick and is reduced modulo the list
     * size when used, so with 3 items an index of 4 shows the item at position 1.
     */
    int index = 0;

    /**
     * Item whose text was last passed to setTextStr; the click handler reads it when the click
     * happens, not when the view is made.
     */
    NoticeItem currentItem;

    private Timer timer;
    private TimerTask timerTask;

    public LoopTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimations();
    }

    /**
     * 创建2个动画
     */
    private void setupAnimations()
    {
        // Both animations come from anim resources; the in animation plays on the incoming text
        // view and the out animation on the outgoing one.
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.loop_text_switcher_in);
        Animation out =  AnimationUtils.loadAnimation(getContext(), R.anim.loop_text_switcher_out);

        // 设定进入(in)和退出(out)的动画
        this.setInAnimation(in);
        this.setOutAnimation(out);

        //ViewFactory创建用来在TextSwitcher内生成要显示的文字对象TextView
        ViewFactory factory = new ViewSwitcher.ViewFactory(){
            @Override
            public View makeView() {

                TextView textView = new TextView(getContext());
                // getDimension returns pixels, while setTextSize(float) expects sp, so the value
                // is converted first.
                textView.setTextSize(DensityUtils.pxToSp(getContext(), getContext().getResources().getDimension(R.dimen.font_size_18)));
                textView.setTextColor(getContext().getResources().getColor(R.color.color_black_3e));
                textView.setSingleLine(true);
                textView.setLines(1);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentItem != null) {
                            Analytics.onEvent("home7_notice_board");
                            // The view's context must be an Activity here, or the cast throws
                            // ClassCastException.
                            UrlRouter.open((Activity)getContext(), currentItem.link);
                        }
                    }
                });
                return textView;
            }
        };


        // The switcher builds its two child TextViews through this factory, so each child gets the
        // same style and click handler.
        this.setFactory(factory);
    }

    private void startTimer() {
        // Returns early if a timer is already running, so repeated setItems calls keep a single
        // timer, and the running timer shows the new list from its next tick.
        if (timer != null && timerTask != null) {
            return;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // Locks on the same list as setItems, so a tick never sees a list that is half
                // replaced.
                synchronized (items) {
                    if (items.isEmpty()) {
                        setTextStr("");
                        return;
                    }
                    int count = items.size();
                    // Taking index modulo the current size keeps the lookup in range even if a
                    // new, shorter list replaced the old one.
                    currentItem = items.get(index%count);
                    setTextStr(currentItem.text);
                    index++;
                }
            }
        };

        // The first tick runs at once (delay 0), then every 2500 ms.
        timer.schedule(timerTask, 0, 2500);
    }

    final void setTextStr(final String s) {
        // The timer task runs off the thread that owns this view, so the setText call is handed to
        // JaltenorApp.post.
        JaltenorApp.get().post(new Runnable() {
            @Override
            public void run() {
                setText(s);
            }
        });
    }

    public void stopTimer() {
        if (timer != null && timerTask != null) {
            // A cancelled Timer can't schedule again, so both fields are cleared so that
            // startTimer makes a new pair.
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }

    public void setItems(ArrayList<NoticeItem> aNotices) {
        // A null or empty list is ignored: the old items stay and the timer keeps running.
        if (aNotices == null || aNotices.isEmpty()) {
            return;
        }

        synchronized (items) {
            items.clear();
            items.addAll(aNotices);
            // Resetting index makes the new list start from its first item.
            index = 0;
        }
        startTimer();
    }
}
