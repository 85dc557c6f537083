/*
 * Keeps the signed-in account state for the app and gives callers one shared instance, created in
 * InstanceHolder, for reading and changing it. Most reads delegate to static stores for the token,
 * profile, last baby and recent login, and the user getters fall back to empty values when nothing
 * is stored. Writes persist the data first, then push the token into the API header, the web
 * cookies and an optional RFC handler. The login and registration entry points start a screen and
 * queue a ResultCallback, which update() later fires and clears. As an Observable, it notifies
 * account observers with the token after saveUserInfo and with no argument after clearUserInfo.
 */
package cn.gallelia.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import appbase.core.account.wechat.WeChatBindListener;
import appbase.core.account.wechat.bind.WeChatBindDispatcher;
import appbase.core.network.header.ApiHeaderManager;
import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.BabyList;
import cn.gallelia.android.course3.model.bean.CourseListModel;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.android.user.utils.net.HttpOnNextListenerCompat;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.android.user.view.DeviceManagerActivity;
import cn.gallelia.android.user.view.JVerifyLoginActivity;
import cn.gallelia.android.user.view.LeoSMSLoginActivity;
import cn.gallelia.android.user.view.RegisterActivity;
import cn.gallelia.android.user.view.UserIntelligentLoginActivity;
import cn.gallelia.android.user.view.WXLoginActivity;
import cn.gallelia.android.view.dialog.LoginAlertDialog;
import cn.gallelia.common.view.dialog.BWAction;
import cn.gallelia.common.view.dialog.BWDialog;
import cn.gallelia.common.view.web.CookieUtils;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.provider.AppUserInfoInf;
import cn.gallelia.framework.provider.RFCHandlerInf;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.framework.utils.LinkAnalyzer;
import cn.gallelia.framework.utils.RfcHandlerHelper;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.statistic.StatisticManager;
import cn.gallelia.utils.RegexUtil;
import cn.gallelia.utils.RouterUtils;
import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.TimeUtils;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

@Route(
        path = "/user/appUserInfo",
        name = "appUserInfo"
)
public class AppUserInfo extends Observable implements Observer, AppUserInfoInf {
    /**
     * Result codes that update() compares against an Integer notification argument to decide
     * between onSucceed and onFail on each queued callback.
     */
    public static final int LOGIN_SUCCESS = 1002;
    public static final int LOGIN_FAIL = 1003;
    /**
     * Pending login or registration callbacks. The login and registration entry points append to
     * it, and update() drains it by firing and then clearing every entry at once. A callback is
     * therefore called at most once, and only if an Integer result arrives after it was added.
     */
    private final List<ResultCallback> mLoginResultList = new ArrayList<>();

