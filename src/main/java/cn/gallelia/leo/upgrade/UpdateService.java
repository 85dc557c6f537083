/*
 * Downloads an APK in the background and installs it once the download finishes. Callers start the
 * service with the URL in the "app_download_uri" extra. onHandleIntent builds a DownInfo whose
 * listener shows a toast when the download starts and calls AppUtils.installApp when it succeeds.
 * It then sets the save path under StoragePaths.downloadDir and hands the DownInfo to
 * HttpDownManager.
 */
package cn.gallelia.leo.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import app.logging.VmsLog;
import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.http.download.DownInfo;
import cn.gallelia.http.download.HttpDownManager;
import cn.gallelia.http.listener.HttpDownOnNextListener;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.apk.AppUtils;

/**
 * 更新APP服务
 */
public class UpdateService extends IntentService {
    public UpdateService() {
        this("UpdateService");
    }

    /**
     * Runs the task directly when already on the main thread and otherwise posts it to the
     * application's main handler. onHandleIntent runs on the IntentService worker thread, and
     * toasts must be shown from the main thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        if (thread == mainThread) {
            runnable.run();
        } else {
            FrameworkApplication.Companion.getMainHandler().post(runnable);
        }
    }

    public UpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A missing intent or an empty URL ends the call without starting any download.
        if (intent == null) {
            return;
        }
        String downloadUrl = intent.getStringExtra("app_download_uri");
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        //创建DownInfo
        DownInfo downInfo = new DownInfo(downloadUrl, new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo downInfo) {
                VmsLog.logError("下载成功");
                // Passes the saved APK path and the FileProvider authority string to the
                // installer.
                AppUtils.installApp(UpdateService.this.getBaseContext(), downInfo.getSavePath(), "cn.gallelia.leo.fileprovider");
            }

            @Override
            public void onStart() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast(getApplicationContext(), "新版本应用开始下载...");
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        VmsLog.logError(new File(StoragePaths.downloadDir, HttpDownManager.getFileName(downloadUrl)).getPath());
        //设置下载路径
        downInfo.setSavePath(new File(StoragePaths.downloadDir, HttpDownManager.getFileName(downloadUrl)).getPath());
        //开始下载
        HttpDownManager.getInstance().startDown(downInfo);
    }
}
