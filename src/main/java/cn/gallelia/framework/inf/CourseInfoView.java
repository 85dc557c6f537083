package cn.gallelia.framework.inf;

/**
 * A page showing one unit of a course, told which unit by its index.
 */
public interface CourseInfoView {
    int getIndex();

    void setIndex(int index);
}
