/*
 * Reads system memory figures from ActivityManager and reports them in gigabytes rounded to two
 * decimals, logging each value.
 */
package cn.gallelia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryUtils {
    private static final String TAG = "MemoryUtils";

    /**
     * 获取当前可用内存，返回数据以GB为单位（保留两位小数）。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static float getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Bytes are divided by 1024³, scaled by 100, rounded and scaled back: 1.234 GB becomes
        // 123.4, rounds to 123 and returns 1.23.
        float av = Math.round(mi.availMem / 1024f / 1024f / 1024f * 100) / 100f;
        Log.d(TAG, "Available Memory size: " + av + "GB");
        return av;
    }

    /**
     * 获取总内存，返回数据以GB为单位（保留两位小数）。
     *
     * @param context 可传入应用程序上下文。
     * @return 总内存。
     */
    public static float getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Same rounding as the available figure, applied to the device's total memory.
        float total = Math.round(mi.totalMem / 1024f / 1024f / 1024f * 100) / 100f;
        Log.d(TAG, "Memory size: " + total + "GB");
        return total;
    }
}
