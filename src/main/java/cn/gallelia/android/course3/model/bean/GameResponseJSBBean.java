/*
 * Builds a reply for the H5 side. instance() starts an empty bean, chained setters fill in the
 * code, the index and an optional score-and-recording payload, and toJSONString turns the result
 * into plain Gson JSON.
 */
package cn.gallelia.android.course3.model.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class GameResponseJSBBean implements Serializable {

    private int code;
    private int index;
    private DataJSBBean data;

    /**
     * Static factory so a reply can be written as one chain, e.g.
     * instance().setCode(c).setIndex(i).setData(d).toJSONString().
     */
    public static GameResponseJSBBean instance() {
        return new GameResponseJSBBean();
    }

    public int getCode() {
        return code;
    }

    public DataJSBBean getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public GameResponseJSBBean setCode(int code) {
        this.code = code;
        return this;
    }

    public GameResponseJSBBean setData(DataJSBBean data) {
        this.data = data;
        return this;
    }

    public GameResponseJSBBean setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Unlike beanToJSONString in GameResourceJSBBean, this JSON is returned without escaping, and
     * a null data field is left out of the output.
     */
    public String toJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class DataJSBBean implements Serializable {
        /**
         * 得分
         */
        private float score;
        /**
         * 录音文件
         */
        private String voice;

        public float getScore() {
            return score;
        }

        public String getVoice() {
            return voice;
        }

        public DataJSBBean setScore(float score) {
            this.score = score;
            return this;
        }

        public DataJSBBean setVoice(String voice) {
            this.voice = voice;
            return this;
        }
    }
}
