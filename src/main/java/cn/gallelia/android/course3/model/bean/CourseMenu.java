/*
 * Holds one course's catalogue: two unit lists, a music lesson catalogue, identity, type codes,
 * two progress indices, a structure version and flags for which review lists and views are
 * available. getUnits merges the two unit lists into one; every other member stores or returns a
 * field as given.
 */
package cn.gallelia.android.course3.model.bean;

import cn.gallelia.framework.model.LessonCatalogues;
import cn.gallelia.framework.model.UnitCatalogues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseMenu implements Serializable {
    /**
     * A fixed name string; no method in this class uses it.
     */
    public static final String MENU_FILE_NAME = "gallelia_course_menu";
    private List<UnitCatalogues> unitCatalogues;
    private List<UnitCatalogues> planGiveUnitCatalogues;
    private List<LessonCatalogues> musicLessonCatalogues;
    private String courseName;
    private int courseId;
    /**
     * type and subType are stored codes only; nothing here compares them with any constants.
     */
    private int type;
    private int subType;
    /**
     * realIndex and progressIndex are separate values; neither is derived from the other or
     * checked against the catalogue sizes.
     */
    private int realIndex;
    private int progressIndex;
    /**
     * Stored structure version; unlike CourseInfo, this class has no helper that interprets it.
     */
    private int cv;
    private boolean hasVideoReviewList, hasAudioReviewList, hasExamReviewList;
    private boolean hasToolsVideoReviewList;
    //是否在轻课中显示
    private boolean showInQingKe;

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCv() {
        return cv;
    }

    public List<LessonCatalogues> getMusicLessonCatalogues() {
        return musicLessonCatalogues;
    }

    public List<UnitCatalogues> getPlanGiveUnitCatalogues() {
        return planGiveUnitCatalogues;
    }

    public int getProgressIndex() {
        return progressIndex;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public List<UnitCatalogues> getUnitCatalogues() {
        return unitCatalogues;
    }

    public List<UnitCatalogues> getUnits() {
        // Returns a new list each time, plan-given units first and then regular units, with a null
        // list adding nothing, so the result is never null. Example: two plan-given units and
        // three regular ones give five, with the plan-given ones at indexes 0 and 1. Changing the
        // result does not change either field, but the unit objects are shared.
        List<UnitCatalogues> result = new ArrayList<>();
        if (planGiveUnitCatalogues != null) {
            result.addAll(planGiveUnitCatalogues);
        }
        if (unitCatalogues != null) {
            result.addAll(unitCatalogues);
        }
        return result;
    }

    public boolean isHasAudioReviewList() {
        return hasAudioReviewList;
    }

    public boolean isHasExamReviewList() {
        return hasExamReviewList;
    }

    public boolean isHasToolsVideoReviewList() {
        return hasToolsVideoReviewList;
    }

    public boolean isHasVideoReviewList() {
        return hasVideoReviewList;
    }

    public boolean isShowInQingKe() {
        return showInQingKe;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * setCv and setMusicLessonCatalogues return this so they can be chained; the other setters
     * return nothing.
     */
    public CourseMenu setCv(int cv) {
        this.cv = cv;
        return this;
    }

    public void setHasAudioReviewList(boolean hasAudioReviewList) {
        this.hasAudioReviewList = hasAudioReviewList;
    }

    public void setHasExamReviewList(boolean hasExamReviewList) {
        this.hasExamReviewList = hasExamReviewList;
    }

    public void setHasToolsVideoReviewList(boolean hasToolsVideoReviewList) {
        this.hasToolsVideoReviewList = hasToolsVideoReviewList;
    }

    public void setHasVideoReviewList(boolean hasVideoReviewList) {
        this.hasVideoReviewList = hasVideoReviewList;
    }

    public CourseMenu setMusicLessonCatalogues(List<LessonCatalogues> musicLessonCatalogues) {
        this.musicLessonCatalogues = musicLessonCatalogues;
        return this;
    }

    public void setPlanGiveUnitCatalogues(List<UnitCatalogues> planGiveUnitCatalogues) {
        this.planGiveUnitCatalogues = planGiveUnitCatalogues;
    }

    public void setProgressIndex(int progressIndex) {
        this.progressIndex = progressIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public void setShowInQingKe(boolean showInQingKe) {
        this.showInQingKe = showInQingKe;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnitCatalogues(List<UnitCatalogues> unitCatalogues) {
        this.unitCatalogues = unitCatalogues;
    }
}
