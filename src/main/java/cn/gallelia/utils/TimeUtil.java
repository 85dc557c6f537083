/*
 * Formats playback seconds as zero-padded minutes and seconds, and formats dubbing work dates as
 * year-month-day hour-minute text.
 */
package cn.gallelia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 秒数转为 "分:秒"，如 65 得到 "01:05"；小数部分舍去
     */
    public static String formatSecond(long second) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
    }

    public static String formatSecond(double second) {
        // The cast truncates toward zero, so 65.9 becomes 65 and prints "01:05".
        return formatSecond((long) second);
    }

    /**
     * 配音作品的时间，如 "2020-05-01 18:30"；null 时为 ""
     */
    public static String formatDubbingTime(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
