/*
 * Groups lessons into a series with one image and reports item type 3, so a mixed list can tell it
 * apart from units (1) and lessons (2).
 */
package cn.gallelia.framework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonSeries extends BwBaseMultple implements Serializable {

    /**
     * 与系列课绑定的课列表
     */
    private List<LessonCatalogues> lessonCatalogues = new ArrayList<>();
    /**
     * 系列课对应的图片
     */
    private String seriesImage;

    public static final int LESSON_SERIES_TYPE = 3;

    public void addLessonCatalogues(LessonCatalogues lessonCatalogues) {
        this.lessonCatalogues.add(lessonCatalogues);
    }

    public List<LessonCatalogues> getLessonCatalogues() {
        return lessonCatalogues;
    }

    public String getSeriesImage() {
        return seriesImage;
    }

    public void setSeriesImage(String seriesImage) {
        this.seriesImage = seriesImage;
    }

    @Override
    public int getItemType() {
        return LESSON_SERIES_TYPE;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
