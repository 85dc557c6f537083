/*
 * Plain data holder for an account error: a numeric error code, a message, and the account, token,
 * phone, SMS code and WeChat values that go with it. Each setter stores one field and returns
 * this, so calls can be chained, for example new
 * AccountErrorModel().setErrorCode(1).setErrorMsg(m).
 */
package cn.gallelia.android.model.pojo;

public class AccountErrorModel {
    /**
     * Left unset, this is 0 and every String field is null, because nothing here assigns defaults.
     */
    private int errorCode;
    private String appToken;
    private String appUserName;
    private String errorMsg;
    private String mobile;
    private String openId;
    private String smsCode;
    private String wxNick;
    private String wxToken;

    public String getAppToken() {
        return appToken;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getWxNick() {
        return wxNick;
    }

    public String getWxToken() {
        return wxToken;
    }

    /**
     * Each setter below follows the same pattern: store the argument as given, with no check for
     * null or empty, and return this.
     */
    public AccountErrorModel setAppToken(String appToken) {
        this.appToken = appToken;
        return this;
    }

    public AccountErrorModel setAppUserName(String appUserName) {
        this.appUserName = appUserName;
        return this;
    }

    public AccountErrorModel setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AccountErrorModel setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AccountErrorModel setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AccountErrorModel setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public AccountErrorModel setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public AccountErrorModel setWxNick(String wxNick) {
        this.wxNick = wxNick;
        return this;
    }

    public AccountErrorModel setWxToken(String wxToken) {
        this.wxToken = wxToken;
        return this;
    }
}
