/*
 * Server-side description of one dubbing material: its title, audio and poster addresses, a nested
 * Video, participant count, difficulty and a list of Sentence slices. Getters return "", an empty
 * list or an empty Video in place of null. saveLocalDubbing reads these values to build the local
 * Dubbing and sentence rows.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音 -> 配音实体
 */
public final class DubbingDetail {

    /**
     * 配音id
     */
    private long id;
    private String title;//配音title
    private String audioUrl;//配音音频 url
    private String posterImgUrl;//海报
    private Video videoInfo;//配音视频信息


    private String summary;
    private int dubUserCounter; //参加配音数量
    private int hardLevel;
    private List<Sentence> dubSliceList;

    /**
     * 获取音频地址-url
     */
    @NonNull
    public String getAudioUrl() {
        if (TextUtils.isEmpty(audioUrl)) {
            return "";
        }
        return audioUrl;
    }

    @NonNull
    public List<Sentence> getDubSliceList() {
        // A null list yields a new empty ArrayList that is not stored, so items added to the
        // returned list are lost.
        if (dubSliceList == null) {
            return new ArrayList<>();
        }
        return dubSliceList;
    }

    public int getDubUserCounter() {
        return dubUserCounter;
    }

    public long getDuration() {
        // Duration comes from the nested Video, narrowed to long; saveLocalDubbing multiplies this
        // value by 1000 before storing it.
        return (long) getVideoInfo().getDuration();
    }

    /**
     * 接口数据从 0开始
     */
    public int getHardLevel() {
        // The stored value is 0-based while the getter is 1-based, so after setHardLevel(2) this
        // returns 3; copying a level through get and then set raises it by one each time.
        return hardLevel + 1;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getPosterImgUrl() {
        if (TextUtils.isEmpty(posterImgUrl)) {
            return "";
        }
        return posterImgUrl;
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

    @NonNull
    public Video getVideoInfo() {
        // A null videoInfo yields a fresh empty Video on each call, and it is not stored, which
        // lets getDuration and saveLocalDubbing's URL read skip null checks.
        return videoInfo == null ? new Video() : videoInfo;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDubSliceList(List<Sentence> dubSliceList) {
        this.dubSliceList = dubSliceList;
    }

    public void setDubUserCounter(int dubUserCounter) {
        this.dubUserCounter = dubUserCounter;
    }

    public void setHardLevel(int hardLevel) {
        this.hardLevel = hardLevel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoInfo(Video videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * 配音句子
     */
    public static class Sentence {

        /**
         * start and end are copied unchanged into the local sentence's start and end positions.
         */
        private int start;//开始
        private int end;// 结束
        private String chineseText;//中文
        private String dubText;//句子文本
        /**
         * saveLocalDubbing sums wordCount and sentenceCount over all slices to get the totals
         * stored on the Dubbing row.
         */
        private int wordCount;//单词数量
        private int sentenceCount;//句式数量

        /**
         * Copied as is into the local sentence's lowScore.
         */
        private int lowScore;//低分数

        @NonNull
        public String getChineseText() {
            if (TextUtils.isEmpty(chineseText)) {
                return "";
            }
            return chineseText;
        }

        @NonNull
        public String getDubText() {
            if (TextUtils.isEmpty(dubText)) {
                return "";
            }
            return dubText;
        }

        public int getEnd() {
            return end;
        }

        public int getLowScore() {
            return lowScore;
        }

        public int getSentenceCount() {
            return sentenceCount;
        }

        public int getStart() {
            return start;
        }

        public int getWordCount() {
            return wordCount;
        }

        public void setChineseText(String chineseText) {
            this.chineseText = chineseText;
        }

        public void setDubText(String dubText) {
            this.dubText = dubText;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setLowScore(int lowScore) {
            this.lowScore = lowScore;
        }

        public void setSentenceCount(int sentenceCount) {
            this.sentenceCount = sentenceCount;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }
    }
}
