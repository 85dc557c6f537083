/*
 * Tells whether text is exactly 11 digits starting with 1; a leading + or a twelfth digit fails
 * the anchored pattern.
 */
package cn.gallelia.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    /**
     * 简单手机号：1 开头的 11 位数字
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }
}
