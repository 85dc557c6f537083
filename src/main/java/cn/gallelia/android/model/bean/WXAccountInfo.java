/*
 * Holds a WeChat account's openid, nickname and avatar url, each with a plain getter and setter
 * and null until set.
 */
package cn.gallelia.android.model.bean;

/**
 * The WeChat user info answer (sns/userinfo); only the nickname is read.
 */
public class WXAccountInfo {
    private String openid;
    private String nickname;
    /**
     * The avatar url is stored as given, with no check or change, so an empty or null value passes
     * straight through to callers.
     */
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
