/*
 * Caches the screen size in portrait form, the display density and scale factors measured against
 * a 480x800 baseline. Every getter fills the cache through init on first use, when the stored
 * value is still its -1 sentinel. After that the values are never refreshed. The scaling helpers
 * multiply a design value by SCALE_X or SCALE_Y and truncate the result.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;

public class UiUtils {

    /**
     * 当前屏幕的宽度
     */
    public static int SCREEN_WIDTH = -1;
    /**
     * 当前屏幕的高度
     */
    public static int SCREEN_HEIGHT = -1;
    /**
     * 定义宽度缩放比例
     */
    private static float SCALE_X = -1.0f;
    /**
     * 定义高度缩放比例
     */
    private static float SCALE_Y = -1.0f;
    /**
     * 屏幕密度
     */
    private static float DENSITY = -1.0f;

    public static boolean isGreater854x480() {
        // Reads the screen fields of JaltenorApp, not this class's cache, and accepts either
        // orientation.
        return (JaltenorApp.SCREEN_HEIGHT > 854 && JaltenorApp.SCREEN_WIDTH > 480)
                || (JaltenorApp.SCREEN_HEIGHT > 480 && JaltenorApp.SCREEN_WIDTH > 854);
    }

    public static float getSCALE_X(final Context context) {
        // One init call fills all five cached values, so the first getter used also primes the
        // others.
        if (SCALE_X > 0) {
            return SCALE_X;
        }
        init(context);
        return SCALE_X;
    }

    public static float getSCALE_Y(final Context context) {
        if (SCALE_Y > 0) {
            return SCALE_Y;
        }
        init(context);
        return SCALE_Y;
    }

    public static float getDENSITY(final Context context) {
        if (DENSITY > 0) {
            return DENSITY;
        }
        init(context);
        return DENSITY;
    }

    private static void init(final Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        // After the swap, width is the shorter side whatever the orientation is when init runs.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            // 保证宽度不大于高度，交换下。
            final int tem = SCREEN_WIDTH;
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = tem;
        }

        // 默认480 * 800的比例为1.0，再根据实际的分辨率得到缩放比例
        DENSITY = dm.density;
        // For example, a 1080x1920 screen gives SCALE_X 2.25 and SCALE_Y 2.4.
        SCALE_X = SCREEN_WIDTH / 480.0f;
        SCALE_Y = SCREEN_HEIGHT / 800.0f;
    }

    /**
     * 获取缩放后的值
     *
     * @param context 环境变量
     * @param i       需要缩放的值
     * @return 进行宽度缩放之后的值
     */
    public static int getInt(final Context context, final int i) {
        return getIntForScalX(context, i);
    }

    /**
     * 获取缩放后的值
     *
     * @param context 环境变量
     * @param i       需要缩放的值
     * @return 进行宽度缩放之后的值
     */
    public static int getIntForScalX(final Context context, final int i) {
        // Truncates toward zero, so 10 at a scale of 2.25 gives 22.
        return (int) (i * getSCALE_X(context));
    }

    /**
     * 获取缩放后的值
     *
     * @param context 环境变量
     * @param i       需要缩放的值
     * @return 进行高度缩放之后的值
     */
    public static int getIntForScalY(final Context context, final int i) {
        return (int) (i * getSCALE_Y(context));
    }

    public static int getScreenWidth(Context context) {
        if (SCREEN_WIDTH > 0) {
            return SCREEN_WIDTH;
        }
        init(context);
        return SCREEN_WIDTH;
    }

    public static int getScreenHeight(Context context) {
        if (SCREEN_HEIGHT > 0) {
            return SCREEN_HEIGHT;
        }
        init(context);
        return SCREEN_HEIGHT;
    }

    /**
     * 获取 Dialog 的宽度：屏幕宽度减去两侧边距
     */
    public static int getDialogWidth(Context ctx) {
        // Takes the margin from the application's resources rather than from ctx, so ctx is used
        // only for the screen width.
        return (int) (getScreenWidth(ctx) - JaltenorApp.get().getResources().getDimension(R.dimen.space_size) * 2);
    }
}
