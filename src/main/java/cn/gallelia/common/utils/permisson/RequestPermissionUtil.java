/*
 * Static helpers for runtime permissions and for the per-app setting that allows installing
 * unknown apps. Callers pass a map from permission name to a string resource id that names that
 * permission in dialogs. requestPermission checks each permission and shows a rationale dialog for
 * the denied ones; requestPermissionInternal then asks through RxPermissions and, when all are
 * granted, confirms through AppOps before calling PermissonCallBack. A refusal leads to a dialog
 * that opens the app settings. requestPermissionGeneral skips the rationale step and uses a
 * different dialog.
 */
package cn.gallelia.common.utils.permisson;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.logging.Logger;
import app.resources.StringIds;

import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.common.view.popuwindow.CommonDialogFragment;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.apk.IntentUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Hashtable;
import java.util.Map;

public class RequestPermissionUtil {

    private RequestPermissionUtil() {
    }

    /**
     * 请求安装应用程序权限
     * @return true 有安装权限， false 没有安装权限.
     */
    public static boolean checkInstallApkPermissions(Context context) {
        // Before API 26 there is no per-app install permission to check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager()
                    .canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 格式化权限
     */
    private static String[] formatPermisson(Hashtable<String, Integer> videoPermissionMap) {
        // Keys come in Hashtable iteration order, which is unspecified, and RxPermissions receives
        // them in that order.
        String[] permeissons = new String[videoPermissionMap.size()];
        int i = 0;
        for (String key : videoPermissionMap.keySet()) {
            permeissons[i] = key;
            i++;
        }
        return permeissons;
    }

    /**
     * 格式化权限
     */
    private static String formatPermissonInfo(Context context, Hashtable<String, Integer> videoPermissionMap) {
        // Joins the display names with commas and drops the trailing one: names A and B build
        // "A,B," and return "A,B". An empty map gives "".
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : videoPermissionMap.keySet()) {
            stringBuffer.append(context.getString(videoPermissionMap.get(key)) + ",");
        }
        return stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
    }

