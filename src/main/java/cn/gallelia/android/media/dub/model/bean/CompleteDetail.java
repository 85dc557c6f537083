/*
 * Describes a published dubbing as an id, counts, a score, a publish time and two nested objects,
 * a DubbingDetail and a Video. Title, cover and dubbing id are read through the nested
 * DubbingDetail, and duration through the Video. Both nested getters fall back to empty objects,
 * so these reads never dereference a null nested object.
 */
package cn.gallelia.android.media.dub.model.bean;

import androidx.annotation.NonNull;

/**
 * 配音完成详情页
 */
public final class CompleteDetail {

    private long id;
    private long viewCount;
    private DubbingDetail dubMaterial;
    private Video video;
    private int score;
    private long publishTime;

    public String getCover() {
        return getDubMaterial().getPosterImgUrl();
    }

    @NonNull
    public DubbingDetail getDubMaterial() {
        // A null field yields a new empty DubbingDetail on each call, and it is not kept, so edits
        // made to the returned object are lost; its getters then give "" or 0.
        return dubMaterial == null ? new DubbingDetail() : dubMaterial;
    }

    public long getDubbingId() {
        return getDubMaterial().getId();
    }

    public long getDuration() {
        // Narrows whatever Video.getDuration returns to a long; with no video set, the value is
        // read from a fresh empty Video.
        return (long) getVideo().getDuration();
    }

    public long getId() {
        return id;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return getDubMaterial().getTitle();
    }

    @NonNull
    public Video getVideo() {
        return video == null ? new Video() : video;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setDubMaterial(DubbingDetail dubMaterial) {
        this.dubMaterial = dubMaterial;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }
}
