/*
 * Downloads an APK in the background and hands it to the installer once it is saved. IntentService
 * runs onHandleIntent on its worker thread for each intent. The URL comes from the
 * "app_download_uri" extra, the file is saved in StoragePaths.downloadDir under a name derived
 * from the URL, and HttpDownManager drives the listener callbacks.
 */
package cn.gallelia.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.download.DownInfo;
import cn.gallelia.http.download.HttpDownManager;
import cn.gallelia.http.listener.HttpDownOnNextListener;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.apk.AppUtils;

import app.logging.VmsLog;

/**
 * 下载Apk
 */

public class UpdateService extends IntentService {
    public UpdateService() {
        this("UpdateService");
    }

    public UpdateService(String name) {
        super(name);
    }

    /**
     * Runs the task inline when already on the main thread and otherwise posts it to the
     * application's main handler, so the toast in onStart is shown on the main thread whichever
     * thread the callback fires on.
     */
    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            FrameworkApplication.Companion.getMainHandler().post(runnable);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String downloadUrl = intent.getStringExtra("app_download_uri");
        // A missing or empty URL ends the intent without downloading.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        DownInfo downInfo = new DownInfo(downloadUrl, new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo downInfo) {
                VmsLog.logError("下载成功");
                // Installs from the save path assigned below, using the app's FileProvider
                // authority.
                AppUtils.installApp(UpdateService.this.getBaseContext(), downInfo.getSavePath(), StoragePaths.fileProviderAuthority);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                VmsLog.logError("onErrrrrrrrr");
            }

            @Override
            public void onStart() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast(UpdateService.this.getApplicationContext(), "新版本应用开始下载...");
                        VmsLog.logError("开始下载" + Thread.currentThread().getName());
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
        VmsLog.logError(StoragePaths.downloadDir + "/" + HttpDownManager.getFileName(downloadUrl));
        // The path has to be set before startDown, because onNext reads it back for installation.
        downInfo.setSavePath(StoragePaths.downloadDir + "/" + HttpDownManager.getFileName(downloadUrl));
        HttpDownManager.getInstance().startDown(downInfo);
    }
}
