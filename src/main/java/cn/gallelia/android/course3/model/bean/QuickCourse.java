/*
 * Room entity for table COURSE_QUICK that stores a course id and name per user. Its primary key is
 * the pair (_id, USERID), so one course can be stored once for each user.
 */
package cn.gallelia.android.course3.model.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.Serializable;

/**
 * description: 快速直达课程
 **/
@Entity(primaryKeys = {"_id", "USERID"}, tableName = "COURSE_QUICK")
public class QuickCourse implements Serializable {
    @ColumnInfo(name = "_id")
    private int courseId;
    @ColumnInfo(name = "COURSENAME")
    private String courseName;
    @ColumnInfo(name = "USERID")
    private int userID;

    public QuickCourse() {

    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getUserID() {
        return userID;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    // Copies id and name from the given CourseInfo, which must be non-null because its getters are
    // called directly; the userId argument fills the second key column.
    public QuickCourse(CourseInfo course, int userId) {
        this.courseId = course.getCourseId();
        this.courseName = course.getCourseName();
        this.userID = userId;
    }
}
