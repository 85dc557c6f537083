package cn.gallelia.http.listener.download;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {
    /**
     * @param read  已读取的字节数
     * @param count 总字节数，未知时为 -1
     * @param done  是否读完
     */
    void update(long read, long count, boolean done);
}
