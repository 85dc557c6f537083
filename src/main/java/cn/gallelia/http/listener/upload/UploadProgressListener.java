/*
 * Takes progress updates as UploadProgressInfo, and a failure without details.
 */
package cn.gallelia.http.listener.upload;

/**
 * 上传进度回调
 */
public interface UploadProgressListener<T> {
    void onProgress(UploadProgressInfo<T> info);

    void onError();
}
