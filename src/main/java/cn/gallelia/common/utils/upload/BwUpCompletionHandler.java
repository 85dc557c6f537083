/*
 * Delivers an upload's completion to an UploadResultCallBack on the UI thread. It passes a Bundle
 * holding the task tag and a start time, both recorded at construction, plus the key, which is
 * added only when the upload finishes. Subclasses that override complete must call super for the
 * callback to run.
 */
package cn.gallelia.common.utils.upload;

import android.os.Bundle;

import cn.gallelia.common.utils.ThreadUtils;

import com.qiniu.android.storage.UpCompletionHandler;

import com.qiniu.android.http.ResponseInfo;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class BwUpCompletionHandler implements UpCompletionHandler {
    public static final String TASK_FILE_KEY = "file_key";
    public static final String TASK_TAG = "task_tag";
    public static final String TASK_START_DATE = "start_date";

    private UploadResultCallBack mUploadResultCallBack;
    private String mTaskTag;
    private Bundle mTaskParams;

    public BwUpCompletionHandler(@NotNull String taskTag, UploadResultCallBack callBack) {
        this.mUploadResultCallBack = callBack;
        this.mTaskTag = taskTag;
        mTaskParams = new Bundle();
        mTaskParams.putString(TASK_TAG, taskTag);
        mTaskParams.putLong(TASK_START_DATE, System.currentTimeMillis());
    }


    @Override
    public void complete(String key, ResponseInfo response, JSONObject rep) {

        // The callback is cleared after it runs, so any later complete call on the same handler
        // delivers nothing.
        ThreadUtils.runOnUiThread(() -> {
            if (mUploadResultCallBack != null) {
                // The same Bundle instance is handed to the callback, so the key put here is
                // visible to the receiver.
                mTaskParams.putString(TASK_FILE_KEY, key);
                mUploadResultCallBack.uploadResult(mTaskParams, response, rep);
            }
            mUploadResultCallBack = null;
        });
    }

    public String getTaskTag() {
        return mTaskTag;
    }

}
