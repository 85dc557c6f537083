/*
 * Multi-type list item of type 0 that holds a list of courses.
 */
package cn.gallelia.android.course3.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * description：特训营
 */

public class CourseTrainCamps implements MultiItemEntity, Serializable {

    private List<CourseInfo> courseInfoList;

    public CourseTrainCamps(List<CourseInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }

    public List<CourseInfo> getCourseInfoList() {
        return courseInfoList;
    }

    /**
     * Returns this so that calls can be chained, for example new
     * CourseTrainCamps(a).setCourseInfoList(b).
     */
    public CourseTrainCamps setCourseInfoList(List<CourseInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
        return this;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
