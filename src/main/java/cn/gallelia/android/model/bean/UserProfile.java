/*
 * Profile response for the logged-in user. Its static methods keep a copy of selected flags in
 * shared preferences through SPUtils, keyed by the string constants, and the static readers answer
 * from those stored values without needing a profile instance. saveSelf writes the nested user,
 * then the flags via saveUserProfileState, then replaces the stored babies. clearUserProfile
 * passes every reader's key to SPUtils.remove and blanks the secure token and stored user id,
 * while each reader supplies 0 or false as its default. Plan id and the xuank flag have their own
 * savers and are not written by saveUserProfileState.
 */
package cn.gallelia.android.model.bean;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.PrivacyTools;
import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.preference.PreferenceUtils;

import java.io.Serializable;

public class UserProfile implements Serializable {
    /**
     * Only clearUserProfile touches this key here, and it writes an empty string instead of
     * removing it.
     */
    private static final String SP_USERID = "userId";
    private static final String USER_COURSE_STATE = "user_course_state";
    private static final String USER_MONITOR = "user_monitor";
    private static final String USER_PRO = "user_pro";
    private static final String HAS_PRO = "has_pro";
    private static final String USER_HAS_COMMENT = "user_has_comment";
    private static final String USER_VIP = "user_vip";
    private static final String USER_PLAN_ID = "user_plan_id";
    private static final String USER_MODE_TYPE = "user_mode_type";
    private static final String USER_HAS_XUANKUANG = "user_has_xuankuang";
    //是否新版本
    private static final String ISVREVISION = "ISVREVISION";
    //是否经典版本
    private static final String ISCLASSIC = "isClassic";
    //是否有权限去选课
    private static final String USER_ENABLE = "user_enable";

    private boolean success;
    private BabyList baby;
    private int bizStatus;//课程状态 0体验结束未报名 1正常课程 2体验课 3激活体验课
    /**
     * Persisted as the int 1 or 0 under USER_MONITOR, not as a boolean, and isMonitorState
     * compares the stored int with 1.
     */
    private boolean monitor;//试看结束提示
    private boolean ambPlus;
    /**
     * 未读动态数
     */
    private int unRead;
    /**
     * 是否有未读评价
     */
    private int unReadComment;
    private UserBean user;
    private boolean mustBindWeChatNew;
    private boolean pro;//是否为完整版   依靠bizStatus判断
    private boolean isHavePro;//是否有完整版的权限,区分是否为挽留用户
    private boolean isHaveComment;
    private boolean vip;
    /**
     * Persisted raw under USER_MODE_TYPE. isNewUser is true only for 1, so 0, 2 or any other value
     * counts as not new.
     */
    private int userModeType;//用户模块控制标志 0老用户,1为新用户(改版提示)
    /**
     * Its accessor is named isV2V because the static isV2() already uses that signature, and Java
     * allows no instance method with the same name and parameters.
     */
    private boolean isV2;//是否新版
    /**
     * Read through isClassIC for the same reason: the static isClassic() takes that signature.
     */
    private boolean isClassic;//是否为经典版
    private boolean enableCourse;//用户是否有选课权限

