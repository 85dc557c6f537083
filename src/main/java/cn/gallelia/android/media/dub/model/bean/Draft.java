/*
 * Holds one dubbing draft as an id, display strings and a pair of progress counters, current and
 * total, all set through setters. String getters return "" in place of null or empty, and toString
 * shows the raw values.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 草稿实体
 */
public final class Draft {

    private long id;
    private String cover;
    private String name;
    private String time;
    /**
     * current and total are stored as given with no check tying them together, so current may
     * exceed total, and a ratio of the two would divide by zero while total is still 0.
     */
    private int current;
    private int total;

    @NonNull
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    public int getCurrent() {
        return current;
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

    @NonNull
    public String getTime() {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time;
    }

    public int getTotal() {
        return total;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "Draft{" +
                "id=" + id +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", current=" + current +
                ", total=" + total +
                '}';
    }
}
