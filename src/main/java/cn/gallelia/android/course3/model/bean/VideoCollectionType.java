package cn.gallelia.android.course3.model.bean;

/**
 * One category of a course's video collection (v3/course/collection/video/categories): key is the
 * videoCategory that v3/course/collection/video takes, value the tab's name.
 */
public class VideoCollectionType {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
