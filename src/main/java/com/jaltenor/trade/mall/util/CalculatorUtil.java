package com.jaltenor.trade.mall.util;

import java.math.BigDecimal;

public class CalculatorUtil {
    /**
     * Truncates to cents toward zero: (5.0, 1.234) gives 376.6, cast to 376, returns 3.76.
     */
    public static float subtraction(double value, double value1) {
        int result = (int) (value * 100 - value1 * 100);
        return result / 100f;
    }
    
    /**
     * Rounds both inputs half-up to 2 places first: "10.005" − "3.1" gives "6.91".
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
}
