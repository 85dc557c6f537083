/*
 * Holds a video file's id, short code, URL and duration. getShortId and getUrl return "" for null
 * or empty, while toString prints the raw fields and so shows null for unset strings.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class Video {

    /**
     * 视频大文件id
     */
    private int id;
    /**
     * 视频大文件码
     */
    private String shortId;
    /**
     * 视频大文件url
     */
    private String url;
    /**
     * 视频时长
     */
    private double duration;

    /**
     * Returned as the stored double; nothing here converts or rounds it.
     */
    public double getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getShortId() {
        if (TextUtils.isEmpty(shortId)) {
            return  "";
        }
        return shortId;
    }

    @NonNull
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Video{" +
                "id=" + id +
                ", shortId='" + shortId + '\'' +
                ", url='" + url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
