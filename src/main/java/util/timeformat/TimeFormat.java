/*
 * Turns millisecond counts into display strings in three forms: seconds with a fraction, a colon
 * clock, and hour/minute/second units. All three static methods write through one Formatter that
 * appends to one shared StringBuilder. Each method therefore clears the builder first and takes
 * the result with toString before returning. Negative input is treated as zero.
 */
package util.timeformat;

import java.util.Formatter;
import java.util.Locale;

/**
 * 时间格式化
 *
 */
public final class TimeFormat {

    /**
     * The holder is only initialized on the first read of instance, so the builder and formatter
     * are created on the first formatting call.
     */
    private static class InstanceHolder {
        private static final TimeFormat instance = new TimeFormat();
    }

    private final StringBuilder builder = new StringBuilder();
    /**
     * The default locale is read once, when the instance is created.
     */
    private final Formatter formatter = new Formatter(builder, Locale.getDefault());

    /**
     * format 8.9 s
     *
     * @param time in milliseconds
     * @return 8.9 s
     */
    public static String formatSecondsTenths(final long time) {
        long time_ = time;

        if (time_ < 0) {
            time_ = 0L;
        }
        long seconds = time_ / 1000;
        // tenth_secs keeps the leftover milliseconds divided by 10. For 8900 ms this gives seconds
        // 8 and tenth_secs 90, so "08.90" is cut at both ends to "8.9 s".
        long tenth_secs = (time_ - seconds * 1000) / 10;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        InstanceHolder.instance.builder.setLength(0);

        // Whole minutes print alone: 120000 ms gives "02 m", cut to "2 m".
        if (tenth_secs == 0 && seconds == 0) {
            String content = InstanceHolder.instance.formatter
                    .format("%02d m", minutes)
                    .toString();
            return content.substring(content.startsWith("0") ? 1 : 0);
        } else if (tenth_secs == 0) {
            String content;
            if (minutes > 0) {
                content = InstanceHolder.instance.formatter
                        .format("%02d m %02d", minutes, seconds)
                        .toString();
            } else {
                content = InstanceHolder.instance.formatter
                        .format("%02d", seconds)
                        .toString();
            }
            // At most one leading zero is removed, so 65000 ms yields "01 m 05" and returns "1 m
            // 05 s".
            return content.substring(content.startsWith("0") ? 1 : 0) + " s";
        } else {
            String content;
            if (minutes > 0) {
                content = InstanceHolder.instance.formatter
                        .format("%02d m %02d.%02d", minutes, seconds, tenth_secs)
                        .toString();
            } else {
                content = InstanceHolder.instance.formatter
                        .format("%02d.%02d", seconds, tenth_secs)
                        .toString();
            }
            int endIndex = content.endsWith("0") ? (content.length() - 1) : content.length();
            return content.substring(content.startsWith("0") ? 1 : 0, endIndex) + " s";
        }
    }

    /**
     * format [0:]00:00
     *
     * @param time in milliseconds
     * @return something like 00:00 or 0:00:00
     */
    public static String formatDurationClock(final long time) {
        long time_ = time;

        if (time_ < 0) {
            time_ = 0L;
        }
        // Adding 500 rounds to the nearest second, so 59500 ms prints "01:00". 3661000 ms prints
        // "1:01:01", and hours are not wrapped.
        long duration = (time_ + 500) / 1000;
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = duration / 3600;
        InstanceHolder.instance.builder.setLength(0);

        return hours > 0
                ? InstanceHolder.instance.formatter
                .format("%d:%02d:%02d", hours, minutes, seconds)
                .toString()
                : InstanceHolder.instance.formatter
                .format("%02d:%02d", minutes, seconds)
                .toString();
    }

    /**
     * format [0时]00分00秒
     *
     * @param time in milliseconds
     * @return something like 00分00秒 or 0时00分00秒
     */
    public static String formatDurationChinese(final long time) {
        long time_ = time;

        if (time_ < 0) {
            time_ = 0L;
        }
        // Uses the same rounding and split as formatDurationClock; only the patterns differ.
        long duration = (time_ + 500) / 1000;
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = duration / 3600;
        InstanceHolder.instance.builder.setLength(0);
        return hours > 0
                ? InstanceHolder.instance.formatter
                .format("%d时%02d分%02d秒", hours, minutes, seconds)
                .toString()
                : InstanceHolder.instance.formatter
                .format("%02d分%02d秒", minutes, seconds)
                .toString();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private TimeFormat() {

    }
}
