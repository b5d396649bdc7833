/*
 * Maps a list position to one of nine colour resources in a cycle; position 10 gives index 1,
 * which is color_arr_2. Position must be non-negative.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.R;

public class ColorUtil {
    private static int[] colorArr = new int[] {R.color.color_arr_1, R.color.color_arr_2, R.color.color_arr_3,
            R.color.color_arr_4, R.color.color_arr_5, R.color.color_arr_6, R.color.color_arr_7, R.color.color_arr_8,
            R.color.color_arr_9};

    /** 取模取出颜色值 */
    public static int getCurrColorResId(int position) {
        return colorArr[position % colorArr.length];
    }

    /** 获取默认的颜色 */
    public static int getDefaultColorResId() {
        return R.color.color_arr_0;
    }
}
