/*
 * Describes one offline product entry with its name, app icon, lesson id, sub-type id and a done
 * flag. Fields keep Java defaults, meaning null strings, zero ids and done false, until their
 * setters run.
 */
package cn.gallelia.android.course3.model.bean;

public class OfflineProduct {
    private String appIcon;
    private boolean done;
    private long lessonId;
    private String name;
    private long subTypeId;

    public String getAppIcon() {
        return appIcon;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public long getSubTypeId() {
        return subTypeId;
    }

    /**
     * Reads the flag written by setDone.
     */
    public boolean isDone() {
        return done;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubTypeId(long subTypeId) {
        this.subTypeId = subTypeId;
    }
}
