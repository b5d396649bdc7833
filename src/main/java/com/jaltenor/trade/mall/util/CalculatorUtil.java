/*
 * Money helpers that use BigDecimal to add, subtract, parse and convert yuan amounts, each with
 * its own rounding rule.
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.data.to.PayChannelInfoTO;

import java.math.BigDecimal;

public class CalculatorUtil {
    /**
     * Truncates to cents toward zero: (5.0, 1.234) gives 376.6, truncated to 376, returns 3.76.
     */
    public static double subtraction(double value, double value1) {
        int result = BigDecimal.valueOf(value).subtract(BigDecimal.valueOf(value1)).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        return result / 100d;
    }
    
    /**
     * Both inputs are rounded half up to 2 places, subtracted as doubles, and rounded half up
     * again: ("10.005", "3") gives 10.01 − 3.00, returned as "7.01".
     */
    public static String subtraction(String value, String value1) {
        BigDecimal bigValue1 = new BigDecimal(value);
        bigValue1 = bigValue1.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigValue2 = new BigDecimal(value1);
        bigValue2 = bigValue2.setScale(2, BigDecimal.ROUND_HALF_UP);
        // 结果
        double db = bigValue1.doubleValue() - bigValue2.doubleValue();
        BigDecimal result = new BigDecimal(db);
        result = result.setScale(2,BigDecimal.ROUND_HALF_UP);
        return String.valueOf(result);
    }

    /** 从金额文字（如 "￥12.50"）中取出数值，没有数字时为 0 */
    public static double parseMoney(String text) {
        String num = text.replaceAll("[^0-9.]", "");
        return num.length() == 0 ? 0 : Double.parseDouble(num);
    }

    /**
     * Adds without rounding; BigDecimal.valueOf uses each double's shortest decimal text.
     */
    public static double addition(double value, double value1) {
        return BigDecimal.valueOf(value).add(BigDecimal.valueOf(value1)).doubleValue();
    }

    /** 相加后四舍五入保留 scale 位小数 */
    public static double additionWithScale(double value, double value1, int scale) {
        return BigDecimal.valueOf(value).add(BigDecimal.valueOf(value1)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 元转为分，四舍五入 */
    public static int toCents(String yuan) {
        // "12.345" becomes 1234.5, which rounds to 1235.
        return new BigDecimal(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /** 支付渠道手续费：渠道信息不含费率，不收手续费 */
    public static double calculateFee(PayChannelInfoTO channel, String money) {
        // Always returns 0; the channel and money arguments are not read.
        return 0;
    }
}
