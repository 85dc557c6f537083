/*
 * Groups the course entries of one list response into named buckets and offers operations over
 * them. gatherCourse flattens the buckets into one new list, handleSoundLesson expands entries
 * that carry a linked sound course into extra entries, and isCourseEmpty decides whether there is
 * anything to show. handleSoundLesson changes systemCourse and themeCourse in place, so it has to
 * run before gatherCourse for derived entries to be included.
 */
package cn.gallelia.android.course3.model.bean;

import cn.gallelia.utils.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CourseList implements Serializable {

    /**
     * 模版课程
     */
    private List<CourseInfo> systemCourse;
    /**
     * 入门
     */
    private List<CourseInfo> introductionCourse;
    /**
     * 入门 按顺序排
     */
    private List<CourseInfo> introductionCourseList;
    /**
     * 主题
     */
    private List<CourseInfo> themeCourse;
    /**
     * 奖励
     */
    private List<CourseInfo> attainmentCourse;

    /**
     * 过期课程
     */
    private List<CourseInfo> expireCourses;

    /**
     * Stored only; no method here reads it.
     */
    private long defaultCourseId;


    /**
     * 返回汇总的课程数组，顺序为
     * systemCourse, introductionCourseList, introductionCourse, themeCourse, attainmentCourse, expireCourses
     *
     * @return 汇总课程，不为null
     */
    public List<CourseInfo> gatherCourse() {
        // A new list is built on each call, so adding to the result leaves the buckets untouched,
        // though the entries themselves are shared; null buckets are skipped.
        List<CourseInfo> courseInfoList = new ArrayList<>();
        if (systemCourse != null) {
            courseInfoList.addAll(systemCourse);
        }
        if (introductionCourseList != null) {
            courseInfoList.addAll(introductionCourseList);
        }
        if (introductionCourse != null) {
            courseInfoList.addAll(introductionCourse);
        }
        if (themeCourse != null) {
            courseInfoList.addAll(themeCourse);
        }
        if (attainmentCourse != null) {
            courseInfoList.addAll(attainmentCourse);
        }
        if (expireCourses != null) {
            courseInfoList.addAll(expireCourses);
        }
        return courseInfoList;
    }

    public List<CourseInfo> getAttainmentCourse() {
        return attainmentCourse;
    }

    public long getDefaultCourseId() {
        return defaultCourseId;
    }

    public List<CourseInfo> getExpireCourses() {
        return expireCourses;
    }

    public List<CourseInfo> getIntroductionCourse() {
        return introductionCourse;
    }

    public List<CourseInfo> getIntroductionCourseList() {
        return introductionCourseList;
    }

    public List<CourseInfo> getSystemCourse() {
        return systemCourse;
    }

    public List<CourseInfo> getThemeCourse() {
        return themeCourse;
    }

    /**
     * 处理关联单词卡的课程，为其生成单词卡Item
     * 1.ViewType为2时加入主题课程
     * 2.ViewType为1时插入到模版课程中原课程之后
     */
    public void handleSoundLesson() {
        // With no system courses there is nothing to expand, and themeCourse is left as it was,
        // possibly null.
        if (getSystemCourse() == null || getSystemCourse().size() == 0)
            return;
        CourseInfo soundCourse;
        // A ListIterator allows inserting while walking: add puts the new entry right after the
        // current one and next then moves past it, so derived entries are not revisited.
        ListIterator<CourseInfo> iterator = getSystemCourse().listIterator();
        // themeCourse is created here even if no sound entry ends up in it; both this list and
        // systemCourse must accept additions, or add throws UnsupportedOperationException.
        if (themeCourse == null) {
            themeCourse = new ArrayList<>();
        }
        while (iterator.hasNext()) {
            CourseInfo cacheCourse = iterator.next();
            // Each call builds fresh derived entries from the unchanged sources, so calling this
            // method twice adds them twice.
            if (cacheCourse.hasSoundLesson()) {
                soundCourse = CourseInfo.buildSoundLesson(cacheCourse);
                int viewType = soundCourse.getSoundCourseViewType();
                // Example: systemCourse [A with view type 1, B with view type 2, C without a sound
                // course] becomes [A, A', B, C] and themeCourse gains B'; with any view type other
                // than 1 or 2 the derived entry is dropped.
                switch (viewType) {
                    default:
                        continue;
                    case 2:
                        themeCourse.add(soundCourse);
                        continue;
                    case 1:
                        iterator.add(soundCourse);
                        continue;
                }
            }
        }
    }

    /**
     * 有课没
     *
     * @param hasBeginner 新学
     * @return true, 没课 false 有课
     */
    public boolean isCourseEmpty(boolean hasBeginner) {
        // expireCourses and introductionCourseList are not checked, so a list holding only those
        // still counts as empty.
        boolean isCourseEmpty = CollectionUtil.collectionIsEmpty(systemCourse) && CollectionUtil.collectionIsEmpty(introductionCourse) && CollectionUtil.collectionIsEmpty(themeCourse);
        // Reward courses count only when hasBeginner is true: with two reward entries and every
        // other checked bucket empty, the result is false for true and true for false.
        boolean attainmentEmpty = CollectionUtil.collectionIsEmpty(attainmentCourse) || !hasBeginner;
        return isCourseEmpty && attainmentEmpty;
    }

    public void setAttainmentCourse(List<CourseInfo> attainmentCourse) {
        this.attainmentCourse = attainmentCourse;
    }

    public void setDefaultCourseId(long defaultCourseId) {
        this.defaultCourseId = defaultCourseId;
    }

    public void setExpireCourses(List<CourseInfo> expireCourses) {
        this.expireCourses = expireCourses;
    }

    public void setIntroductionCourse(List<CourseInfo> introductionCourse) {
        this.introductionCourse = introductionCourse;
    }

    public void setIntroductionCourseList(List<CourseInfo> introductionCourseList) {
        this.introductionCourseList = introductionCourseList;
    }

    public void setSystemCourse(List<CourseInfo> systemCourse) {
        this.systemCourse = systemCourse;
    }

    public void setThemeCourse(List<CourseInfo> themeCourse) {
        this.themeCourse = themeCourse;
    }


}
