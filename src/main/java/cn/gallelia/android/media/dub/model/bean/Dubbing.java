/*
 * Room entity for the local "dubbing" table, keyed by id, with each field mapped to a d_-prefixed
 * column and the Date field stored through DateConverters. The STATUS constants give the values
 * the status column is meant to hold, from 0 for the initial state to 3 for published.
 * DubbingCommon.saveLocalDubbing builds these rows from server data. The string getters return ""
 * for null or empty columns.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import cn.gallelia.android.media.dub.model.data.local.DateConverters;

import java.util.Date;

/**
 * 配音实体
 */
@Entity(tableName = "dubbing")
@TypeConverters(DateConverters.class)
public final class Dubbing {

    //初始状态
    public static final int STATUS_INIT = 0;
    //草稿
    public static final int STATUS_DRAFT = 1;
    //完成，待发布
    public static final int STATUS_COMPLETE = 2;
    //已发布
    public static final int STATUS_PUBLISH = 3;

    /**
     * The primary key is assigned in code, not generated: saveLocalDubbing copies the server
     * dubbing id into it, and DubbingResManager names the per-dubbing resource folder after the
     * same number.
     */
    @PrimaryKey
    @ColumnInfo(name = "d_id")
    private long id;

    /**
     * saveLocalDubbing never sets this, so it stays 0 there; the same holds for publishId,
     * courseId and lessonId.
     */
    @ColumnInfo(name = "d_complete_id")
    private long completeId;

    //名称
    @ColumnInfo(name = "d_name")
    private String name;

    //封面
    @ColumnInfo(name = "d_cover")
    private String cover;

    //简介
    @ColumnInfo(name = "d_desc")
    private String desc;

    //难度
    @ColumnInfo(name = "d_degree")
    private int degree;

    //参与配音数量
    @ColumnInfo(name = "d_amount")
    private String amount;

    //播放量
    @ColumnInfo(name = "d_pv")
    private String pv;

    //视频时长
    @ColumnInfo(name = "d_duration")
    private long duration;

    //草稿、已发布、完成状态
    @ColumnInfo(name = "d_status")
    private int status;

    //创建时间
    @ColumnInfo(name = "d_time")
    private Date time;

    //本地资源目录
    @ColumnInfo(name = "d_res_dir")
    private String resDir;

    //原视频下载链接
    @ColumnInfo(name = "d_raw_url")
    private String rawUrl;

    @ColumnInfo(name = "d_publish_id")
    private long publishId;

    //课程ID
    @ColumnInfo(name = "d_course_id")
    private long courseId;

    //课程对应的课节ID
    @ColumnInfo(name = "d_lesson_id")
    private long lessonId;

    //句子数量
    @ColumnInfo(name = "d_sentence_count")
    private int sentenceCount;

    //单词数量
    @ColumnInfo(name = "d_word_count")
    private int wordCount;

    //原配音背景音
    @ColumnInfo(name = "d_bg_url")
    private String bgUrl;

    @NonNull
    public String getAmount() {
        // amount is text, not a number; saveLocalDubbing fills it with String.valueOf of the
        // participant counter, so 0 participants is stored as "0" rather than left empty.
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        return amount;
    }

    @NonNull
    public String getBgUrl() {
        if (TextUtils.isEmpty(bgUrl)) {
            return "";
        }
        return bgUrl;
    }

    public long getCompleteId() {
        return completeId;
    }

    public long getCourseId() {
        return courseId;
    }

    @NonNull
    public String getCover() {
        if (TextUtils.isEmpty(cover)) {
            return "";
        }
        return cover;
    }

    public int getDegree() {
        return degree;
    }

    @NonNull
    public String getDesc() {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    /**
     * saveLocalDubbing stores the detail duration multiplied by 1000, so a detail duration of 95
     * is stored here as 95000.
     */
    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public long getLessonId() {
        return lessonId;
    }

    @NonNull
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public long getPublishId() {
        return publishId;
    }

    @NonNull
    public String getPv() {
        if (TextUtils.isEmpty(pv)) {
            return "";
        }
        return pv;
    }

    @NonNull
    public String getRawUrl() {
        if (TextUtils.isEmpty(rawUrl)) {
            return "";
        }
        return rawUrl;
    }

    @NonNull
    public String getResDir() {
        // saveLocalDubbing sets this to the absolute path from DubbingResManager.getResDirById,
        // which is the folder named after this id.
        if (TextUtils.isEmpty(resDir)) {
            return "";
        }
        return resDir;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    /**
     * Returns the raw column value; setStatus does not restrict it to the STATUS constants, and a
     * row built by saveLocalDubbing carries 0, STATUS_INIT.
     */
    public int getStatus() {
        return status;
    }

    @NonNull
    public Date getTime() {
        // A null time yields a new Date for the current moment on each call, and it is not stored
        // in the field, so two reads of an unset row can differ.
        return time == null ? new Date() : time;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setCompleteId(long completeId) {
        this.completeId = completeId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublishId(long publishId) {
        this.publishId = publishId;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void setResDir(String resDir) {
        this.resDir = resDir;
    }

    public void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
