package cn.gallelia.common.utils.upload;

/**
 * Called on the UI thread. Speed uses the manager's file-size unit per second.
 */
public interface UploadProgressCallBack {
    /**
     * 上传进度
     *
     * @param taskTag 方便多任务标识
     * @param percent 上传进度   0 - 100之间浮点数
     * @param speed   上传速度
     */
    void uploadProgress(String taskTag, double percent, double speed);
}
