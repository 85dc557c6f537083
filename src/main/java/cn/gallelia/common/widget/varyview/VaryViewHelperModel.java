/*
 * Holds the settings for one placeholder screen: a layout resource, an image resource, a message
 * and a state code. Each setter returns the same instance, so calls can be chained.
 */
package cn.gallelia.common.widget.varyview;

public class VaryViewHelperModel {
    private int layoutId;
    private int imgId;
    private String msg;
    private int state;
    /**
     * Codes for the state field; the constructor and setState store any int without checking it
     * against these values.
     */
    public static final int NORMAL = 0;
    public static final int NETERROR = 1;
    public static final int ERROR = 2;
    public static final int EMPTY = 3;

    public VaryViewHelperModel(int layoutId, int imgId, String msg, int state) {
        this.layoutId = layoutId;
        this.imgId = imgId;
        this.msg = msg;
        this.state = state;
    }

    public int getImgId() {
        return imgId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public VaryViewHelperModel setImgId(int imgId) {
        this.imgId = imgId;
        return this;
    }

    public VaryViewHelperModel setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public VaryViewHelperModel setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public VaryViewHelperModel setState(int state) {
        this.state = state;
        return this;
    }
}