    /**
     * Returns the instance held by InstanceHolder. Class initialisation creates it on the first
     * call, so every caller of this method gets the same object.
     */
    public static AppUserInfo getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static AppUserInfo instance = new AppUserInfo();
    }

    /**
     * Promotes the phone number held in the temporary recent-login key to the permanent key, then
     * empties the temporary key. If the temporary value is empty or fails the simple mobile check,
     * neither key changes.
     */
    private void saveUserPhone() {
        String recentLogin = SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "gallelia_mobile_recentlogin_tmp", "");
        if (TextUtils.isEmpty(recentLogin) || !RegexUtil.isMobileSimple(recentLogin)) {
            return;
        }
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "gallelia_mobile_recentlogin", recentLogin);
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "gallelia_mobile_recentlogin_tmp", "");
    }

    /**
     * 是否显示添加宝宝
     */
    public void setBabyShowState(boolean babyShowState) {
        TrainCampRegister.setAddBabyPending(babyShowState);
    }

    public boolean isNeedAlertAddBaby() {
        return TrainCampRegister.shouldShowAddBaby();
    }

    public void saveLoginFootPrint(int type) {
        LastLoginStore.setLastLoginType(type);
    }

    public int getUserCourseState() {
        return UserProfile.getUserCourseState();
    }

    public boolean hasTeacherComment() {
        return UserProfile.hasComment();
    }

    @org.jetbrains.annotations.Nullable
    public BabyBean getLastBaby() {
        return TrainCampRegister.getLastBaby();
    }

    public String getToken() {
        return UserInfo.getUserToken();
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public int getUserId() {
        return UserBean.getUserID();
    }

    /**
     * These user getters return an empty string when the repository or the stored user is missing,
     * so callers never get null from a missing user.
     */
    public String getUserBirthday() {
        UserBean user = getInstance().getUserFromLocal();
        return (user != null ? user.getBirthday() : "");
    }

    @NotNull
    @Override
    public String getAppUserAvatar() {
        UserBean user = getInstance().getUserFromLocal();
        return (user != null ? user.getPhoto() : "");
    }

    @Override
    public String getAppUserName() {
        UserBean user = getInstance().getUserFromLocal();
        return (user != null ? user.getName() : "");
    }


    /**
     * 获取宝宝列表
     */
    public List<BabyBean> getBabyList() {
        // Reads every stored baby straight from the local database DAO, rather than from the
        // last-baby cache that getLastBaby uses.
        return DatabaseManager.getInstance().getBabyDao().getAll();
    }

    @Override
    public String getBabyName() {
        BabyBean baby = getLastBaby();
        return ( baby == null ? "" : baby.getName());
    }

    @Override
    public int getBabyGender() {
        BabyBean baby = getLastBaby();
        return (baby == null ? 0 : baby.getGender());
    }

    @NotNull
    @Override
    public String getBabyAge() {
        // Parses the last baby's birthday with the yyyy-MM-dd pattern and passes it to
        // TimeUtils.getAge. With no baby, an empty birthday or a parse failure, the result stays
        // as the empty string.
        BabyBean baby = getInstance().getLastBaby();
        String result = "";
        if (baby != null) {
            String birthday = baby.getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                try {
                    result = TimeUtils.getAge(simpleDateFormat.parse(birthday));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the month count from the last baby's yyyy-MM-dd birthday as a string. If there is no
     * baby, the birthday is empty or parsing fails, it falls back to the onboarding age choice
     * kept in SharedPreferences.
     */
    public String getBabyAgeStringByUserProfile() {
        BabyBean baby = getLastBaby();
        if (baby != null) {
            String birthday = baby.getBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                try {
                    return String.valueOf(TimeUtils.getMonths(simpleDateFormat.parse(birthday)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // 未填写OB信息
        return getBabyAgeStringByOB();
    }

    /**
     * Maps the stored onboarding age label in two steps, first to an index and then to a fixed
     * string. For example, "2-4岁" gives index 1, which returns "25". An unknown or missing label
     * leaves the index at -1 and returns an empty string.
     */
    private String getBabyAgeStringByOB(){
        int ageIndex = -1;
        String ageString = SPUtils.getString(FrameworkApplication.Companion.getAppContext(), "boarding_baby_age", "");
        switch (ageString) {
            case "0-2岁":
                ageIndex = 0;
                break;
            case "2-4岁":
                ageIndex = 1;
                break;
            case "4-6岁":
                ageIndex = 2;
                break;
            case "6岁以上":
                ageIndex = 3;
                break;
        }
        switch (ageIndex) {
            case 0:
                return "1";
            case 1:
                return "25";
            case 2:
                return "49";
            case 3:
                return "73";
            default:
                return "";
        }
    }

    @Nullable
    public BabyBean getBabyInfo() {
        return TrainCampRegister.getLastBaby();
    }

    public String getMobile() {
        return RecentLoginStore.getRecentLogin();
    }

    @Nullable
    public UserBean getUserFromLocal() {
        UserRepository repository = UserRepository.getInstance();
        if (repository == null) {
            return null;
        }
        return repository.getCurrentUser();
    }

    @Override
    public boolean isV2() {
        return UserProfile.isV2();
    }

    @Override
    public boolean isClass() {
        return UserProfile.isClassic();
    }

    @Override
    public boolean isPro() {
        return UserProfile.isProState();
    }

    @Override
    public boolean hasPro() {
        return UserProfile.hasPro();
    }

    @Override
    public boolean isEnable() {
        return UserProfile.isEnable();
    }

    @Override
    public boolean isMonitor() {
        return UserProfile.isMonitorState();
    }

    @Override
    public boolean isVip() {
        return UserProfile.isVIPState();
    }

    @Override
    public boolean isBoutiqueClassUser() {
        return UserProfile.getUserCourseState() == 30;
    }

    /**
     * 是否绑定微信
     */
    public boolean isWechatBind() {
        // Reports unbound when no local user exists, so a missing user is treated as needing a
        // binding.
        UserBean userBean = getUserFromLocal();
        return userBean != null && userBean.isBinderWeChat();
    }

    @Override
    public boolean isNewUserType() {
        return UserProfile.isNewUser();
    }

    /**
     * 设置用户登录信息
     */
    public void saveUserInfo(UserInfo userInfo) {
        // The order matters here. The token is persisted and the phone is promoted first, then the
        // statistics uid, API header and cookies are set. Observers are notified last, so by the
        // time they receive the token as the argument, the header and cookies already carry it.
        userInfo.saveSelf();
        saveUserPhone();
        StatisticManager.getInstance().setUid(getInstance().getUserId());
        updateAPIHeaderParams(userInfo.getToken());
        // The feature flag chooses whether the token goes into the X5 web view cookie store or the
        // default cookie store. clearUserInfo branches the same way to clear it.
        if (UserFeatureFlags.isEnabled()) {
            CookieUtils.syncX5Cookie(FrameworkApplication.Companion.getAppContext(), userInfo.getToken());
        } else {
            CookieUtils.syncCookie(FrameworkApplication.Companion.getAppContext(), userInfo.getToken());
        }
        RFCHandlerInf rfcHandler = RfcHandlerHelper.getRfcHandler();
        if (rfcHandler != null) {
            rfcHandler.doWhenSyncUserInfo();
        }
        setChanged();
        notifyObservers(userInfo.getToken());
    }

    /**
     * Replaces only the token. It updates storage, the API header and the RFC handler's token, but
     * it does not touch cookies, the statistics uid or the account observers.
     */
    public void saveUserToken(String userToken) {
        UserInfo.saveUserToken(userToken);
        updateAPIHeaderParams(userToken);
        RFCHandlerInf rfcHandler = RfcHandlerHelper.getRfcHandler();
        if (rfcHandler != null) {
            rfcHandler.refreshToken(userToken);
        }
    }

    /**
     * Persists a fetched profile and lets the RFC handler react. Unlike saveUserInfo, it notifies
     * no observers.
     */
    private void saveUserProfile(UserProfile userProfile) {
        userProfile.saveSelf();
        RFCHandlerInf rfcHandler = RfcHandlerHelper.getRfcHandler();
        if (rfcHandler != null) {
            rfcHandler.doWhenSyncUserInfo();
        }
    }

    private void updateAPIHeaderParams(String token) {
        ApiHeaderManager.getInstance().setToken(token);
    }

    /**
     * 保存微信绑定结果信息
     */
    public void saveWeChatBindResult(String weChatName) {
        // Marks the stored user as bound under the given WeChat name. Nothing is saved when there
        // is no local user.
        UserBean userBean = getInstance().getUserFromLocal();
        if (userBean != null) {
            userBean.setWeChatName(weChatName);
            userBean.setBinderWeChat(true);
            UserRepository.getInstance().saveUserBean(userBean);
        }
    }

    /**
     * 保存微信解绑结果信息
     */
    public void saveWeChatUnBindResult(String token) {
        // An empty token keeps the current one, and only the bound flag on the local user is
        // reset.
        if (!TextUtils.isEmpty(token)) {
            saveUserToken(token);
        }
        UserBean userBean = getInstance().getUserFromLocal();
        if (userBean != null) {
            userBean.setBinderWeChat(false);
            UserRepository.getInstance().saveUserBean(userBean);
        }
    }

    @Override
    public void clearUserInfo() {
        // Clears the profile and blanks the API header token. Queued statistics events are posted
        // before the uid is reset to 0, and local babies and cookies are cleared.
        UserProfile.clearUserProfile();
        updateAPIHeaderParams("");
        RecentLoginStore.setNeedCheckWxBinded(false, false);
        StatisticManager.getInstance().postEventsAsync();
        StatisticManager.getInstance().setUid(0L);
        BabyList.clearLocalBabies();
        if (UserFeatureFlags.isEnabled()) {
            CookieUtils.clearX5Cookies(FrameworkApplication.Companion.getAppContext());
        } else {
            CookieUtils.clearCookies(FrameworkApplication.Companion.getAppContext());
        }

        // Observers get a null argument here, unlike the token argument that saveUserInfo sends.
        // The preference keys below are reset after observers have been told, and the RFC logout
        // hook runs last.
        setChanged();
        notifyObservers();
        SPUtils.remove(FrameworkApplication.Companion.getAppContext(), "add_consult_alert_count");
        SPUtils.putString(FrameworkApplication.Companion.getAppContext(), "gallelia_cartoon_play_progress", "");
        RFCHandlerInf rfcHandler = RfcHandlerHelper.getRfcHandler();
        if (rfcHandler != null) {
            rfcHandler.doWhenLogout();
        }
    }

    public int getUserPlanID() {
        return UserProfile.getUserPlanID();
    }

    public void saveUserPlanID(int userPlanID) {
        UserProfile.saveUserPlanID(userPlanID);
    }

    @Override
    public void init(Context context) {
    }

    /**
     * 用户注册、初始化
     */
    public void doInitRegister(Context context) {
        // Starts initial registration only from an Activity context. Any other context does
        // nothing beyond clearing the add-baby flag.
        setBabyShowState(false);
        if (context instanceof Activity) {
            RegisterActivity.startInit(context, true);
        }
    }

    /**
     * 用户训练营注册
     */
    private void doTrainCampRegister(Context context, ResultCallback callback) {
        // The callback is queued only when the context is an Activity. For any other context no
        // screen opens and the callback is never called.
        setBabyShowState(false);
        if (context instanceof Activity) {
            if (callback != null) {
                mLoginResultList.add(callback);
            }
            RegisterActivity.startWithActionUrlAndTrainCamp(context, "", true);
        }
    }

    /**
     * Unlike the other entry points, this neither requires an Activity nor checks the context
     * type. FLAG_ACTIVITY_NEW_TASK lets the SMS login screen start from any context. The callback
     * is queued before the screen opens, so update() can deliver the result.
     */
    public void doLeoLogin(Context context, ResultCallback callback) {
        setBabyShowState(false);
        if (callback != null) {
            mLoginResultList.add(callback);
        }
        Analytics.logLoginStep("开始");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LeoSMSLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 用户登录
     */
    public void doLogin(Context context, ResultCallback callback) {
        // This is the only login path that sets the add-baby flag to true; registration, SMS and
        // WeChat login set it to false.
        setBabyShowState(true);
        if (context instanceof Activity) {
            if (callback != null) {
                mLoginResultList.add(callback);
            }
            Analytics.logLoginStep("开始");
            // Picks the screen from the last recorded login type. Type 1 opens the intelligent
            // login screen in mode 2, any other stored type opens the JVerify login, and no stored
            // type opens registration.
            if (LastLoginStore.hasLastLoginType()) {
                int loginType = LastLoginStore.getLastLoginType();
                if (loginType == 1) {
                    UserIntelligentLoginActivity.start(context, 2, loginType);
                } else {
                    JVerifyLoginActivity.Companion.start(context, loginType);
                }
            } else {
                RouterUtils.startActivity(context, RegisterActivity.class);
            }
        }
    }

    @Override
    public void doLogin(@Nullable Context context) {
        // Contexts that are not an Activity are ignored, matching the check inside the
        // two-argument doLogin.
        if (context instanceof Activity) {
            doLogin(context, "");
        }
    }

    public void doLogin(Context context, String url) {
        // Wraps the URL in a callback. On success it opens a non-empty URL through LinkAnalyzer as
        // a web link and flushes queued statistics. Failure does nothing.
        doLogin(context, new ResultCallback() {
            @Override
            public void onSucceed() {
                // 登陆成功
                if (!TextUtils.isEmpty(url)) {
                    LinkAnalyzer.getInstance().analyze(context, url, LinkAnalysisType.WEB);
                }
                StatisticManager.getInstance().postEventsAsync();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void showLoginDialog(@NotNull FragmentActivity activity) {
        showLoginDialog(activity, "您还未登录", false, true);
    }

    @Override
    @Nullable
    public void showLoginDialog(@NotNull FragmentActivity activity, @NotNull String message, boolean cancelable, boolean showCancel) {
        // A dialog is shown only to logged-out users, and calling this while logged in is a no-op.
        if (isLogin()) {
            return;
        }
        LoginAlertDialog dialog = LoginAlertDialog.newInstance(message, showCancel);
        dialog.setCancelable(cancelable);
        // "Go home" opens the main screen through the RFC handler when one is registered. "Login"
        // reuses doLogin(Context), so after a successful login queued statistics are flushed with
        // no follow-up URL.
        dialog.setOnActionListener(new LoginAlertDialog.OnActionListener() {
            @Override
            public void onGoHome() {
                RFCHandlerInf rfcHandler = RfcHandlerHelper.getRfcHandler();
                if (rfcHandler != null) {
                    rfcHandler.openMainActivity(activity);
                }
            }

            @Override
            public void onLogin() {
                AppUserInfo.getInstance().doLogin(activity);
            }
        });
        if (!dialog.isVisible()) {
            dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        }
    }


    /**
     * 用户微信登录
     */
    public void doWxLogin(Context context, @Nullable ResultCallback callback) {
        // When WeChat is not installed, the callback fails at once and is not queued, so update()
        // never sees it.
        if (!WxApiManager.getInstance().isWxAppInstalled()) {
            ToastUtil.showShortToast(context, "设备未安装微信");
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        setBabyShowState(false);
        if (callback != null) {
            mLoginResultList.add(callback);
        }
        Analytics.logLoginStep("开始");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WXLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 绑定微信
     */
    public void checkAndBindWeChat(final AppCompatActivity activity, @NonNull WeChatBindListener callback) {
        // There are three outcomes. An already bound user gets onBound straight away. Without
        // WeChat installed, a dialog's confirm button reports onBindFailed with an empty message.
        // Otherwise the "go bind" action hands a WeChatBindCallback to the shared
        // WeChatBindDispatcher before closing the dialog, and cancelling reports nothing to the
        // callback.
        if (isWechatBind()) {
            callback.onBound();
        } else {
            //判读手机是否安装微信
            if (!WxApiManager.getInstance().isWxAppInstalled()) {
                new BWDialog.MessageDialogBuilder(activity)
                        .setTitle("绑定失败")
                        .setMessage("请在安装微信的设备上绑定您的常用微信号")
                        .setCancelable(true)
                        .setCancelableOnOutSide(true)
                        .addAction(new BWAction(activity, UserStrings.bw_confirm, 1, (dialog, which) -> callback.onBindFailed(""))).show();
            } else {
                new BWDialog.MessageDialogBuilder(activity)
                        .setTitle("绑定微信")
                        .setMessage("请先绑定微信，才能继续操作")
                        .addAction(new BWAction(activity, "算了", 2, (dialog, which) -> dialog.dismiss()))
                        .addAction(new BWAction(activity, "去绑定", 0, (dialog, which) -> {
                            WeChatBindDispatcher.getInstance().setCallback(new WeChatBindCallback(this, callback, activity));
                            dialog.dismiss();
                        }))
                        .show();
            }
        }
    }

    /**
     * --------------------------------  Observer -----------------------------
     */

    @Override
    public void addAccountObserver(@NotNull Observer observer) {
        // Registers on the same shared instance that getInstance returns, so observers hear
        // saveUserInfo and clearUserInfo whichever reference the caller holds.
        AppUserInfo.InstanceHolder.instance.addObserver(observer);
    }

    @Override
    public void deleteAccountObserver(@NotNull Observer observer) {
        AppUserInfo.InstanceHolder.instance.deleteObserver(observer);
    }

    @Override
    @WorkerThread
    public void refreshAppUserInfo() {
        // Makes a blocking Retrofit call, so it has to run off the main thread. It returns without
        // a request when logged out. The profile is saved only when the HTTP call succeeds, the
        // body is present and its code is 0. An IOException is printed and swallowed.
        if (!isLogin()) {
            return;
        }
        try {
            Response<BaseResultEntity<UserProfile>> baseResultEntity = UserRepository.getInstance().getUserProfileCall().execute();
            if (baseResultEntity.isSuccessful() && baseResultEntity.body() != null && baseResultEntity.body().getCode() == 0) {
                saveUserProfile(baseResultEntity.body().getData());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void getAppUserInfo(@NonNull Context context, @Nullable Runnable callback) {
        // Fetches asynchronously on the io scheduler, with a progress listener, and delivers on
        // the main thread. It does nothing when logged out. The callback runs only after the
        // profile has been saved.
        if (!isLogin()) {
            return;
        }
        UserRepository.getInstance().getUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<UserProfile>>(context, true) {

                    @Override
                    public void onNext(BaseResultEntity<UserProfile> baseResultEntity) {
                        AppUserInfo.getInstance().saveUserProfile(baseResultEntity.getData());
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void getAppUserInfoSilent(@NonNull Context context, @NonNull Runnable callback) {
        // Same fetch as getAppUserInfo, but without the login check and through a listener built
        // with both flags false. The callback is required and runs after saving.
        UserRepository.getInstance().getUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<UserProfile>>(context, false, false) {

                    @Override
                    public void onNext(BaseResultEntity<UserProfile> baseResultEntity) {
                        AppUserInfo.getInstance().saveUserProfile(baseResultEntity.getData());
                        callback.run();
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void updateProfile(String name, String birthday, String photo, ResultCallback callback) {
        // Sends the new photo, name and birthday through the register endpoint with 0 and two
        // empty strings for the remaining parameters. The returned user replaces the stored one
        // before onSucceed runs.
        UserRepository.getInstance().register(photo,
                name, birthday,
                0,
                "", "")
                .compose(RxHelper.io_main())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<UserInfo>>() {

                    @Override
                    public void onNext(BaseResultEntity<UserInfo> baseResultEntity) {
                        UserRepository.getInstance().saveUser(baseResultEntity.getData().getUser());
                        if (callback != null) {
                            callback.onSucceed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, and the caller's onFail runs after
                        // it.
                        super.onError(e);
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                }));
    }

    public void hasCourse(Context context, int id, UserRepository.Callback<Boolean> callback) {
        // The course check is wrapped so it can run either at once or after registration. It
        // fetches the first page of 50 courses, and CourseCheckSubscriber gets the id and the
        // callback.
        Runnable action = () ->
                UserRepository.getInstance().fetchCourseList("1", "50").compose(RxHelper.io_main())
                        .subscribeWith(new RxSubscriber<>(new CourseCheckSubscriber(this, context, true, id, callback)));
        if (isLogin()) {
            action.run();
        } else {
            // When logged out, the train-camp registration runs first, and the check runs only
            // after a successful result arrives through update(). A failure reports an
            // APIException to the callback.
            doTrainCampRegister(context, new ResultCallback() {
                @Override
                public void onSucceed() {
                    action.run();
                }

                @Override
                public void onFail() {
                    callback.onError(new APIException());
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public void checkTrialCourse(Context context, UserRepository.Callback<Long> callback) {
        // Logged-in users go straight to the bind-status check. Others register first, and a
        // failed registration reports an APIException.
        if (isLogin()) {
            handleBindStatus(context, callback);
        } else {
            doTrainCampRegister(context, new ResultCallback() {
                @Override
                public void onSucceed() {
                    handleBindStatus(context, callback);
                }

                @Override
                public void onFail() {
                    callback.onError(new APIException());
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    public void checkTrialCourseForFlutter(final Context context, final UserRepository.Callback<Long> callback) {
        // When logged in, this takes the Flutter variant of the status check, whose listener is
        // HttpOnNextListenerCompat. After registration the success branch calls handleBindStatus.
        if (isLogin()) {
            handleBindStatusForFlutter(context, callback);
        } else {
            doTrainCampRegister(context, new ResultCallback() {
                @Override
                public void onSucceed() {
                    handleBindStatus(context, callback);
                }

                @Override
                public void onFail() {
                    callback.onError(new APIException());
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void handleBindStatus(Context context, UserRepository.Callback<Long> callback) {
        // Pro, has-pro or boutique-class users fetch the first 50 courses and report the trial
        // course id, or -1 when the body, the data or a positive id is missing. For example, an id
        // of 0 gives -1. All other users get the bind URL opened as a web link, and the callback
        // is not called in that branch.
        if (hasPro() || isPro() || isBoutiqueClassUser()) {
            UserRepository.getInstance().fetchCourseList("1", "50").compose(RxHelper.io_main())
                    .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<CourseListModel>>(context, true) {
                        @Override
                        public void onNext(BaseResultEntity<CourseListModel> courseModelBaseResponship) {
                            if (courseModelBaseResponship != null && courseModelBaseResponship.getData() != null) {
                                long id = courseModelBaseResponship.getData().getTrialCourseId();
                                if (id > 0) {
                                    callback.onSuccess(id);
                                } else {
                                    callback.onSuccess(-1L);
                                }
                            } else {
                                callback.onSuccess(-1L);
                            }
                        }
                    }));
        } else {
            LinkAnalyzer.getInstance().analyze(context, newBindUrl(), LinkAnalysisType.WEB);
        }
    }
    @SuppressLint("CheckResult")
    private void handleBindStatusForFlutter(Context context, UserRepository.Callback<Long> callback) {
        // This has the same rule and results as handleBindStatus, but shows the request with
        // HttpOnNextListenerCompat instead of ProgressHttpListener.
        if (hasPro() || isPro() || isBoutiqueClassUser()) {
            UserRepository.getInstance().fetchCourseList("1", "50").compose(RxHelper.io_main())
                    .subscribeWith(new RxSubscriber<>(new HttpOnNextListenerCompat<BaseResultEntity<CourseListModel>>(context, true) {
                        @Override
                        public void onNext(BaseResultEntity<CourseListModel> courseModelBaseResponship) {
                            if (courseModelBaseResponship != null && courseModelBaseResponship.getData() != null) {
                                long id = courseModelBaseResponship.getData().getTrialCourseId();
                                if (id > 0) {
                                    callback.onSuccess(id);
                                } else {
                                    callback.onSuccess(-1L);
                                }
                            } else {
                                callback.onSuccess(-1L);
                            }
                        }
                    }));
        } else {
            LinkAnalyzer.getInstance().analyze(context, newBindUrl(), LinkAnalysisType.WEB);
        }
    }

    /**
     * 用户注册或登录成功回调
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only Integer arguments are handled, and any other argument is ignored. Every queued
        // callback gets the same outcome. The list is cleared even when the code matches neither
        // constant, so those callbacks are dropped without being called.
        if (arg instanceof Integer) {
            if (mLoginResultList != null) {
                for (ResultCallback callback : mLoginResultList) {
                    if (LOGIN_SUCCESS == ((int) arg)) {
                        callback.onSucceed();
                    } else if (LOGIN_FAIL == ((int) arg)) {
                        callback.onFail();
                    }
                }
                mLoginResultList.clear();
            }
        }
    }

    public void openDeviceManager(Context context) {
        // From an Activity, the device manager starts for a result with request code 1001, so the
        // result returns to that Activity. Any other context gets a plain start with no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, DeviceManagerActivity.class), 1001);
        } else {
            context.startActivity(new Intent(context, DeviceManagerActivity.class));
        }
    }

    public static String newBindUrl() {
        // Builds the sign-up link from remote config, or from the built-in link when the config is
        // empty. Every "{{age}}" is replaced with the baby age string. For example, an age of "25"
        // turns "{{age}}" into "25", and an unknown age replaces it with nothing.
        String babyAge = AppUserInfo.getInstance().getBabyAgeStringByUserProfile();
        String defaultUrl = RemoteConfig.getTrainCampSignUpUrl();
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = "example://open_mini_program?user=YOUR_MINI_PROGRAM_ID&path=p%2Fc%2Fi%3Fchannel%3D1064&type=0";
        }

        defaultUrl = defaultUrl.replace("{{age}}", babyAge);
        return defaultUrl;
    }
}