    /**
     * The token is blanked only while privacy is signed, the same guard UserInfo uses. Babies
     * stored by saveSelf are not touched here.
     */
    public static void clearUserProfile() {
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_MONITOR);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_PRO);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_HAS_COMMENT);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), HAS_PRO);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_VIP);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_COURSE_STATE);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_PLAN_ID);
        if (PrivacyTools.isPrivacySigned(FrameworkApplication.Companion.getAppContext())) {
            PreferenceUtils.getInstance(FrameworkApplication.Companion.getAppContext()).putSecurityString("X-Auth-Token", "", false);
        }
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), SP_USERID, "", false);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_MODE_TYPE);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_HAS_XUANKUANG);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), ISVREVISION);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), ISCLASSIC);
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), USER_ENABLE);
    }

    public static int getUserCourseState() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), USER_COURSE_STATE, 0);
    }

    public static int getUserPlanID() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), USER_PLAN_ID, 0);
    }

    public static boolean hasComment() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), USER_HAS_COMMENT, false);
    }

    public static boolean hasPro() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), HAS_PRO, false);
    }

    public static boolean hasXuank() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), USER_HAS_XUANKUANG, false);
    }

    public static boolean isClassic() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), ISCLASSIC, false);
    }

    public static boolean isEnable() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), USER_ENABLE, false);
    }

    /**
     * A saved monitor value of true was written as 1, so this returns true. A key read as 0 gives
     * false.
     */
    public static boolean isMonitorState() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), USER_MONITOR, 0) == 1;
    }

    public static boolean isNewUser() {
        return SPUtils.getInt(FrameworkApplication.Companion.getAppContext(), USER_MODE_TYPE, 0) == 1;
    }

    public static boolean isProState() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), USER_PRO, false);
    }

    public static boolean isV2() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), ISVREVISION, false);
    }

    public static boolean isVIPState() {
        return SPUtils.getBoolean(FrameworkApplication.Companion.getAppContext(), USER_VIP, false);
    }

    public static void saveUserPlanID(int plan) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), USER_PLAN_ID, plan);
    }

    /**
     * Copies ten values from the given profile, which must be non-null. Plan id and the xuank flag
     * are left as they are, so saving a profile does not reset them.
     */
    public static void saveUserProfileState(UserProfile userProfile) {
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), USER_COURSE_STATE, userProfile.getBizStatus());
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), USER_MONITOR, userProfile.isMonitor() ? 1 : 0);
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), USER_PRO, userProfile.isPro());
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), HAS_PRO, userProfile.isHavePro());
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), USER_HAS_COMMENT, userProfile.isHaveComment());
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), USER_VIP, userProfile.isVip());
        // Reads the field directly. getUserModeType would return the same value.
        SPUtils.putInt(FrameworkApplication.Companion.getAppContext(), USER_MODE_TYPE, userProfile.userModeType);
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), ISVREVISION, userProfile.isV2V());
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), ISCLASSIC, userProfile.isClassIC());
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), USER_ENABLE, userProfile.isEnableCourse());
    }

    /**
     * Kept outside saveUserProfileState, so this flag outlasts a profile save and changes only
     * here or in clearUserProfile.
     */
    public static void saveXuank(boolean hasXuank) {
        SPUtils.putBoolean(FrameworkApplication.Companion.getAppContext(), USER_HAS_XUANKUANG, hasXuank);
    }

    public BabyList getBaby() {
        return baby;
    }

    public int getBizStatus() {
        return bizStatus;
    }

    public int getUnRead() {
        return unRead;
    }

    public int getUnReadComment() {
        return unReadComment;
    }

    public UserBean getUser() {
        return user;
    }

    public int getUserModeType() {
        return userModeType;
    }

    public boolean isAmbPlus() {
        return ambPlus;
    }

    public boolean isClassIC() {
        return isClassic;
    }

    public boolean isEnableCourse() {
        return enableCourse;
    }

    public boolean isHaveComment() {
        return isHaveComment;
    }

    public boolean isHavePro() {
        return isHavePro;
    }

    public boolean isMonitor() {
        return monitor;
    }

    public boolean isMustBindWeChatNew() {
        return mustBindWeChatNew;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isV2V() {
        return isV2;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Order: user, then flags, then babies. Babies are cleared and rewritten only when both the
     * list and its items are non-null. A profile without baby data leaves the babies stored
     * earlier in place.
     */
    public void saveSelf() {
        if (null != user) {
            user.saveSelf();
        }
        saveUserProfileState(this);
        if (baby != null && baby.getItems() != null) {
            BabyList.clearLocalBabies();
            BabyList.saveBabiesToLocal(baby.getItems());
        }
    }

    public void setAmbPlus(boolean ambPlus) {
        this.ambPlus = ambPlus;
    }

    /**
     * Some setters return this and others return void, so only those returning this can be
     * chained.
     */
    public UserProfile setBaby(BabyList baby) {
        this.baby = baby;
        return this;
    }

    public void setBizStatus(int bizStatus) {
        this.bizStatus = bizStatus;
    }

    public UserProfile setEnableCourse(boolean enable) {
        enableCourse = enable;
        return this;
    }

    public void setHaveComment(boolean haveComment) {
        isHaveComment = haveComment;
    }

    public void setHavePro(boolean havePro) {
        isHavePro = havePro;
    }

    /**
     * Sets the field that isClassIC returns and saveUserProfileState stores under ISCLASSIC.
     */
    public void setIsclassic(boolean isCl) {
        isClassic = isCl;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public UserProfile setMustBindWeChatNew(boolean mustBindWeChatNew) {
        this.mustBindWeChatNew = mustBindWeChatNew;
        return this;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public UserProfile setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public UserProfile setUnRead(int unRead) {
        this.unRead = unRead;
        return this;
    }

    public UserProfile setUnReadComment(int unReadComment) {
        this.unReadComment = unReadComment;
        return this;
    }

    public UserProfile setUser(UserBean user) {
        this.user = user;
        return this;
    }

    public void setUserModeType(int userModeType) {
        this.userModeType = userModeType;
    }

    /**
     * Sets the field that isV2V returns and saveUserProfileState stores under ISVREVISION.
     */
    public void setV2Revision(boolean isv2) {
        isV2 = isv2;
    }

    public UserProfile setVip(boolean vip) {
        this.vip = vip;
        return this;
    }


}
