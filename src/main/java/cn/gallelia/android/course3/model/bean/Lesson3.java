/*
 * Describes one lesson: ids and names for the course, unit and lesson, its primary and
 * parent-child module lists, offline settings, poster info and knowledge points. Beyond plain
 * accessors, it splits knowledgeList into sentences and words, and each call builds a fresh list
 * of Word objects. It also hides the optional PosterVo behind fallbacks, so a missing poster
 * yields an empty image string and a default poster type. Some setters return this for chaining;
 * the rest are void.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Lesson3 implements Serializable {
    private long courseId;//课程ID
    private String courseName;//课程名字
    private long unitId;//课程所属单元ID
    private String unitName;//课程所属的单元名字
    private String summary;//内容介绍
    private int lessonType;//课程类型
    private long id;//课文ID
    private String name;//课文名字
    private List<Lesson3Module> primaryModules;//当前正课包含的模块列表
    private List<Lesson3Module> parentModules;//该课程包含的亲子模块
    private boolean supportOffline;
    private String defaultImgUrl;
    private String backgroundImgUrl;
    private String cnName;
    private Map<String,String> offlineMapping;
    private PosterVo posterVo;
    private List<FollowUpComponent.KnowledgeBean> knowledgeList;//单个课程的知识点
    private boolean showParentChild;//是否有亲子课
    /**
     * Setting false here matches the default. This flag is separate from supportOffline and
     * changes only through setOffline.
     */
    private boolean isOffline = false;

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public String getCnName() {
        return cnName;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public long getId() {
        return id;
    }

    public List<FollowUpComponent.KnowledgeBean> getKnowledgeList() {
        return knowledgeList;
    }

    public int getLessonType() {
        return lessonType;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getOfflineMapping() {
        return offlineMapping;
    }

    public List<Lesson3Module> getParentModules() {
        return parentModules;
    }

    /**
     * Returns an empty string rather than null when no poster object is set; when a poster is
     * present, it returns whatever that object holds, which may be null.
     */
    public String getPosterImg() {
        return posterVo == null ? "" : posterVo.getPosterImg();
    }

    /**
     * Without a poster, the type comes from the COMPOSE_POSTER constant. Once setPosterImg has
     * created a PosterVo, its posterType stays at the int default 0 until setPosterType is called,
     * so the fallback no longer applies.
     */
    public int getPosterType() {
        return posterVo == null ? CoursePosterType.COMPOSE_POSTER.type : posterVo.getPosterType();
    }

    public PosterVo getPosterVo() {
        return posterVo;
    }

    public List<Lesson3Module> getPrimaryModules() {
        return primaryModules;
    }

    // 类型为 3 的知识点是句子
    public List<Word> getSentences() {

        // Keeps only knowledge items of type 3, in list order. knowledgeList must be non-null or
        // the loop throws NullPointerException; an empty list yields an empty result.
        List<Word> words = new ArrayList<>();
        for (FollowUpComponent.KnowledgeBean bean : knowledgeList) {
            if (bean.getType() != 3) {
                continue;
            }
            Word word = new Word(bean.getEnglish(), bean.getImageUrl());
            words.add(word);
        }

        return words;
    }

    public String getSummary() {
        return summary;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public List<Word> getWords() {
        List<Word> words = new ArrayList<>();
        // The exact complement of getSentences: every item whose type is not 3 becomes a Word, so
        // each knowledge item lands in exactly one of the two lists. Example: types [1, 3, 2] give
        // words from items 0 and 2 and one sentence from item 1. A null knowledgeList throws here
        // too.
        for (FollowUpComponent.KnowledgeBean bean : knowledgeList) {
            if (bean.getType() == 3) {
                continue;
            }

            Word word = new Word(bean.getEnglish(), bean.getImageUrl());
            words.add(word);
        }
        return words;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isShowParentChild() {
        return showParentChild;
    }

    public boolean isSupportOffline() {
        return supportOffline;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public Lesson3 setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public void setDefaultImgUrl(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Lesson3 setKnowledgeList(List<FollowUpComponent.KnowledgeBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
        return this;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public void setOfflineMapping(Map<String, String> offlineMapping) {
        this.offlineMapping = offlineMapping;
    }

    public void setParentModules(List<Lesson3Module> parentModules) {
        this.parentModules = parentModules;
    }

    /**
     * Creates the PosterVo on first use, so a later getPosterImg returns this value instead of the
     * empty-string fallback.
     */
    public void setPosterImg(String posterImg) {
        if (posterVo == null) {
            posterVo = new PosterVo();
        }
        posterVo.setPosterImg(posterImg);
    }

    public Lesson3 setPosterVo(PosterVo posterVo) {
        this.posterVo = posterVo;
        return this;
    }

    public void setPrimaryModules(List<Lesson3Module> primaryModules) {
        this.primaryModules = primaryModules;
    }

    public void setShowParentChild(boolean showParentChild) {
        this.showParentChild = showParentChild;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSupportOffline(boolean supportOffline) {
        this.supportOffline = supportOffline;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public Lesson3 setUnitName(String unitName) {
        this.unitName = unitName;
        return this;
    }

    /**
     * Package-private, so code outside this package cannot name the type and goes through the
     * poster convenience methods instead.
     */
    static class PosterVo implements Serializable {
        private String posterImg;
        private int posterType;

        public String getPosterImg() {
            return posterImg;
        }

        public int getPosterType() {
            return posterType;
        }

        public void setPosterImg(String posterImg) {
            this.posterImg = posterImg;
        }

        public PosterVo setPosterType(int posterType) {
            this.posterType = posterType;
            return this;
        }
    }

    /**
     * Static constants, so they are not part of an instance's serialized state.
     */
    public static final int PRIMARY = 0;
    public static final int REVIEW = 2;

}
