/*
 * List header item that wraps a course category and reports item type 1 to the multi-type adapter.
 * Its title comes straight from the category, so the category must be non-null.
 */
package cn.gallelia.android.course3.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * description：课程标题
 */

public class CourseTitle implements MultiItemEntity, Serializable {

    private CourseCategory.Category category;

    public CourseTitle(CourseCategory.Category category) {
        this.category = category;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public CourseCategory.Category getCourseType() {
        return category;
    }

    public String getTitle() {
        return category.getTitle();
    }
}
