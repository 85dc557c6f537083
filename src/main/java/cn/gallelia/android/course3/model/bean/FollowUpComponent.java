/*
 * Data holder for a follow-up component, nested three levels deep. The component wraps one
 * KnowledgeBean. That bean carries the English and Chinese texts, an image URL and three
 * AudioInfoBean references, each naming its media by shortId. Every class down to AudioInfoBean
 * implements Serializable, which Java serialization requires of each object-typed field in the
 * tree.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

/**
 * The component JSON of a follow-up component (componentType 5): one knowledge point to listen to
 * and repeat.
 */
public class FollowUpComponent implements Serializable {
    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long id;
    /**
     * Null until set; callers that read the texts or media through it must check for null first.
     */
    private KnowledgeBean knowledge;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public KnowledgeBean getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(KnowledgeBean knowledge) {
        this.knowledge = knowledge;
    }

    /**
     * A word or, with type 3, a sentence, with its picture and its recordings.
     */
    public static class KnowledgeBean implements Serializable {
        /**
         * A primitive int, so it reads 0 when the type was never set.
         */
        private int type;
        private String english;
        private String chinese;
        private String imageUrl;
        /**
         * Null when absent, as with the other two AudioInfoBean fields; check before reading
         * shortId.
         */
        private AudioInfoBean audioInfo;
        private AudioInfoBean childrenAudioInfo;
        /**
         * Reuses AudioInfoBean, so a video is described by the same id, shortId and duration
         * fields as a recording.
         */
        private AudioInfoBean videoInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public AudioInfoBean getAudioInfo() {
            return audioInfo;
        }

        public void setAudioInfo(AudioInfoBean audioInfo) {
            this.audioInfo = audioInfo;
        }

        public AudioInfoBean getChildrenAudioInfo() {
            return childrenAudioInfo;
        }

        public void setChildrenAudioInfo(AudioInfoBean childrenAudioInfo) {
            this.childrenAudioInfo = childrenAudioInfo;
        }

        public AudioInfoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(AudioInfoBean videoInfo) {
            this.videoInfo = videoInfo;
        }

        /**
         * A recording (or, for videoInfo, a video) by its media short id; duration in seconds.
         */
        public static class AudioInfoBean implements Serializable {
            /**
             * Reads 0 when unset, since it is a primitive long.
             */
            private long id;
            private String shortId;
            /**
             * A primitive double, so a missing value reads as 0.0 rather than null. For example, a
             * 2.5 second clip holds 2.5.
             */
            private double duration;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getShortId() {
                return shortId;
            }

            public void setShortId(String shortId) {
                this.shortId = shortId;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }
        }
    }
}
