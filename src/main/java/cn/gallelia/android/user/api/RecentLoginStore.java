/*
 * Keeps the last login phone number in shared preferences and flags whether a WeChat binding check
 * is pending. The "secure" variants also go through PreferenceUtils, but only after PrivacyTools
 * reports the privacy terms signed. Without that, saving writes only the tmp key, and
 * getSecureRecentLogin returns "".
 */
package cn.gallelia.android.user.api;

import android.text.TextUtils;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.PrivacyTools;
import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.preference.PreferenceUtils;

/**
 * Deprecated（已废弃）
 * */
@Deprecated
public class RecentLoginStore {

  private static final String MOBILE_RECENTLOGIN_TMP = "gallelia_mobile_recentlogin_tmp";
  private static final String MOBILE_RECENTLOGIN     = "gallelia_mobile_recentlogin";


  /**
   * 将手机号存入SP
   * @param mobile 手机号
   */
  public static void saveRecentLogin(String mobile) {
    // Delegates with an empty country, so the secure store is written with "" as its second
    // argument.
    saveRecentLoginSecure(mobile, "");
  }

  /**
   * 将手机号存入SP
   * @param mobile 手机号
   */
  public static void saveRecentLoginSecure(String mobile, String country) {
    // TextUtils.isEmpty covers both null and "", so a null mobile skips replaceAll and is stored
    // as null. Every space is removed, for example "12 34 5" becomes "12345".
    if (!TextUtils.isEmpty(mobile)) {
      mobile = mobile.replaceAll(" ", "");
    }
    SPUtils.putString(FrameworkApplication.Companion.getAppContext(), MOBILE_RECENTLOGIN_TMP, mobile);

    if(PrivacyTools.isPrivacySigned(FrameworkApplication.Companion.getAppContext())){
      // Calls putSecurityString with the mobile as its first argument and the country as its
      // second.
      PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext()).putSecurityString(mobile,country);
    }
  }

  public static void setNeedCheckWxBinded(boolean needCheckWxBinded, boolean isBinded){
    // The flag is stored true only when a check is requested and the account is not bound. Any
    // other pair of inputs stores false under the same key.
    if (needCheckWxBinded && !isBinded) {
      //需要检测是否要跳转到绑定页面
      SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "is_need_checkwxbinded", true, false);
    } else {
      SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), "is_need_checkwxbinded", false, false);
    }
  }

  /**
   * 从SP中取出手机号
   * @return 手机号
   */
  public static String getRecentLogin() {
     return SPUtils.getString(FrameworkApplication.Companion.getAppContext(), MOBILE_RECENTLOGIN, "");
  }

  public static String getSecureRecentLogin() {
    if(PrivacyTools.isPrivacySigned(FrameworkApplication.Companion.getAppContext())){
      String phone = getRecentLogin();
      // Looks up the secure string using the number held under MOBILE_RECENTLOGIN, which is a
      // different key from the tmp key that saveRecentLoginSecure writes.
      return  PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext()).getSecurityString(phone);
    }
    return "";
  }

}
