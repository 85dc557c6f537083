/*
 * A plain bean that carries WeChat pay parameters from the server answer to the payment request.
 * All of them are strings, so the values pass through without conversion.
 */
package cn.gallelia.android.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The parameters of a WeChat pay request as the mall's retailer/pay answers them; each goes
 * unchanged into a PayReq. The package value is sent under the name "package".
 */
public class WXPay {
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * package is a Java keyword, so the field is named packageStr and the annotation maps it;
     * changing that JSON name would leave this field unfilled.
     */
    @JSONField(name = "package")
    private String packageStr;
    private String nonceStr;
    /**
     * Kept as a string, as the pay request takes it, so no number parsing can alter it.
     */
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
