/*
 * Serializable holder for one contact card returned by channelClass. fastjson maps the JSON key
 * named in each @JSONField onto a differently named Java field. The getters and setters are plain,
 * with no validation. When a key is absent, its String field stays null and qrCodeType stays 0.
 */
package cn.gallelia.android.growth.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UGConsult implements Serializable {
    /**
     * The JSON keys promoterName, headUrl, wxQrCodeUrl and wxId fill name, avatar, wechatQR and
     * wechatID.
     */
    @JSONField(name = "promoterName")
    private String name;
    @JSONField(name = "headUrl")
    private String avatar;
    @JSONField(name = "wxQrCodeUrl")
    private String wechatQR;
    @JSONField(name = "wxId")
    private String wechatID;
    @JSONField(name = "qrCodeType")
    private int qrCodeType;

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
