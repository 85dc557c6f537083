/*
 * Data object for one poster in a multi-type list: getItemType and getSpanSize both return 1, and
 * everything else is a plain getter or setter. It holds an ID, a name, a preview URL, a background
 * width and height, a QR position and size, copy text, two type codes, an image, a hidden value,
 * an order number, and the long fields ct and ut.
 */
package cn.gallelia.leo.growth;

import cn.gallelia.framework.model.BwBaseMultple;

public class Poster extends BwBaseMultple {

    private int id;
    private String name;
    private String previewPicUrl;
    private int bgWidth;
    private int bgHeight;
    /**
     * The QR position and size are plain ints, and nothing here ties them to the background size
     * or checks their range.
     */
    private int xQrCoord;
    private int yQrCoord;
    private int qrSize;
    private String copyWriters;
    private int promoterType;
    private int posterType;
    private String img;
    /**
     * An int, not a boolean; its values are not checked here.
     */
    private int hidden;
    private int orderNum;
    private long ct;
    private long ut;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanSize() {
        // Every Poster reports a span size of 1.
        return 1;
    }

    public int getBgHeight() {
        return bgHeight;
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public String getCopyWriters() {
        return copyWriters;
    }

    public long getCt() {
        return ct;
    }

    public int getHidden() {
        return hidden;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getPosterType() {
        return posterType;
    }

    public String getPreviewPicUrl() {
        return previewPicUrl;
    }

    public int getPromoterType() {
        return promoterType;
    }

    public int getQrSize() {
        return qrSize;
    }

    public long getUt() {
        return ut;
    }

    /**
     * The getters and setters for the QR position use a capital X and Y after get and set.
     */
    public int getXQrCoord() {
        return xQrCoord;
    }

    public int getYQrCoord() {
        return yQrCoord;
    }

    public void setBgHeight(int bgHeight) {
        this.bgHeight = bgHeight;
    }

    public void setBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
    }

    public void setCopyWriters(String copyWriters) {
        this.copyWriters = copyWriters;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }

    public void setPreviewPicUrl(String previewPicUrl) {
        this.previewPicUrl = previewPicUrl;
    }

    public void setPromoterType(int promoterType) {
        this.promoterType = promoterType;
    }

    public void setQrSize(int qrSize) {
        this.qrSize = qrSize;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    /**
     * Setters store the value as given, with no range or null checks.
     */
    public void setXQrCoord(int xQrCoord) {
        this.xQrCoord = xQrCoord;
    }

    public void setYQrCoord(int yQrCoord) {
        this.yQrCoord = yQrCoord;
    }
}
