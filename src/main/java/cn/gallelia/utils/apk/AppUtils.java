/*
 * Reads version info for this app or another package, device model and release strings, and
 * process names, and launches the system installer for an apk file. Version lookups share
 * getPackageInfo, which turns a missing package into null. isMainProcess builds on getProcessName
 * by matching the current pid.
 */
package cn.gallelia.utils.apk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * 应用和设备信息
 */
public class AppUtils {

    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    /**
     * 指定包的 versionCode，未安装时为 -1
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // Returns the int versionCode field; a missing package gives -1 rather than throwing.
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // versionName may itself be null when the package declares none, so "" covers only a
        // missing package.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 进程名，找不到时为 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service and a null process list both end in null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 当前进程是否为主进程（进程名等于包名）
     */
    public static boolean isMainProcess(Context context) {
        // Calling equals on the package name makes a null process name compare false instead of
        // throwing.
        return context.getPackageName().equals(getProcessName(context, android.os.Process.myPid()));
    }

    /**
     * 安装 apk；authority 为应用的 FileProvider
     */
    public static void installApp(Context context, String filePath, String authority) {
        File file = new File(filePath);
        if (!file.exists()) {
            // A missing file returns silently without starting anything.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, passing a file URI outside the app throws, so the file is shared
            // through a FileProvider content URI with a read grant; authority must match a
            // provider declared in the manifest.
            uri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
