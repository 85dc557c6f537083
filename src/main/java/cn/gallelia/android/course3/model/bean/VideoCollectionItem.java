package cn.gallelia.android.course3.model.bean;

public class VideoCollectionItem {

    /**视频长度*/
    private float duration;
    private int height;

    private long lessonId;

    private String name;
    private String posterImgUrl;
    private String shortId;
    private String url;

    private int width;

    public float getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public String getShortId() {
        return shortId;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
