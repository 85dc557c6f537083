/*
 * Login result holding the user, account type, baby count and auth token. Static helpers read and
 * write the token in secure preferences under "X-Auth-Token". Both helpers act only after the
 * privacy agreement is signed: before that, reading yields an empty string and saving does
 * nothing. saveSelf persists the token first and then the nested user.
 */
package cn.gallelia.android.model.bean;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.PrivacyTools;
import cn.gallelia.utils.preference.PreferenceUtils;

public class UserInfo {
    private UserBean user;
    private int account_type;
    private int baby_count;
    private String token;

    public static String getUserToken() {
        if (PrivacyTools.isPrivacySigned(FrameworkApplication.Companion.getAppContext())) {
            return PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext()).getSecurityString("X-Auth-Token", "");
        } else {
            return "";
        }
    }

    public static void saveUserToken(String token) {
        if (PrivacyTools.isPrivacySigned(FrameworkApplication.Companion.getAppContext())) {
            PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext()).putSecurityString("X-Auth-Token", token, false);
        }

    }

    public int getAccount_type() {
        return account_type;
    }

    public int getBaby_count() {
        return baby_count;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The token is always handed to saveUserToken, even when null. Only the user step is skipped
     * when user is null.
     */
    public void saveSelf() {
        saveUserToken(token);
        if (null != user) {
            user.saveSelf();
        }
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setBaby_count(int baby_count) {
        this.baby_count = baby_count;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
