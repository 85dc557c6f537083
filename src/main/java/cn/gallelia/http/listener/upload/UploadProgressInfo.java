/*
 * Mutable upload progress that ProgressRequestBody rewrites in place on every chunk written, so
 * one instance is emitted repeatedly. data is not set there and stays null until a caller sets it.
 */
package cn.gallelia.http.listener.upload;

/**
 * 上传进度：已写出的字节数、总字节数，以及上传完成后的返回数据
 */
public class UploadProgressInfo<T> {
    private long currentCount;
    private long totalLength;
    private T data;

    public long getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(long currentCount) {
        this.currentCount = currentCount;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
