/*
 * Holds one result record: ids, cover, name, duration, and sentence and word counts. Every string
 * getter returns "" for null or empty. The two counts are set as ints but stored and returned as
 * decimal strings.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class Result {

    private long completeId;
    private String cover;
    /**
     * Kept as text; nothing in this class parses it.
     */
    private String duration;
    private long id;
    private String name;
    private String sentenceCount;
    private String wordCount;

    public long getCompleteId() {
        return completeId;
    }

    @NonNull
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    @NonNull
    public String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        return duration;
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
    public String getSentenceCount() {
        if (TextUtils.isEmpty(sentenceCount)) {
            return  "";
        }
        return sentenceCount;
    }

    @NonNull
    public String getWordCount() {
        if (TextUtils.isEmpty(wordCount)) {
            return "";
        }
        return wordCount;
    }

    public void setCompleteId(long completeId) {
        this.completeId = completeId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * String.valueOf turns the int into text, so setSentenceCount(12) stores "12" and a negative
     * count keeps its minus sign; before any call the getter returns "".
     */
    public void setSentenceCount(int count) {
        this.sentenceCount = String.valueOf(count);
    }

    public void setWordCount(int count) {
        this.wordCount = String.valueOf(count);
    }
}
