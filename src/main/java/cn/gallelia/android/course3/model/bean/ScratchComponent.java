package cn.gallelia.android.course3.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ScratchComponent implements Serializable {

    private String coverImageUrl;
    private long id;
    private String name;
    private String scratchFileUrl;

    @NonNull
    public String getCoverImageUrl() {
        if (TextUtils.isEmpty(coverImageUrl)) {
            return "";
        }
        return coverImageUrl;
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
    public String getScratchFileUrl() {
        if (TextUtils.isEmpty(scratchFileUrl)) {
            return "";
        }
        return scratchFileUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScratchFileUrl(String scratchFileUrl) {
        this.scratchFileUrl = scratchFileUrl;
    }
}
