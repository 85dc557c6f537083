/*
 * Small text and number helpers: an empty check, half-up decimal rounding through BigDecimal, and
 * reading a whole stream as UTF-8 text.
 */
package cn.gallelia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 四舍五入保留 scale 位小数，如 (0.666, 2) 得到 0.67
     */
    public static double getScaleNum(double num, int scale) {
        // BigDecimal cannot hold NaN or infinity and would throw, so these values are returned
        // unchanged.
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return num;
        }
        // valueOf goes through Double.toString, so 2.675 rounds by its short decimal form to 2.68;
        // ties round away from zero, so -0.125 at scale 2 gives -0.13.
        return BigDecimal.valueOf(num).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float getScaleNum(float num, int scale) {
        if (Float.isNaN(num) || Float.isInfinite(num)) {
            return num;
        }
        // Float.toString keeps the float's short decimal form; widening to double first would
        // round a longer binary value instead.
        return new BigDecimal(Float.toString(num)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 读出整个流的 UTF-8 文本，并关闭流
     */
    public static String isToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
