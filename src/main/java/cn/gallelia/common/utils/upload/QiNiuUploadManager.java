/*
 * A lazily created singleton that wraps one Qiniu UploadManager, starts uploads under unique task
 * tags and cancels them by tag. Each upload puts a BwUpCancellationSignal into mTaskStates and
 * passes it, together with a BwUpProgressHandler and a BwUpCompletionHandler, to the uploader. The
 * entry is removed when the completion handler runs. Resume records are written as files under the
 * upload directory. The static cancel methods return false until getInstance has created the
 * instance.
 */
package cn.gallelia.common.utils.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.utils.FileUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;

import app.logging.Logger;
import app.net.ApiEndpoints;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class QiNiuUploadManager {
    private static final String TAG = "QiNiuUploadManager";
    private static volatile QiNiuUploadManager sQiNiuUploadManager;
    /**
     * Maps each running task's tag to its cancel signal. Entries are added and removed while
     * holding this instance's lock.
     */
    private HashMap<String, BwUpCancellationSignal> mTaskStates = new HashMap<>();

    private UploadManager mUploadManager;

    private QiNiuUploadManager() {
        // If the recorder can't be created, the IOException is printed and null is passed to the
        // configuration.
        FileRecorder fileRecorder = null;
        try {
            fileRecorder = new FileRecorder(new File(StoragePaths.uploadDir, "QiniuAndroid").getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each resume record is named by the SHA-1 hex of the key, the absolute path and the
        // last-modified time. The same unchanged file uploaded under the same key therefore finds
        // its earlier record, while an edited file gets a new one.
        Configuration.Builder config = new Configuration.Builder().recorder(fileRecorder, (key, file) -> {
            // This timestamp-based name is kept if hashing throws, so that upload's record will
            // not match any earlier one.
            String newKey = System.currentTimeMillis() + ".progress";
            try {
                newKey = ByteString.of(FileUtils.sha1(key + ":" + file.getAbsolutePath() + ":" + file.lastModified())).hex() + ".progress";
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            return newKey;
        });
        // The zone is pinned to the configured upload host only when one is set. Otherwise the
        // configuration keeps the library's default.
        if (ApiEndpoints.uploadHost != null) {
            config.zone(new FixedZone(new String[]{ApiEndpoints.uploadHost}));
        }
        mUploadManager = new UploadManager(config.build());
    }

    /**
     * Returns true only when a task with this tag is still registered. The flag is set here, and
     * the entry stays in the map until the completion handler removes it.
     */
    public static boolean cancelUpload(String taskTag) {
        if (sQiNiuUploadManager == null) {
            return false;
        }
        if (sQiNiuUploadManager.mTaskStates.containsKey(taskTag)) {
            Logger.debug(TAG, "文件上传-取消上传任务：" + taskTag);
            sQiNiuUploadManager.mTaskStates.get(taskTag).setCancel(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flags every task registered at call time. It returns true whenever the instance exists, even
     * if no tasks are running.
     */
    public static boolean cancelUploadAll() {
        if (sQiNiuUploadManager == null) {
            return false;
        }
        Logger.debug(TAG, "文件上传-取消全部上传任务");
        for (String fileMd5 : sQiNiuUploadManager.mTaskStates.keySet()) {
            Logger.debug(TAG, "文件上传-取消上传任务：" + fileMd5);
            sQiNiuUploadManager.mTaskStates.get(fileMd5).setCancel(true);
        }
        return true;
    }

    /**
     * Double-checked locking. The field is volatile, so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static QiNiuUploadManager getInstance() {
        if (sQiNiuUploadManager == null) {
            synchronized (QiNiuUploadManager.class) {
                if (sQiNiuUploadManager == null) {
                    sQiNiuUploadManager = new QiNiuUploadManager();
                }
            }
        }
        return sQiNiuUploadManager;
    }

    private String getTaskTag(@NotNull File file) {
        // The tag is the file's MD5 followed by the current milliseconds. If it clashes with a
        // running task, the method calls itself until the clock yields a new value.
        String tag = FileUtils.getFileMD5(file) + System.currentTimeMillis();
        if (!mTaskStates.containsKey(tag)) {
            return tag;
        } else {
            return getTaskTag(file);
        }
    }


    /**
     * An empty path is reported to the callback at once, on the calling thread, with a null
     * Bundle. The method then returns null and starts no upload.
     */
    public String upload(@NonNull String filePath, @NonNull String token, @NotNull String key, UploadResultCallBack callBack, UploadProgressCallBack progressCallBack) {
        if (TextUtils.isEmpty(filePath)) {
            if (callBack != null) {
                callBack.uploadResult(null, ResponseInfo.fileError(new Exception("文件名称不能为空"), null), null);
            }
            return null;
        }
        File file = new File(filePath);
        return upload(file, token, key, callBack, progressCallBack);
    }

    /**
     * Synchronized so that creating the tag and registering its signal happen as one step against
     * other uploads and against removals on completion.
     */
    public synchronized String upload(@NonNull File file, @NonNull String token, @NotNull String key, UploadResultCallBack callBack, UploadProgressCallBack progressCallBack) {
        String taskTag = getTaskTag(file);
        // This value is what the progress handler multiplies by the uploaded fraction, so the
        // reported speed uses the same unit.
        long fileSizeKb = FileUtils.getFileKBSize(file) / 1024;
        mTaskStates.put(taskTag, new BwUpCancellationSignal(taskTag));
        // The UploadOptions below receive the signal just registered, so cancelUpload flips the
        // same object the uploader polls.
        mUploadManager.put(file, key, token, new BwUpCompletionHandler(taskTag, callBack) {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject rep) {
                // super posts the result to the UI thread first. The entry is then removed under
                // the same lock that upload holds.
                super.complete(key, response, rep);
                synchronized (QiNiuUploadManager.this) {
                    mTaskStates.remove(taskTag);
                }
            }
        }, new UploadOptions(null, null, false, new BwUpProgressHandler(taskTag, fileSizeKb, progressCallBack), mTaskStates.get(taskTag)));
        // The returned tag is the one that cancelUpload accepts and that the callbacks report.
        return taskTag;
    }
}
