/*
 * Holds one preview entry: difficulty level, id, summary, title, video URL and a list of
 * DubbingUser. The string getters map null or empty to "".
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class Preview {

    private int hardLevel;
    private long id;
    private String summary;
    private String title;
    private List<DubbingUser> userList;
    private String videoUrl;

    public int getHardLevel() {
        return hardLevel;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getSummary() {
        if (TextUtils.isEmpty(summary)) {
            return "";
        }
        return summary;
    }

    @NonNull
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    /**
     * When no list was set, this returns a fresh empty ArrayList on each call without storing it,
     * so items added to that result are lost; to keep items, pass a list to setUserList.
     */
    @NonNull
    public List<DubbingUser> getUserList() {
        if (userList == null) {
            return new ArrayList<>();
        }
        return userList;
    }

    @NonNull
    public String getVideoUrl() {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        return videoUrl;
    }

    public void setHardLevel(int hardLevel) {
        this.hardLevel = hardLevel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserList(List<DubbingUser> userList) {
        this.userList = userList;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
