package cn.gallelia.android.course3.model.bean;

/**
 * The lesson's title row, shown first in the lesson's module list.
 */
public class LessonTitle {
    private String title;

    public LessonTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
