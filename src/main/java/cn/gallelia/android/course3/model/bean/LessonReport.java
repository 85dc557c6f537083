package cn.gallelia.android.course3.model.bean;

import app.net.ApiEndpoints;

import java.io.Serializable;

/**
 * The lesson's learning report row. Its link is fixed at construction from the ids passed in;
 * sourceType tells the page where it was opened from (0 the lesson, 1 and 2 the teacher comments).
 */
public class LessonReport implements Serializable {
    private static String LINK = ApiEndpoints.webUrl
            + "promotion/spa_learn_report/pad?lesson_id=%d&course_id=%d&allow_reward=1&source_type=%d";
    private long lessonId;
    private long courseId;
    private String link;
    private boolean available;

    public LessonReport(long lessonId, long courseId, int sourceType, boolean available) {
        this.lessonId = lessonId;
        this.courseId = courseId;
        this.link = String.format(LINK, lessonId, courseId, sourceType);
        this.available = available;
    }

    public long getLessonId() {
        return lessonId;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getLink() {
        return link;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
