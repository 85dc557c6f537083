/*
 * Poster kinds for the course main screen, each carrying an int code from 0 to 3.
 */
package cn.gallelia.android.course3.model.bean;

/**
 * 课程主界面海报类型
 */
public enum CoursePosterType {
    NULL(0),
    COMPOSE_POSTER(1),
    SIMPLE_POSTER(2),
    ORIGIN_POSTER(3),
    ;
    public int type;

    CoursePosterType(int type) {
        this.type = type;
    }
}
