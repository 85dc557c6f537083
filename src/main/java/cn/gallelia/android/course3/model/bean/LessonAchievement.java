/*
 * Groups achievement data: a photo URL, two long totals for learn days and read-voice count, a
 * list of tag strings, and an optional SoulSoother holding a quote's text and author in two
 * language forms. Only the photo and quote setters on the outer class return this for chaining.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

public class LessonAchievement implements Serializable {
    private String photoUrl;
    /**
     * These long totals read 0 until set, so a real zero cannot be told apart from a value that
     * was never filled in.
     */
    private long totalLearnDays;
    private long totalReadVoiceCount;
    private SoulSoother soulsoother;
    private List<String> lessonTags;

    /**
     * Returns the stored list, possibly null; callers share the same list object.
     */
    public List<String> getLessonTags() {
        return lessonTags;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public SoulSoother getSoulsoother() {
        return soulsoother;
    }

    public long getTotalLearnDays() {
        return totalLearnDays;
    }

    public long getTotalReadVoiceCount() {
        return totalReadVoiceCount;
    }

    public void setLessonTags(List<String> lessonTags) {
        this.lessonTags = lessonTags;
    }

    public LessonAchievement setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    public LessonAchievement setSoulsoother(SoulSoother soulsoother) {
        this.soulsoother = soulsoother;
        return this;
    }

    public void setTotalLearnDays(long totalLearnDays) {
        this.totalLearnDays = totalLearnDays;
    }

    public void setTotalReadVoiceCount(long totalReadVoiceCount) {
        this.totalReadVoiceCount = totalReadVoiceCount;
    }

    /**
     * Every setter returns this, so a quote can be built in one chained expression and then passed
     * to setSoulsoother.
     */
    public static class SoulSoother implements Serializable {
        private String english;
        private String authorChinese;
        private String authorEnglish;
        private String china;

        public String getAuthorChinese() {
            return authorChinese;
        }

        public String getAuthorEnglish() {
            return authorEnglish;
        }

        public String getChina() {
            return china;
        }

        public String getEnglish() {
            return english;
        }

        public SoulSoother setAuthorChinese(String authorChinese) {
            this.authorChinese = authorChinese;
            return this;
        }

        public SoulSoother setAuthorEnglish(String authorEnglish) {
            this.authorEnglish = authorEnglish;
            return this;
        }

        public SoulSoother setChina(String china) {
            this.china = china;
            return this;
        }

        public SoulSoother setEnglish(String english) {
            this.english = english;
            return this;
        }
    }
}
