/*
 * Mutable record of one download shared between HttpDownManager and its listener. The url and
 * listener are fixed at construction, savePath must be set before starting, and the two lengths
 * are updated from the download interceptor's progress callback as bytes arrive. The same object
 * is handed to the listener's onNext once the file is written.
 */
package cn.gallelia.http.download;

import cn.gallelia.http.listener.HttpDownOnNextListener;

/**
 * 一次下载的信息：地址、保存路径、进度和回调
 */
public class DownInfo {
    private String url;
    private String savePath;
    /**
     * Total and read byte counts as last reported by the progress callback; both stay 0 until the
     * first report.
     */
    private long countLength;
    private long readLength;
    private HttpDownOnNextListener<DownInfo> listener;

    public DownInfo(String url, HttpDownOnNextListener<DownInfo> listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public HttpDownOnNextListener<DownInfo> getListener() {
        return listener;
    }
}
