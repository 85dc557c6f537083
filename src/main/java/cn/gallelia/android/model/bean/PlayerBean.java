/*
 * Mutable holder for one playable item: a duration, an HLS string, a name, a URL, the internal
 * material id and the server short id. Nothing is validated, so unset strings stay null and the
 * numbers stay zero.
 */
package cn.gallelia.android.model.bean;

public class PlayerBean {

    private float duration;
    private String hls;
    /**
     * materialId为 歌曲ID 内部存储用
     * id为服务器返回的ShortId
     * 需要注意(timer保存数据)
     */
    private int materialId;
    private String name;
    private String url;
    private String shortId;


    public float getDuration() {
        return duration;
    }

    public String getHls() {
        return hls;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    /**
     * Kept apart from materialId, which is an int, while this is a string as the server sends it.
     */
    public String getShortId() {
        return shortId;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
