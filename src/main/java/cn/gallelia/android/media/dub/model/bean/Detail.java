/*
 * Carries the display data for one completed dubbing: identifiers, title, cover and video address,
 * an evaluation text, an average score, a duration and two forms of time. The string getters turn
 * null or empty into "", and numeric fields stay 0 until set.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 配音完成详情
 */
public final class Detail {

    private long id;
    /**
     * time is held as text while publishTime is a number; nothing in this class converts one into
     * the other, so each must be set on its own.
     */
    private String time;
    private String cover;
    private String evaluate;
    private long duration;
    private String title;
    private String videoUrl;
    private int average;
    private long completeId;
    private long publishTime;

    public int getAverage() {
        return average;
    }

    public long getCompleteId() {
        return completeId;
    }

    @NonNull
    public String getCover() {
        // Returns "" for a null or empty cover, as the other string getters here do, so the result
        // can be used without a null check.
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    @NonNull
    public String getEvaluate() {
        if (TextUtils.isEmpty(evaluate)) {
            return "";
        }
        return evaluate;
    }

    public long getId() {
        return id;
    }

    public long getPublishTime() {
        return publishTime;
    }

    @NonNull
    public String getTime() {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time;
    }

    @NonNull
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    @NonNull
    public String getVideoUrl() {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        return videoUrl;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setCompleteId(long completeId) {
        this.completeId = completeId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
