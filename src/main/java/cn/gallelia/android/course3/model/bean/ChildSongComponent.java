/*
 * Holds a child-song component as a Serializable data object: ids, a title and an English title,
 * lyric text, one MartialInfoBean with media details, lists of knowledge entries, courses and
 * labels, and a valid flag. Both nested types implement Serializable, so Java serialization of the
 * whole object works as long as the list instances are serializable too. There are only getters
 * and setters, with no validation.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 早教儿歌组件实体
 */
public class ChildSongComponent implements Serializable {

    /**
     * martialId is an int, while id and MartialInfoBean.id are long. Nothing here ties martialId
     * to martialInfo.
     */
    private int martialId;

    private long id;

    private String title;

    private String titleEn;

    private String lyric;

    private MartialInfoBean martialInfo;
    /**
     * With wildcard element types, callers get List<?> and must cast each element. Through such a
     * reference the compiler allows adding only null.
     */
    private List<?> courseList;
    private List<?> labelList;
    private List<KnowledgeListBean> knowledgeList;
    /**
     * A primitive boolean, so an object whose setter never ran reads as not valid (false).
     */
    private boolean valid;

    public List<?> getCourseList() {
        return courseList;
    }

    public long getId() {
        return id;
    }

    public List<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public List<?> getLabelList() {
        return labelList;
    }

    public String getLyric() {
        return lyric;
    }

    public int getMartialId() {
        return martialId;
    }

    public MartialInfoBean getMartialInfo() {
        return martialInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCourseList(List<?> courseList) {
        this.courseList = courseList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public void setLabelList(List<?> labelList) {
        this.labelList = labelList;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setMartialId(int martialId) {
        this.martialId = martialId;
    }

    public void setMartialInfo(MartialInfoBean martialInfo) {
        this.martialInfo = martialInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Media record with a double duration, a long id, name, shortId and url. It must stay
     * Serializable because ChildSongComponent holds one as a field.
     */
    public static class MartialInfoBean implements Serializable {
        private double duration;

        private long id;
        private String name;
        private String shortId;
        private String url;

        public double getDuration() {
            return duration;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShortId() {
            return shortId;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A Chinese and English text pair with its own long id and an int type code.
     */
    public static class KnowledgeListBean implements Serializable {
        private String chinese;
        private String english;
        private long id;
        private int type;

        public String getChinese() {
            return chinese;
        }

        public String getEnglish() {
            return english;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
