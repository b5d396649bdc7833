/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text times and other forms: epoch milliseconds, Chinese
 * date labels, countdown text, relative "ago" labels and timeline headings. Two helpers pick a
 * greeting or a drawable from the current hour, using the same five hour bands. No formatter is
 * kept in a field, so every parse or format uses a SimpleDateFormat created inside the call. The
 * methods that catch parse failures return a fallback instead of throwing: 0, the input unchanged,
 * an empty string, true or "刚刚".
 */
package com.jaltenor.trade.mall.util;

import com.jaltenor.trade.mall.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    /**
     * Parses in the JVM's default time zone; on a ParseException the stack trace is printed and 0
     * is returned.
     */
    public static long getTimeMillis(String date) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long resultTimeMillis = 0;
        try {
            resultTimeMillis = formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTimeMillis;
    }
    
    /**
     * Turns "2012-05-14 09:30:00" into the Chinese-formatted date, a space, "09:30" and the 成交
     * suffix. The time part is the first five characters after the first space. The date comes
     * from parsing only the leading yyyy-MM-dd, because DateFormat.parse ignores trailing text.
     * Any exception, such as no space, a time shorter than five characters or an unparsable date,
     * returns tranTime unchanged.
     */
    public static String formatTransactionTime(String tranTime) {
        try {
            String t = tranTime.split(" ")[1].substring(0, 5);
            
            DateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dd.parse(tranTime);
            
            String day = new SimpleDateFormat("yyyy年MM月dd日").format(date);
            
            StringBuffer buf = new StringBuffer();
            tranTime= buf.append(day).append(" ").append(t).append("成交").toString();
        } catch (Exception e) {
        }
        return tranTime;
    }

    /**
     * 获取过期时间 如果过期，返回为空字符串，否则计算天，时，分，秒为展示字符串
     * @param expireDate 结束时间
     * @param currDate 当前时间
     */
    public static String getExpireDate(String expireDate, long currDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long expireMillis = 0;
        try {
            // If parsing fails expireMillis stays 0, the interval is negative and the result is the
            // empty string.
            expireMillis = sdf.parse(expireDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The constant products such as 24 * 60 * 60 * 1000 = 86,400,000 fit in int and are
        // widened when combined with the long interval.
        long interval = (expireMillis - currDate);// 毫秒

        // 剩余日期
        String surplusDate = "";

        if (interval <= 0) {
            surplusDate = "";
        } else {
            // 天
            long days = interval / (24 * 60 * 60 * 1000);

            String dDays = days + "";
            // Values below 10 get one leading zero, so each unit shows at least two digits.
            if (days < 10) {
                dDays = "0" + days;
            }

            // 小时
            long hours = (interval - days * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            String dHours = hours + "";

            if (hours < 10) {
                dHours = "0" + hours;
            }

            // 分钟
            long minutes = (interval - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000);
            String dMinutes = minutes + "";
            if (minutes < 10) {
                dMinutes = "0" + minutes;
            }

            // 秒
            long seconds = (interval - days * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;
            String dSeconds = seconds + "";
            if (seconds < 10) {
                dSeconds = "0" + seconds;
            }

            // From 30 days up, the day part is replaced by the literal "6", while hours, minutes
            // and seconds are still shown.
            if (days >= 30) {
                dDays = "6";
            }

            // Example: an interval of 93,784,500 ms (1 day, 2 h, 3 min, 4.5 s) gives days 1, hours
            // 2, minutes 3 and seconds 4. The result is "01天02小时03分04秒下架".
            surplusDate = dDays + "天" + dHours + "小时" + dMinutes + "分" + dSeconds + "秒下架";

            // Only reached with a positive interval under one second, such as 999 ms, where every
            // unit truncates to 0; that is treated as already expired.
            if (days <= 0 && hours <= 0 && minutes <= 0 && seconds <= 0) {
                // 下架
                surplusDate = "";
            }
        }

        return surplusDate;
    }
    
    /**
     * 根据当前时间返回问候语
     */
    public static String getGreeting(){
        // Hour bands use the default time zone and the 24-hour clock: [6,8) 早上好, [8,11) 上午好,
        // [11,14) 中午好, [14,18) 下午好. Every other hour, including 0 to 5, falls to 晚上好, so 05:59
        // gets the evening greeting.
        String prompt = "";
        Calendar c = Calendar.getInstance();   
        int currentHours = c.get(Calendar.HOUR_OF_DAY);
        if (currentHours >= 6 && currentHours < 8)
        { 
            prompt = "早上好"; 
        }
        else if (currentHours >= 8 && currentHours < 11)
        { 
            prompt = "上午好"; 
        }
        else if (currentHours >= 11 && currentHours < 14)
        { 
            prompt = "中午好"; 
        }
        else if (currentHours >= 14 && currentHours < 18)
        { 
            prompt = "下午好"; 
        }
        else
        { 
            prompt = "晚上好";
        } 
        
        return prompt;
    }
    
    /**
     * Returns an R.drawable id for the current hour. It reads the clock separately from
     * getGreeting, so two calls straddling an hour boundary can land in different bands.
     */
    public static int getUserIcon(){
        Calendar c = Calendar.getInstance();   
        int currentHours = c.get(Calendar.HOUR_OF_DAY);
        int bg_drawable;
        // Same hour boundaries as getGreeting: 6–8, 8–11, 11–14, 14–18, otherwise evening.
        if (currentHours >= 6 && currentHours < 8)
        { 
            bg_drawable = R.drawable.home_navigation_state_m_moring;
        }
        else if (currentHours >= 8 && currentHours < 11)
        { 
            bg_drawable = R.drawable.home_navigation_state_moring ;
        }
        else if (currentHours >= 11 && currentHours < 14)
        { 
            bg_drawable = R.drawable.home_navigation_state_noon;
        }
        else if (currentHours >= 14 && currentHours < 18)
        { 
            bg_drawable = R.drawable.home_navigation_state_after_noon;
        }
        else
        { 
            bg_drawable = R.drawable.home_navigation_state_evening;
        } 
        
        return bg_drawable;
    }
    
    
    /** 
     * 检查时间是否有效
     * @param time 选择的时间，格式为yyyy-MM-dd HH:mm
     * @return true：有效；false：无效 
     */
    public static boolean isInvalidTime(String time) {
        // Appends ":00" so a "yyyy-MM-dd HH:mm" choice parses with the full pattern. Now is
        // formatted and reparsed, which drops its seconds' fraction. The result is false when the
        // choice is less than 120,000 ms ahead, including any past time, and true otherwise.
        // Example: at 10:00:30, "…10:02" is 90,000 ms ahead and gives false, while "…10:03" is
        // 150,000 ms ahead and gives true. An unparsable string also gives true.
        String chooseTime = time + ":00";
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.currentTimeMillis();
        String currTime = formatter.format(new Date());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        try {
            Date chooseDate = df.parse(chooseTime);
            Date currDate = df.parse(currTime);
            if ((chooseDate.getTime() - currDate.getTime()) < 120000) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }
    
    /**
     * 解析时间戳
     * @param time 传递过来的时间，如:创建时间2012-05-14 00:00:00,支付时间2012-05-14 00:00:00,完成时间2012-05-14 00:00:00,发货时间2012-05-14 00:00:00
     * @param currTime 传递过来的当前时间，如:2012-05-14 00:00:00
     * @return 成功返回多久时间前，解析失败返回"刚刚"
     */
    public static String conversionDate(String time, String currTime) {
        // The gap l = currTime − time is split into whole days, hours, minutes and seconds. A time
        // later than currTime makes every tested unit zero or negative, so 刚刚 stays, as it does on
        // any parse exception.
        Logger.i("util", "time=>" + time + "   currTime=>" + currTime);
        String result = "刚刚";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currDate = df.parse(currTime); // 获取当前时间
            Date destDate = df.parse(time); // 获得传递过来的时间
            long l = currDate.getTime() - destDate.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            // Under a day: 0 h 0 min gives 刚刚, and minutes only give "N分钟前". Hours give "N小时前",
            // unless the day of month differs, which gives 昨天. Example: 08:30 to 10:00 the same
            // day gives 1小时前, while 23:00 to 01:00 the next day gives 昨天.
            if (day == 0) { // 判断时间差是否大于1天
                int tempDate = currDate.getDate() - destDate.getDate();
                if (hour == 0) { // 判断时间差是否大于1小时
                    if (min == 0) { // 判断时间差是否大于1分钟
                        result = "刚刚";
                    } else {
                        if (min > 0) {
                            result = min + "分钟前";
                        }
                    }
                } else {
                    if (hour > 0) {
                        result = hour + "小时前";
                        if (tempDate >= 1){
                            result = "昨天";
                        }
                    }
                }
            } else {
                // A day or more gives 昨天 when the day-of-month difference is exactly 1. Otherwise
                // it gives characters 5–9 of time, e.g. "05-14" from "2012-05-14 00:00:00".
                if (day > 0) {
                    int tempDate = currDate.getDate() - destDate.getDate();
                    if (tempDate == 1) {
                        result = "昨天";
                    } else {
                        result = time.substring(5, 10);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * dateStr is a bare yyyy-MM-dd, since isToday compares it against a date part only. If it is
     * not today, the second "-" field becomes a Chinese month name, e.g. "2012-05-14" gives 五月. A
     * dateStr without that field, or with a non-numeric month, throws to the caller.
     */
    public static String getTimeLineDate(String dateStr, String todayStr) {
        String result;
        if (isToday(dateStr, todayStr)) {
            result = "今天";
        } else {
            result = getMonth(dateStr.split("-")[1]);
        }
        return result;
    }

    /**
     * A null or empty todayStr is replaced by the current time. Only the text before the first
     * space is compared, by exact string equality: "2012-05-14" matches "2012-05-14 09:00:00" but
     * not "2012-5-14 09:00:00". A todayStr with no space is never today.
     */
    public static boolean isToday(String dateStr, String todayStr) {
        boolean isTodayResult = true;
        if (android.text.TextUtils.isEmpty(todayStr)) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            todayStr = sd.format(new Date());
        }
        String[] arr = todayStr.split(" ");
        if (arr == null || arr.length <= 1) {
            isTodayResult = false;
        } else if (arr[0].equals(dateStr)) {
            isTodayResult = true;
        } else {
            isTodayResult = false;
        }
        return isTodayResult;
    }

    /**
     * Produces the same pattern the parsers here accept, so the result can be passed as currTime
     * or todayStr.
     */
    public static String getCurrentTime() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        return sd.format(date);
    }

    /**
     * Keeps only the date before the space, e.g. "2012-05-14".
     */
    public static String getCurrentDate() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String currentTime = sd.format(date);
        return currentTime.split(" ")[0];
    }

    /**
     * Index 0 is an empty placeholder, so "1" to "12" map directly, and parseInt accepts "05" for
     * 五月. Values outside 0–12 throw IndexOutOfBoundsException, and non-numbers throw
     * NumberFormatException.
     */
    private static String getMonth(String month) {
        List<String> monthList = new ArrayList<String>();
        monthList.add("");
        monthList.add("一月");
        monthList.add("二月");
        monthList.add("三月");
        monthList.add("四月");
        monthList.add("五月");
        monthList.add("六月");
        monthList.add("七月");
        monthList.add("八月");
        monthList.add("九月");
        monthList.add("十月");
        monthList.add("十一月");
        monthList.add("十二月");
        return monthList.get(Integer.parseInt(month));
    }
}
