/*
 * Holds a list of songs plus an optional list of recommended indexes into it, and turns them into
 * audio resource models. generateResourceList returns the recommended songs in the given order, or
 * every song in list order when there are no recommendations. generateMemoryShortIds returns just
 * the short ids of the recommended songs. Each model is filled from one Song by buildSourceModel.
 */
package cn.gallelia.framework.model;

import cn.gallelia.player.audio.ResourceModel;

import app.net.ApiEndpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Course3Song implements Serializable {
    private List<Song> songList;
    /**
     * Each entry is an index into songList, and the generators keep both the order and any
     * repeats.
     */
    private List<Integer> recommendPlayIdx;

    /**
     * Unlike generateResourceList, this has no fallback. recommendPlayIdx must be non-null and
     * every index must lie within songList, or size() or get() throws. Example: indexes [2, 0]
     * give the short ids of the third and first songs, in that order.
     */
    public List<String> generateMemoryShortIds() {
        List<String> shortIds = new ArrayList<>();
        for (int i = 0; i < recommendPlayIdx.size(); i++) {
            int index = recommendPlayIdx.get(i);
            shortIds.add(songList.get(index).getShortId());
        }
        return shortIds;
    }

    public List<ResourceModel> generateOriginResourceList() {
        List<ResourceModel> dataList = new ArrayList<>();
        for (int i = 0; i < songList.size(); i++) {
            Song song = songList.get(i);
            dataList.add(buildSourceModel(song, i));
        }
        return dataList;
    }

    /**
     * Builds a model whose URL is ApiEndpoints.hlsUrl followed by the song's shortId, copies the
     * song's text, image, ids and duration, and sets fixed encryption version, source type and
     * extra label values. position is the song's index in songList, not in the returned list.
     * audioId fills both audioId and sourceId.
     */
    private BwSourceModel buildSourceModel(Song song,int position) {
        BwSourceModel certificateModel = new BwSourceModel(2, ApiEndpoints.hlsUrl + song.getShortId(), song.getName(), "", song.getImgUrl(), String.valueOf(song.getLessonId()), String.valueOf(song.getCourseId()));
        certificateModel.setLrc(song.getContent());
        certificateModel.setEnName(song.getEnglishName());
        certificateModel.setDuration(song.getDuration());
        certificateModel.setShortId(song.getShortId());
        certificateModel.setLessonId(song.getLessonId() + "");
        certificateModel.setEncryptVersion("v3");
        certificateModel.setSourceType(3);
        certificateModel.setPositionInList(position);
        certificateModel.setComponentId(song.lessonComponentId);
        certificateModel.setAudioId(song.getAudioId());
        certificateModel.setExtParam("磨耳朵");
        certificateModel.setSourceId(song.getAudioId());
        return certificateModel;
    }

    /**
     * A null or empty recommendation list falls back to the whole song list. Otherwise it yields
     * one model per recommended index and keeps each song's songList index as its position.
     * Example: indexes [4, 1] give two models with positions 4 and 1, and a repeated index yields
     * the same song twice.
     */
    public List<ResourceModel> generateResourceList() {
        List<ResourceModel> dataList = new ArrayList<>();
        if (recommendPlayIdx == null || recommendPlayIdx.size() == 0) {
            return generateOriginResourceList();
        }
        for (int i = 0; i < recommendPlayIdx.size(); i++) {
            int index = recommendPlayIdx.get(i);
            Song song = songList.get(index);
            dataList.add(buildSourceModel(song, index));
        }
        return dataList;
    }

    public List<Integer> getRecommendPlayIdx() {
        return recommendPlayIdx;
    }

    public List<Song> getSongList() {
        return songList;
    }

    /**
     * Only songList is checked here, so recommendPlayIdx may still be null or empty.
     */
    public boolean isNotEmpty() {
        return songList != null && songList.size() > 0;
    }

    public void setRecommendPlayIdx(List<Integer> recommendPlayIdx) {
        this.recommendPlayIdx = recommendPlayIdx;
    }

    public void setSongList(List<Song> songList) {
        this.songList = songList;
    }

    /**
     * Holds one song's data. buildSourceModel reads lessonComponentId directly as a field and uses
     * getters for the rest.
     */
    public static class Song implements Serializable {
        private long audioId;
        private String content;
        private long courseId;
        private double duration;
        private String englishName;
        private String imgUrl;
        private long lessonId;
        private long lessonComponentId;
        private String materialName;
        private String name;
        private String shortId;

        public long getAudioId() {
            return audioId;
        }

        public String getContent() {
            return content;
        }

        public long getCourseId() {
            return courseId;
        }

        public double getDuration() {
            return duration;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getLessonComponentId() {
            return lessonComponentId;
        }

        public long getLessonId() {
            return lessonId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getName() {
            return name;
        }

        public String getShortId() {
            return shortId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLessonComponentId(long lessonComponentId) {
            this.lessonComponentId = lessonComponentId;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }
    }
}
