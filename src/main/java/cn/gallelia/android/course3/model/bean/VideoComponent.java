/*
 * Holds a video component's short id and poster image url as a Serializable bean, set and read
 * through plain getters and setters that do no checks.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

/**
 * The component JSON of a video component (componentType 1).
 */
public class VideoComponent implements Serializable {
    private String shortId;
    private String posterImgUrl;

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }
}
