package cn.gallelia.android.course3.model.bean;

import app.net.ApiEndpoints;

import cn.gallelia.framework.model.VideoResourceBean;
import cn.gallelia.player.audio.ResourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one category of a course's video collection: plain videos first, then the lesson
 * components (interactive videos) of the category.
 */
public class VideoCollectionList {
    private List<VideoCollectionItem> items;
    private List<Lesson3Component> lessonComponentItems;

    /**
     * The videos as the player's list: type-2 resources over the HLS url of each short id, with v3
     * encryption, in list order.
     */
    public static ArrayList<VideoResourceBean> getVideos(List<VideoCollectionItem> list) {
        ArrayList<VideoResourceBean> result = new ArrayList<>();
        for (VideoCollectionItem item : list) {
            ResourceModel rm = new ResourceModel(2, ApiEndpoints.hlsUrl + item.getShortId(), "", "",
                    item.getPosterImgUrl(), String.valueOf(item.getLessonId()), "", item.getDuration());
            rm.setEncryptVersion("v3");
            result.add(new VideoResourceBean().setResourcesBean(rm));
        }
        return result;
    }

    public List<VideoCollectionItem> getItems() {
        return items;
    }

    public void setItems(List<VideoCollectionItem> items) {
        this.items = items;
    }

    public List<Lesson3Component> getLessonComponentItems() {
        return lessonComponentItems;
    }

    public void setLessonComponentItems(List<Lesson3Component> lessonComponentItems) {
        this.lessonComponentItems = lessonComponentItems;
    }
}
