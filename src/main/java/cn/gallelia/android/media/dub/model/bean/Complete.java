/*
 * Holds one finished-dubbing list entry as plain mutable fields filled through setters. Its string
 * getters never return null, turning null or empty values into an empty string, while toString
 * prints the raw fields.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 配音完成记录页面bean
 */
public final class Complete {

    private long id;
    private String cover;
    private String name;
    private String time;
    private long pv;

    @NonNull
    public String getCover() {
        // TextUtils.isEmpty is true for both null and "", so every string getter here returns ""
        // in either case and callers need no null check.
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public long getPv() {
        return pv;
    }

    @NonNull
    public String getTime() {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so an unset string prints as null here even though its getter
        // returns "".
        return "Complete{" +
                "id=" + id +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", pv=" + pv +
                '}';
    }
}
