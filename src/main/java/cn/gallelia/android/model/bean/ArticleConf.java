/*
 * Wraps a Material object that holds two keyed collections of PlayerBean entries, one for audio
 * and one for video. Either map stays null until its setter is called.
 */
package cn.gallelia.android.model.bean;

import java.util.Map;

public class ArticleConf {

    private Material material;

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    /**
     * The map keys are plain strings supplied by whatever fills this object, and lookups must use
     * the same key form.
     */
    public static class Material {

        private Map<String, PlayerBean> audioes;

        private Map<String, PlayerBean> videoes;

        public Map<String, PlayerBean> getAudioes() {
            return audioes;
        }

        public Map<String, PlayerBean> getVideoes() {
            return videoes;
        }

        public void setAudioes(
            Map<String, PlayerBean> audioes) {
            this.audioes = audioes;
        }

        public void setVideoes(
            Map<String, PlayerBean> videoes) {
            this.videoes = videoes;
        }
    }

}
