/*
 * Carries one page of a course list response: paging numbers, the entries in items, and an Ext
 * part holding expired courses. Its two lookups scan items in order and treat a null list as
 * holding nothing.
 */
package cn.gallelia.android.course3.model.bean;

import cn.gallelia.android.course3.viewmodel.LessonState;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表。包含所有课程
 */
public class CourseListModel implements Serializable {

    /**
     * Paging values are stored as given; nothing here checks them against the size of items.
     */
    private int page;
    private int totalPage;
    private int totalCount;
    private int limit;
    private Ext ext;
    private List<CourseInfo> items;

    public Ext getExt() {
        return ext;
    }

    public List<CourseInfo> getItems() {
        return items;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    //获取训练营课程的CourseId
    public long getTrialCourseId() {
        if (items == null) {
            return 0;
        }
        // Returns the id of the first entry, in list order, that LessonState accepts as a train
        // camp course, widened from int to long; 0 means no items or no match.
        for (CourseInfo courseListModel : items) {
            if (LessonState.isTrainCampCourse(courseListModel.getCourseType(), courseListModel.getCourseSubType())) {
                return courseListModel.getCourseId();
            }
        }
        return 0;
    }

    public boolean hasCourse(int courseId) {
        if (items == null) {
            return false;
        }
        // Linear scan comparing courseId only; other id fields such as id are not considered.
        for (CourseInfo courseListModel : items) {
            if (courseListModel.getCourseId() == courseId) {
                return true;
            }
        }
        return false;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public void setItems(List<CourseInfo> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Ext is an inner class, not a static nested one, so each instance holds a reference to its
     * CourseListModel, and serializing an Ext also serializes that enclosing object.
     */
    public class Ext implements Serializable {

        private List<CourseInfo> expireCourses;

        public List<CourseInfo> getExpireCourses() {
            return expireCourses;
        }

        public void setExpireCourses(List<CourseInfo> expireCourses) {
            this.expireCourses = expireCourses;
        }
    }

}