    /**
     * 获取安装更新应用意图
     */
    public static Intent getInstallApkIntent(Context context) {
        // Returns null below API 26, so callers must check the result before starting it.
        Uri packageURI = Uri.parse("package:" + context
                .getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        }
        return null;
    }
    /**
     * 权限的相关描述
     */
    private static String getPermissionAction(String permission) {
        // Each text ends with \r\n, so several denied permissions stack as separate lines in the
        // rationale dialog.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "需要开启相机权限，调用摄像头扫码、更新头像或合成学习视频。\r\n";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "需要开启文件权限，打开文件夹读取图片扫码或永久存储文件。\r\n";
            case Manifest.permission.RECORD_AUDIO:
                return "需要开启录音权限，采集音频进行评分或配音。\r\n";
            // A denied permission not listed here adds no text to the rationale.
            default:
                return "";
        }
    }

    /**
     * 有多个所需权限的请求进行判断,当有权限没有开通时，申请权限
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(AppCompatActivity context, Hashtable<String, Integer> permissionMap, PermissonCallBack callBack, Runnable cancelHandler) {
        // Convenience overload that passes needDialog as true.
        requestPermission(context, permissionMap, true, callBack, cancelHandler);
    }

    /**
     * 有多个所需权限的请求进行判断,当有权限没有开通时，申请权限
     */
    public static void requestPermissionGeneral(AppCompatActivity context, Hashtable<String, Integer> permissionMap, PermissonCallBack callBack) {
        // RxPermissions emits true only when every requested permission is granted. The callback
        // runs only after that and after the AppOps check passes. On refusal, a dialog offers the
        // settings screen and its cancel button does nothing. Errors are swallowed.
        new RxPermissions(context)
                .request(formatPermisson(permissionMap))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (requestROMPermissionsGeneral(context, formatPermisson(permissionMap))) {
                                Logger.debug("RequestPermissonUtil", "已授权所有权限");
                                if (null != callBack)
                                    callBack.requestPermissionCallBack(permissionMap);
                            }
                        } else {
                            new CommonDialogFragment.Builder()
                                    .setTitle("设置权限")
                                    .setTips(String.format(context.getResources().getString(StringIds.bw_checkpermisson), formatPermissonInfo(context, permissionMap)))
                                    .setSuccess(true)
                                    .setBtOkStr("去授权")
                                    .setTouchOutside(false)
                                    .setDialogClickListener(new CommonDialogFragment.DialogClickListener() {
                                        @Override
                                        public void cancelClick(int id) {
                                        }

                                        @Override
                                        public void BtOkClick(int id) {
                                            // Opens the settings page built by IntentUtils; this
                                            // code does not call the callback after the user
                                            // returns from settings.
                                            context.startActivity(IntentUtils.buildSettingIntent(context));
                                        }
                                    })
                                    .build()
                                    .showDialog(context.getSupportFragmentManager());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        //no crash
                    }
                });
    }

    /**
     * 有多个所需权限的请求进行判断,当有权限没有开通时，申请权限
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(AppCompatActivity context, Hashtable<String, Integer> permissionMap, PermissonCallBack callBack) {
        // Same flow without a cancel handler, so declining the rationale only dismisses the
        // dialog.
        requestPermission(context, permissionMap, true, callBack, null);
    }

    /**
     * 有多个所需权限的请求进行判断,当有权限没有开通时，申请权限
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(AppCompatActivity context, Hashtable<String, Integer> permissionMap, Boolean needDialog, PermissonCallBack callBack, Runnable cancelHandler) {
        // A null activity returns without calling either callback.
        if (context == null) {
            return;
        }

        // The rationale text is gathered from every denied permission, and granted ones add
        // nothing. If none is denied, the callback fires at once and no dialog or request is made.
        StringBuilder builder = new StringBuilder();
        boolean denied = false;
        for (Map.Entry<String, Integer> entry : permissionMap.entrySet()) {
             if (ContextCompat.checkSelfPermission(context, entry.getKey()) == PackageManager.PERMISSION_DENIED) {
                 denied = true;
                 builder.append(RequestPermissionUtil.getPermissionAction(entry.getKey()));
             }
        }

        if (!denied) {
            if (null != callBack)
                callBack.requestPermissionCallBack(permissionMap);
            return;
        }

        // Declining the rationale dismisses it and runs cancelHandler if one is given; accepting
        // goes on to the system request.
        new BWDialog.MessageDialogBuilder(context)
                .setCancelable(true)
                .setCancelableOnOutSide(true)
                .setTitle("权限提醒")
                .setMessage(builder.toString())
                .addAction(new BWAction("拒绝", 2, (dialog, which) -> {
                    dialog.dismiss();
                    if (null != cancelHandler)
                        cancelHandler.run();
                }))
                .addAction(new BWAction("授权", 0, (dialog, which) -> {
                    dialog.dismiss();
                    requestPermissionInternal(context, permissionMap, needDialog,  callBack, cancelHandler);
                }))
                .show();
    }

    /**
     * 有多个所需权限的请求进行判断,当有权限没有开通时，申请权限
     */
    @SuppressLint("CheckResult")
    private static void requestPermissionInternal(AppCompatActivity context, Hashtable<String, Integer> permissionMap, Boolean needDialog, PermissonCallBack callBack, Runnable cancelHandler) {
        // Success needs both the runtime grant and an AppOps mode that is not ignored. If AppOps
        // fails, requestROMPermissions shows its own dialog and the callback is skipped.
        new RxPermissions(context)
                .request(formatPermisson(permissionMap))
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        if (requestROMPermissions(context, formatPermisson(permissionMap))) {
                            Logger.debug("RequestPermissonUtil", "已授权所有权限");
                            if (null != callBack)
                                callBack.requestPermissionCallBack(permissionMap);
                        }
                    } else {
                        // Shown when any permission stays denied. Its message lists every
                        // requested permission name through formatPermissonInfo, including ones
                        // already granted. Skip runs cancelHandler; the settings action leaves the
                        // callback uncalled.
                        new BWDialog.MessageDialogBuilder(context)
                                .setCancelable(true)
                                .setCancelableOnOutSide(true)
                                .setTitle("设置权限")
                                .setMessage(String.format(context.getResources().getString(StringIds.bw_checkpermisson), formatPermissonInfo(context, permissionMap)))
                                .addAction(new BWAction("跳过", 2, new BWAction.ActionListener() {
                                    @Override
                                    public void onClick(BWDialog dialog, int index) {
                                        dialog.dismiss();
                                        if (null != cancelHandler)
                                            cancelHandler.run();
                                    }
                                }))
                                .addAction(new BWAction("去设置", 0, new BWAction.ActionListener() {
                                    @Override
                                    public void onClick(BWDialog dialog, int index) {
                                        context.startActivity(IntentUtils.buildSettingIntent(context));
                                        dialog.dismiss();
                                    }
                                })).show();
                    }
                }, throwable -> {
                    //nocrash
                });
    }

    /**
     * 通过 AppOps 检查权限是否被系统忽略
     */
    public static boolean requestROMPermission(Context context, String permission) {
        // Defaults to true. A null context, an empty permission, a device below API 23 or any
        // exception counts as allowed. Only MODE_IGNORED makes it false, so other modes such as
        // MODE_ERRORED still return true.
        boolean result = true;
        if (context != null) {
            if (!StringUtils.isEmpty(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String opStr = AppOpsManager.permissionToOp(permission);
                    // Binder.getCallingUid returns this process's own uid when it is not handling
                    // a binder call, so this checks the app itself.
                    int op = ((AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(opStr, Binder.getCallingUid(), context.getPackageName());
                    result = AppOpsManager.MODE_IGNORED != op;
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * 逐个检查权限的 AppOps 状态，未开启时弹出提示
     */
    private static boolean requestROMPermissions(AppCompatActivity activity, String... permissions) {
        // Checks the permissions in order and stops at the first ignored one, showing a dialog
        // that points to the app's security-center settings and returning false. A null activity
        // or an empty array returns true.
        if (activity != null) {
            if (permissions.length != 0) {
                boolean flags = true;
                for (String permission : permissions) {
                    flags = requestROMPermission(activity, permission);
                    if (!flags) {
                        String appName = activity.getResources().getString(StringIds.app_name);
                        new CommonDialogFragment.Builder()
                                .setTips("应用检测到您未在安全中心开启权限,为正常使用本功能，请前往安全中心-" + appName + "-权限控制中开启权限！")
                                .setSuccess(true)
                                .setTouchOutside(false)
                                .build()
                                .showDialog(activity.getSupportFragmentManager());
                        return flags;
                    }
                }
                return flags;
            }
        }
        return true;
    }

    /**
     * 逐个检查权限的 AppOps 状态，未开启时弹出提示
     */
    private static boolean requestROMPermissionsGeneral(AppCompatActivity activity, String... permissions) {
        // Same checks and dialog as requestROMPermissions, used by requestPermissionGeneral.
        if (activity != null) {
            if (permissions.length != 0) {
                boolean flags = true;
                for (String permission : permissions) {
                    flags = requestROMPermission(activity, permission);
                    if (!flags) {
                        String appName = activity.getResources().getString(StringIds.app_name);
                        new CommonDialogFragment.Builder()
                                .setTips("应用检测到您未在安全中心开启权限,为正常使用本功能，请前往安全中心-" + appName + "-权限控制中开启权限！")
                                .setSuccess(true)
                                .setTouchOutside(false)
                                .build()
                                .showDialog(activity.getSupportFragmentManager());
                        return flags;
                    }
                }
                return flags;
            }
        }
        return true;
    }
}
