/*
 * Carries a list of knowledge items for a node and reports its kind as NodeTypeConstants.KNOWLEGDE
 * (7) through NodeValue. Each NodeKnowledge holds Chinese and English text, a phonogram and an
 * image URL, plus two Audio references, one for audio and one for mouthShape. Every Audio holds a
 * shortId and a duration. All three classes implement Serializable so the whole tree can be
 * serialised together.
 */
package cn.gallelia.framework.model;

import java.io.Serializable;
import java.util.List;

public class NodeKnowledgeList implements Serializable, NodeValue {

    /**
     * Stays null until setKnowledgeList is called; no empty default is created.
     */
    private List<NodeKnowledge> knowledgeList;

    public List<NodeKnowledge> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<NodeKnowledge> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    @Override
    public int getType() {
        return NodeTypeConstants.KNOWLEGDE;
    }

    public static class Audio implements Serializable {

        private String shortId;

        /**
         * Held as a double, so fractional durations are kept as they are.
         */
        private double duration;

        public double getDuration() {
            return duration;
        }

        public String getShortId() {
            return shortId;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }
    }

    public static class NodeKnowledge implements Serializable {

        private String chinese;

        private String english;

        private String phonogram;

        private String imageUrl;

        /**
         * audio and mouthShape share the Audio type and may each be null on their own.
         */
        private Audio audio;

        private Audio mouthShape;

        public Audio getAudio() {
            return audio;
        }

        public String getChinese() {
            return chinese;
        }

        public String getEnglish() {
            return english;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Audio getMouthShape() {
            return mouthShape;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setMouthShape(Audio mouthShape) {
            this.mouthShape = mouthShape;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }
    }
}
