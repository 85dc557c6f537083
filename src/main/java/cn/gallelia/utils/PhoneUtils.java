/*
 * Collects static helpers for screen sizes, system bar heights, device class, platform level, the
 * clipboard, the carrier name and device identifiers. Screen sizes come from two sources: the
 * resources' display metrics, or the window manager's default display through
 * getDefaultDisplayMetrics and getRealDisplayMetrics. Those two helpers fall back to the resources
 * when no window manager is available. Both bar heights go through getSystemDimen, and id combines
 * the system ANDROID_ID with a UUID kept through SPUtils.
 */
package cn.gallelia.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 设备、屏幕相关的工具方法
 */
public class PhoneUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（不含系统栏）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前窗口的宽度
     */
    public static int getWindowWidth(Context context) {
        return getDefaultDisplayMetrics(context).widthPixels;
    }

    public static int getWindowHight(Context context) {
        return getDefaultDisplayMetrics(context).heightPixels;
    }

    /**
     * 屏幕的物理宽度（含系统栏）
     */
    public static int getRealScreenWidth(Context context) {
        return getRealDisplayMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealDisplayMetrics(context).heightPixels;
    }

    /**
     * getMetrics reports the area available to apps and leaves out system decoration; without a
     * window manager the resources' metrics are used instead.
     */
    private static DisplayMetrics getDefaultDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * getRealMetrics includes the system bars; without a window manager the same resources
     * fallback is used, so the result then equals getScreenWidth and getScreenHeight.
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform defines no dimen of that name, so a missing
        // bar resource yields a height of 0 instead of throwing.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 平板：屏幕尺寸为 large 及以上
     */
    public static boolean isPad(Context context) {
        // The mask isolates the size bucket, and the buckets are ordered constants, so both large
        // and xlarge pass the >= test while small and normal fail.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isKitKat() {
        // True only on API level 19 exactly, not on any later release.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHigherLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * CPU 核数
     */
    public static int getCoreSize() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Places a plain-text clip labeled "text"; nothing happens when the clipboard service
            // is unavailable.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 运营商名称，取不到时为 ""
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * IMEI：系统已不允许普通应用读取，没有 context 或没有权限时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 设备 id：ANDROID_ID，取不到时用一个生成后保存的 UUID
     */
    @SuppressLint("HardwareIds")
    public static String id(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID falls through to the stored UUID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = SPUtils.getString(context, "device_uuid", "");
        // A new random UUID is created and written under device_uuid only when the stored value is
        // empty, so later calls return the same value as long as it stays stored.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.putString(context, "device_uuid", uuid);
        }
        return uuid;
    }
}
