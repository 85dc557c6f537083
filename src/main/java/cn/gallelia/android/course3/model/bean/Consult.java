/*
 * Holds a consult contact as a Serializable object: avatar, name, WeChat id, QR image URL and an
 * int QR code type, read from JSON keys through fastjson annotations.
 */
package cn.gallelia.android.course3.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 咨询 bean
 */
public class Consult implements Serializable {
    @JSONField(name = "headUrl")
    private String avatar;
    @JSONField(name = "promoterName")
    private String name;
    /**
     * The key and the field share the name qrCodeType, so this annotation repeats the default
     * mapping.
     */
    @JSONField(name = "qrCodeType")
    private int qrCodeType;
    @JSONField(name = "wxId")
    private String wechatID;
    @JSONField(name = "wxQrCodeUrl")
    private String wechatQR;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public int getQrCodeType() {
        return qrCodeType;
    }

    public String getWechatID() {
        return wechatID;
    }

    public String getWechatQR() {
        return wechatQR;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrCodeType(int qrCodeType) {
        this.qrCodeType = qrCodeType;
    }

    public void setWechatID(String wechatID) {
        this.wechatID = wechatID;
    }

    public void setWechatQR(String wechatQR) {
        this.wechatQR = wechatQR;
    }
}
