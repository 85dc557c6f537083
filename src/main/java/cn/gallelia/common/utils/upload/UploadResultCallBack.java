package cn.gallelia.common.utils.upload;

import android.os.Bundle;

import com.qiniu.android.http.ResponseInfo;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Normally called on the UI thread. For an empty file path it is called directly, with null
 * taskParams.
 */
public interface UploadResultCallBack {
    /**
     * @param taskParams  task Params （task_tag ,file_key,start_date）
     * @param response    http req response
     * @param reqResponse response Json
     */
    void uploadResult(@NotNull Bundle taskParams, @NotNull ResponseInfo response, JSONObject reqResponse);
}
