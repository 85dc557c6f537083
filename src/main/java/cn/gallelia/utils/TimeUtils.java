/*
 * Formats, parses and compares dates in the default locale and time zone, and turns a birthday
 * into whole months and an age label. Each format or parse builds its own SimpleDateFormat, so no
 * formatter is shared between threads. getMillisFromDate builds on getDate, and getAge builds on
 * getMonths.
 */
package cn.gallelia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class TimeUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * 按 pattern 解析日期，解析失败时为 null
     */
    public static Date getDate(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "yyyy-MM-dd" 日期零点的毫秒数，解析失败时为 0
     */
    public static long getMillisFromDate(String date) {
        Date d = getDate("yyyy-MM-dd", date);
        // The parsed date is midnight in the default time zone; a failed parse gives 0, the same
        // value as the epoch itself.
        return d == null ? 0 : d.getTime();
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Same day means equal year and equal day of year in the default time zone, so the answer
        // for two instants can change with the device's zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 毫秒转为播放时长，如 65000 得到 "01:05"，3725000 得到 "1:02:05"
     */
    public static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so past a day the first field keeps growing; only minutes and
        // seconds are padded to two digits.
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 从出生日期到今天的整月数，未满一月不计
     */
    public static int getMonths(Date birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // A month is subtracted when today's day of month is before the birth day: born on day 20,
        // then on day 10 two months later, this gives 2 - 1 = 1.
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // A birthday in the future would give a negative count, which is clamped to 0.
        return Math.max(months, 0);
    }

    /**
     * 年龄文字，如 "3岁2个月"、"3岁"、"5个月"
     */
    public static String getAge(Date birthday) {
        int months = getMonths(birthday);
        int years = months / 12;
        int rest = months % 12;
        // Zero whole months gives "0个月"; 24 months gives "2岁" because a zero remainder is dropped.
        if (years == 0) {
            return rest + "个月";
        }
        return rest == 0 ? years + "岁" : years + "岁" + rest + "个月";
    }
}
