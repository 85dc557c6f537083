/*
 * Serializable holder for one task-history record. All four fields are plain strings set through
 * setters. recordTime is kept as text and not parsed into a date.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

/**
 * One entry of a task's history (v3/userTask/record): the lesson learned and when.
 */
public class ExceedCourseRecord implements Serializable {
    /**
     * Stored exactly as received; no format is checked here.
     */
    private String recordTime;
    private String courseName;
    private String unitName;
    private String lessonName;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }
}
