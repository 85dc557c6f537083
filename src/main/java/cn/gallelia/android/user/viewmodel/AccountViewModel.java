/*
 * A view model that runs account, login, password, phone, WeChat and baby-profile requests through
 * UserRepository, BabyManager and WeChatLoginManager, and reports each outcome through its public
 * LiveData fields. Most entry points first check their input, show a toast and return early on bad
 * input, then hand a callback to the repository. The callback posts an AccountResult tagged with
 * the caller's key, or an AccountErrorModel. Successful sign-ins go through onLoginSuccess, which
 * saves the user and then reads the flags set earlier by setExchangeMode and setBindCheckEnabled.
 * A WeChat auth code is turned into a token by handleWeChatAuthCode, which then starts one of the
 * login paths.
 */
package cn.gallelia.android.user.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.analytics.Analytics;
import app.wechat.login.WeChatLoginManager;
import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.BabyInfo;
import cn.gallelia.android.model.bean.BabyList;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.WXAccountInfo;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.LayoutIds;
import cn.gallelia.android.user.StyleIds;
import cn.gallelia.android.user.api.BabyManager;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.screenshot.AccountResult;
import cn.gallelia.android.user.screenshot.LoginEventManager;
import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.android.user.view.AccountBindMobileActivity;
import cn.gallelia.android.user.view.AccountBindWxActivity;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.http.listener.upload.UploadProgressInfo;
import cn.gallelia.http.listener.upload.UploadProgressListener;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@SuppressLint("CheckResult")
public class AccountViewModel extends AndroidViewModel {


    /**
     * Taken from the UserRepository singleton in the constructor. uploadAvatar and checkVerifyCode
     * call UserRepository.getInstance() directly instead of using this field.
     */
    private UserRepository userApi;

    // 是否只是用于兑换
    private boolean isExchange;

    //绑定设置
    private boolean needBindAccount = true;

    /**
     * The Application is passed to AndroidViewModel, so getApplication() can show the validation
     * toasts without an Activity.
     */
    public AccountViewModel(@NonNull Application application) {
        super(application);
        userApi = UserRepository.getInstance();
    }

    /**
     * Set only by onLoginSuccess, with setValue, after the user has been saved and the exchange or
     * bind step has started.
     */
    public MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();

    /**
     * Receives failures from baby add and update, login with account, password reset, new password
     * and avatar upload. Codes -5, -7 and -8 are fixed here for addBaby, uploadAvatar and the
     * password flows; the other failures carry the server code, or only a message.
     */
    public MutableLiveData<AccountErrorModel> accountErrorLiveData = new MutableLiveData<>();

    /**
     * Shared by several request flows, so observers tell the results apart by the key stored in
     * each AccountResult, for example "change_pwd_code" from sendChangePwdCode.
     */
    public MutableLiveData<AccountResult> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<String> mobileLiveData = new MutableLiveData<>();

    /**
     * resetPassword posts "密码修改成功" here, and setNewPassword sets an empty string, so an observer
     * that tests for a value should not treat "" as a failure.
     */
    public MutableLiveData<String> passwordLiveData = new MutableLiveData<>();

    /**
     * Filled by fetchWeChatNickname with the nickname parsed from the WeChat user-info response.
     */
    public MutableLiveData<String> nicknameLiveData = new MutableLiveData<>();

    /**
     * Receives phone code, WeChat, mobile-password and SMS login outcomes. The SMS and password
     * paths post success here before onLoginSuccess saves the user.
     */
    public MutableLiveData<AccountResult> loginResultLiveData = new MutableLiveData<>();

    /**
     * Written by verifyPhoneLogin and loginWithCode. verifyPhoneLogin can post a failure whose
     * payload is the parsed JSON object, when the server includes the merge key.
     */
    public MutableLiveData<AccountResult> checkResultLiveData = new MutableLiveData<>();

    public MutableLiveData<BabyBean> babyBeanLiveData = new MutableLiveData<>();

    public MutableLiveData<BabyInfo> babyInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<String> avatarUrlLiveData = new MutableLiveData<>();

    /**
     * true after the local baby table has been rebuilt from the server list, and false when the
     * list request fails.
     */
    public MutableLiveData<Boolean> syncLiveData = new MutableLiveData<>();

    /**
     * 检测用户是否需要绑定微信或手机
     *
     * @param activity 页面
     */
    private void bindAccountIfNeeded(Activity activity) {
        // setBindCheckEnabled(false) turns this check off for the rest of this view model's life.
        if (!needBindAccount) {
            return;
        }
        UserBean userBean = AppUserInfo.getInstance().getUserFromLocal();
        if (userBean == null) {
            return;
        }
        // WeChat is checked first. A user with neither binding is sent only to the WeChat screen,
        // and at most one activity is started per call.
        boolean wxBind = userBean.isBinderWeChat();
        String mobile = userBean.getMobile();
        if (!wxBind) {
            Intent intent = new Intent(activity, AccountBindWxActivity.class);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        } else if (TextUtils.isEmpty(mobile)) {
            Intent intent = new Intent(activity, AccountBindMobileActivity.class);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    }

    public void setExchangeMode(boolean exchange) {
        // 纯纯的兑换模式
        isExchange = exchange;
        // The baby display state in AppUserInfo is the opposite of the exchange flag: with
        // exchange mode on, babies are hidden.
        AppUserInfo.getInstance().setBabyShowState(!exchange);
    }

    public void setBindCheckEnabled(boolean enabled) {
        needBindAccount = enabled;
    }

    public void updateBabyInfo(RxAppCompatActivity activity, BabyBean babyBean, String photo, String nickName, String brithDay, int sex, String signature) {
        if (babyBean == null) {
            return;
        }
        // An empty or null photo keeps the avatar already stored on babyBean, so a profile edit
        // without a new picture does not clear it.
        String avatarUrl = StringUtils.isEmpty(photo) ? babyBean.getPhoto() : photo;
        RxSubscriber<BaseResultEntity<BabyInfo>> rxSubscriber = new RxSubscriber<BaseResultEntity<BabyInfo>>(new ProgressHttpListener<BaseResultEntity<BabyInfo>>(activity, true) {
            @Override
            public void onNext(BaseResultEntity<BabyInfo> t) {
                babyInfoLiveData.postValue(t.getData());
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first so the ProgressHttpListener base class can do its own
                // error handling before the error model is posted.
                super.onError(e);
                if (e instanceof APIException) {
                    APIException apiException = (APIException) e;
                    AccountErrorModel errorModel = new AccountErrorModel()
                            .setErrorCode(apiException.getCode())
                            .setErrorMsg(apiException.getMsg());
                    accountErrorLiveData.postValue(errorModel);
                } else {
                    // Without an APIException there is no server code, so the model carries only
                    // the generic message and its code is left at AccountErrorModel's default.
                    AccountErrorModel errorModel = new AccountErrorModel().setErrorMsg("服务器错误");
                    accountErrorLiveData.postValue(errorModel);
                }
            }
        });

        // RxHelper.io_main(activity) is given the activity, and the request and the subscriber's
        // progress listener are both tied to it. The fourth argument to updateBaby is always an
        // empty string.
        BabyManager.getInstance().updateBaby(babyBean.getId(),avatarUrl, nickName, "", brithDay, sex,signature).compose(RxHelper.io_main(activity)).subscribeWith(rxSubscriber);

    }

    @SuppressLint("CheckResult")
    public void uploadAvatar(RxAppCompatActivity activity, String fileName) {
        File file = new File(fileName);
        // A missing file is reported with a toast only. Nothing is posted to accountErrorLiveData,
        // so observers do not hear of it.
        if (!file.exists()) {
            ToastUtil.showShortToast(activity, "要上传的图片不存在");
            return;
        }
        UserRepository.getInstance().uploadFileWithProgress(activity, file, new UploadProgressListener<BaseResultEntity<Map<String, String>>>() {
            @Override
            public void onProgress(UploadProgressInfo<BaseResultEntity<Map<String, String>>> upLoadProgressInfo) {
                // Progress events before the end are ignored. With a total of 1024, an event at
                // 512 does nothing and the one at 1024 posts the URL, if the event carries the
                // response.
                if (upLoadProgressInfo.getCurrentCount() == upLoadProgressInfo.getTotalLength()) {
                    if (upLoadProgressInfo.getData() != null) {
                        BaseResultEntity<Map<String, String>> resultEntity = upLoadProgressInfo.getData();
                        // The URL is read from the "url" entry of the response map's data.
                        avatarUrlLiveData.postValue(resultEntity.getData().get("url"));
                    }
                }
            }

            @Override
            public void onError() {
                // -7 marks an avatar upload failure for observers of accountErrorLiveData; the
                // callback provides no throwable to report.
                AccountErrorModel errorModel = new AccountErrorModel().setErrorCode(-7).setErrorMsg("头像上传失败");
                accountErrorLiveData.postValue(errorModel);
            }
        });
    }

    public void requestPhoneCode(Context context, String key, String phone, int type) {
        // On success only the key is posted, with an empty payload, so the response map is not
        // passed on to observers.
        userApi.fetchPhoneStatus(phone, type, new ProgressHttpListener<BaseResultEntity<Map<String, String>>>(context, false) {
            @Override
            public void onNext(BaseResultEntity<Map<String, String>> listBaseResultEntity) {
                AccountResult result = AccountResult.success(key, "");
                loginResultLiveData.postValue(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof APIException) {
                    APIException apiException = (APIException) e;
                    AccountResult result = AccountResult.error(key, apiException.getCode(), apiException.getMsg());
                    loginResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure(key, "未知错误");
                    loginResultLiveData.postValue(result);
                }
            }
        });
    }

    public void loginWithPhoneCode(String key, String phone, String code, int type) {
        // The code, not the phone, is passed to checkPhoneEmpty, so an empty code gets the
        // phone-number toast. The phone itself is not checked here.
        if (checkPhoneEmpty(code)) {
            return;
        }
        userApi.sendVerifyCode(phone, code, type, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AccountResult result = AccountResult.success(key, "");
                loginResultLiveData.postValue(result);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    loginResultLiveData.postValue(AccountResult.error(key, exception.getCode(), exception.getMsg()));
                } else {
                    loginResultLiveData.postValue(AccountResult.failure(key, "未知错误"));
                }
            }
        });
    }

    public void checkLoginStatus(int countryCode, String key) {
        // Raw Callback: onSuccess receives an untyped Object, which is put into the AccountResult
        // as is.
        userApi.fetchUserProfileById(countryCode, new UserRepository.Callback() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error(key, exception.getCode(), exception.getMsg());
                    loginResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure(key, "未知错误");
                    loginResultLiveData.postValue(result);
                }
            }

            @Override
            public void onSuccess(Object data) {
                AccountResult accountResult = AccountResult.success(key, data);
                loginResultLiveData.postValue(accountResult);
            }
        });
    }

    public void handleWeChatAuthCode(RxAppCompatActivity activity, String authCode, final int loginType) {
        WeChatLoginManager weChatLoginManager = new WeChatLoginManager(activity);
        weChatLoginManager.requestAccessToken(authCode, new io.reactivex.observers.DisposableObserver<String>() {
            // One dialog per observer. It is created in onStart and dismissed in onNext or
            // onError; onComplete leaves it alone.
            private ProgressDialog progressDialog;

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors from the token request only close the dialog; no failure is posted to any
                // LiveData.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (progressDialog == null && activity != null) {
                    progressDialog = new ProgressDialog(activity, StyleIds.hintDialogStyle);
                    progressDialog.setCancelable(false);
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                    // setContentView is called after show(), replacing the dialog's standard
                    // content with the loading layout.
                    progressDialog.setContentView(LayoutIds.loading_bg);
                }
            }

            @Override
            public void onNext(@NonNull String s) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(s);
                    // getString throws when a key is absent; the catch below prints it and posts a
                    // failure for the login type.
                    String token = object.getString("access_token");
                    String openId = object.getString("openid");
                    // With an empty token or openid no branch runs and nothing is posted, so
                    // observers get no result.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        // loginType 2 signs in through loginWithAccount with empty phone and
                        // password, and its result arrives through onLoginSuccess or
                        // accountErrorLiveData. loginType 0 starts the WeChat login and the
                        // nickname lookup at the same time. Any other loginType does nothing.
                        if (loginType == 2) {
                            loginWithAccount(activity, 2, "", "", openId, token);
                        } else if (loginType == 0) {
                            loginWithWeChat(openId, token);
                            fetchWeChatNickname(activity, token, openId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure goes to the LiveData that the chosen login path would have used:
                    // accountErrorLiveData for type 2 and loginResultLiveData, with an empty key,
                    // for type 0.
                    if (loginType == 2) {
                        accountErrorLiveData.postValue(new AccountErrorModel().setErrorMsg("未知错误"));
                    } else if (loginType == 0) {
                        loginResultLiveData.postValue(AccountResult.failure("", "未知错误"));
                    }
                }
            }


            @Override
            public void onComplete() {

            }
        });
    }

    public void addBaby(RxAppCompatActivity activity, String nickName, String birthday, int sex, String photo,String signature) {
        RxSubscriber<BaseResultEntity<BabyBean>> rxSubscriber = new RxSubscriber<BaseResultEntity<BabyBean>>(new ProgressHttpListener<BaseResultEntity<BabyBean>>(activity, true) {
            @Override
            public void onNext(BaseResultEntity<BabyBean> t) {
                babyBeanLiveData.postValue(t.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Every failure from addBaby uses code -5, so observers can tell it apart from
                // other account errors. The server code is replaced and only the message is kept.
                if (e instanceof APIException) {
                    APIException apiException = (APIException) e;
                    AccountErrorModel errorModel = new AccountErrorModel()
                            .setErrorCode(-5)
                            .setErrorMsg(apiException.getMsg());
                    accountErrorLiveData.postValue(errorModel);
                } else {
                    AccountErrorModel errorModel = new AccountErrorModel().setErrorCode(-5).setErrorMsg("服务器错误");
                    accountErrorLiveData.postValue(errorModel);
                }
            }
        });
        // The third argument to addBaby is always an empty string; photo is passed unchanged, even
        // when empty.
        BabyManager.getInstance().addBaby(nickName, birthday, "", photo, sex,signature).compose(RxHelper.io_main(activity)).subscribeWith(rxSubscriber);
    }

    /**
     * A non-numeric code is rejected with a toast and gives null. Leading zeros are lost in the
     * conversion, so "012345" is sent as 12345.
     */
    private Integer parseVerifyCode(String code) {
        try {
            // Integer.parseInt also rejects null, an empty string and any value beyond the int
            // range, such as "99999999999", all leading to the toast and null. A leading sign is
            // accepted, so "-123" parses as -123.
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            ToastUtil.showShortToast(getApplication(), "验证码输入错误");
            return null;
        }
    }

    public void verifyPhoneLogin(RxAppCompatActivity activity, String phone, String code) {
        if (checkPhoneEmpty(phone)) {
            return;
        }
        // Checks run in order: phone, then presence of the code, then whether it is numeric. Each
        // one stops at its own toast.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.showShortToast(getApplication(), "请输入验证码");
            return;
        }
        Integer verifyCode = parseVerifyCode(code);
        if (verifyCode == null) {
            return;
        }

        // Spaces are removed before sending, so "138 0000 0000" goes out as "13800000000". The
        // stripped phone, not a WeChat id, is passed to changePhone.
        String weChatUnionId = phone.replaceAll(" ", "");
        userApi.changePhone(activity, weChatUnionId, verifyCode, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                // The reply is parsed twice. When it contains UserRepository.allowMergeKey, the
                // raw JSON object is posted as a failure for the screen to read. Otherwise the
                // same text is mapped onto UserInfo and posted as success.
                if (jsonObject.containsKey(UserRepository.allowMergeKey)) {
                    checkResultLiveData.postValue(AccountResult.failure("",jsonObject));
                } else {
                    UserInfo userInfo = JSON.parseObject(data, UserInfo.class);
                    AccountResult result = AccountResult.success("", userInfo);
                    checkResultLiveData.postValue(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    checkResultLiveData.postValue(AccountResult.error("", exception.getCode(), exception.getMsg()));
                } else {
                    checkResultLiveData.postValue(AccountResult.failure("", "未知错误"));
                }
            }
        });
    }

    /**
     * 用微信授权得到的 openId 和 token 登录
     */
    public void loginWithWeChat(String openId, String token) {
        // The first argument to the repository's loginWithWeChat is fixed at 2. The response
        // string is posted unparsed and nothing is saved locally, unlike the paths that end in
        // onLoginSuccess.
        userApi.loginWithWeChat(2, openId, token, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {

                AccountResult result = AccountResult.success("", data);
                loginResultLiveData.postValue(result);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error("", exception.getCode(), exception.getMsg());
                    loginResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure("", "未知错误");
                    loginResultLiveData.postValue(result);
                }
            }
        });
    }

    public void loginWithCode(String code, int loginType, String key) {
        // Results go to checkResultLiveData, not loginResultLiveData, tagged with the caller's
        // key.
        userApi.fetchUserInfo(code, loginType, new UserRepository.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                AccountResult result = AccountResult.success(key, data);
                checkResultLiveData.postValue(result);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error(key, exception.getCode(), exception.getMsg());
                    checkResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure(key, "未知错误");
                    checkResultLiveData.postValue(result);
                }
            }
        });
    }

    public void resetPassword(RxAppCompatActivity activity, String pwd, String verifyCode) {
        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.showShortToast(getApplication(), "请输入完整密码");
            return;
        }
        // The code must be exactly six characters, but it is not parsed, so "12345" is rejected
        // and "12a456" passes.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            ToastUtil.showShortToast(getApplication(), "请输入完成验证码");
            return;
        }

        userApi.resetPassword(pwd, verifyCode, new HttpOnNextListener<BaseResultEntity<String>>(activity) {


            @Override
            public void onNext(BaseResultEntity<String> listBaseResultEntity) {
                ToastUtil.showShortToast(getApplication(), "密码修改成功");
                passwordLiveData.postValue("密码修改成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof APIException) {
                    APIException apiException = (APIException) e;
                    AccountErrorModel accountErrorModel = new AccountErrorModel().setErrorCode(apiException.getCode()).setErrorMsg(apiException.getMsg());
                    // setValue, unlike postValue, must run on the main thread and delivers at
                    // once.
                    accountErrorLiveData.setValue(accountErrorModel);
                } else {
                    // Non-API failures carry only code -8, with no message.
                    accountErrorLiveData.setValue(new AccountErrorModel().setErrorCode(-8));
                }
            }
        });
    }

    public void syncBabies(RxAppCompatActivity activity) {
        RxSubscriber<BaseResultEntity<BabyList>> rxSubscriber = new RxSubscriber<BaseResultEntity<BabyList>>(new ProgressHttpListener<BaseResultEntity<BabyList>>(activity, true) {
            @Override
            public void onNext(BaseResultEntity<BabyList> t) {

                // The local table is cleared before the null checks, so a reply with no data or no
                // items leaves it empty, and true is still posted.
                DatabaseManager.getInstance().getBabyDao().delete();
                if (t.getData() != null && t.getData().getItems() != null) {
                    for (BabyBean bean : t.getData().getItems()) {
                        DatabaseManager.getInstance().getBabyDao().insert(bean);
                    }
                }
                syncLiveData.postValue(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the local table is not touched, so the earlier baby list stays.
                syncLiveData.postValue(false);
            }
        });

        BabyManager.getInstance().getBabyList().compose(RxHelper.io_main(activity)).subscribeWith(rxSubscriber);
    }

    public void sendVerifyCode(String phone, final String key) {
        if (checkPhoneEmpty(phone)) {
            return;
        }
        // The phone is sent to refreshUserToken without removing spaces, unlike the other phone
        // flows here. The response string becomes the payload under the caller's key.
        userApi.refreshUserToken(phone, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {

                AccountResult accountResult = AccountResult.success(key, data);
                resultLiveData.postValue(accountResult);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error(key, exception.getCode(), exception.getMsg());
                    resultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure(key, "未知错误");
                    resultLiveData.postValue(result);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void sendChangePwdCode(RxAppCompatActivity activity) {
        userApi.fetchServerTime(new HttpOnNextListener<BaseResultEntity<String>>(activity) {
            @Override
            public void onNext(BaseResultEntity<String> listBaseResultEntity) {
                // The whole BaseResultEntity, not only its data, is the payload, under the fixed
                // key "change_pwd_code".
                AccountResult accountResult = AccountResult.success("change_pwd_code", listBaseResultEntity);
                resultLiveData.setValue(accountResult);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult accountResult = AccountResult.error("change_pwd_code", exception.getCode(), exception.getMsg());
                    resultLiveData.setValue(accountResult);
                } else {
                    AccountResult accountResult = AccountResult.failure("change_pwd_code", "验证码发送失败");
                    resultLiveData.setValue(accountResult);
                }
            }
        });
    }

    /**
     * isBefore true gives the current moment. Otherwise 280 days are added, and Calendar carries
     * the overflow into the next year; day-of-year 100 becomes day 15 of the next year when that
     * year has 365 days.
     */
    public Calendar getPregnancyDate(boolean isBefore) {
        Calendar calendar;
        if (isBefore) {
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
        } else {
            calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 280);
        }
        return calendar;
    }


    public void requestCaptcha(String key) {
        // No input is sent; the key only tags the result so observers of the shared resultLiveData
        // can pick it out.
        userApi.fetchAppConfig(new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AccountResult accountResult = AccountResult.success(key, data);
                resultLiveData.postValue(accountResult);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error(key, exception.getCode(), exception.getMsg());
                    resultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure(key, "未知错误");
                    resultLiveData.postValue(result);
                }
            }
        });
    }


    public void bindNewMobile(String key, RxAppCompatActivity activity, String mobile) {
        if (checkPhoneEmpty(mobile)) {
            return;
        }
        String strippedMobile = mobile.replaceAll(" ", "");
        // The stripped mobile goes to unbindWeChat. Success posts an empty payload under the key.
        // Only an APIException produces a failure result.
        userApi.unbindWeChat(activity, strippedMobile, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AccountResult accountResult = AccountResult.success(key, "");
                resultLiveData.setValue(accountResult);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error(key, exception.getCode(), exception.getMsg());
                    resultLiveData.setValue(result);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void requestPasswordSms(RxAppCompatActivity activity, String mobile) {
        if (checkPhoneEmpty(mobile)) {
            return;
        }
        String strippedMobile = mobile.replaceAll(" ", "");

        userApi.fetchAvatar(activity, strippedMobile, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // These results use the AccountResult factories without a key, unlike the other
                // flows on resultLiveData. The response string is the payload.
                AccountResult accountResult = AccountResult.success(data);
                resultLiveData.setValue(accountResult);

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult accountResult = AccountResult.error(exception.getCode(), exception.getMsg());
                    resultLiveData.setValue(accountResult);
                }
            }
        });
    }

    public void bindWxMobile(Context context, String mobile, String token) {
        if (checkPhoneEmpty(mobile)) {
            return;
        }
        // The unstripped mobile is passed to deleteAccount. The token argument is used only as the
        // result's key.
        userApi.deleteAccount(context, mobile, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success is posted, while the error branch uses setValue, so the two outcomes are
                // delivered on different schedules.
                AccountResult result = AccountResult.success(token, "");
                resultLiveData.postValue(result);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    resultLiveData.setValue(AccountResult.error(token, exception.getCode(), exception.getMsg()));
                }
            }
        });
    }

    /**
     * minFlag true gives today's month and day ten years back, keeping the current time of day. A
     * year ten back is never a leap year, so with the lenient default Calendar the 29th of
     * February rolls to the 1st of March.
     */
    public Calendar getBirthdayCalendar(boolean minFlag) {
        Calendar calendar;
        if (minFlag) {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            calendar = Calendar.getInstance();
            calendar.set(now.get(Calendar.YEAR) - 10, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        } else {
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
        }
        return calendar;
    }

    public void loginWithAccount(RxAppCompatActivity activity, final int type, String phone, final String password, String openId, String token) {
        // Only type 0 needs a phone; WeChat sign-in from handleWeChatAuthCode passes an empty
        // phone, which strips to an empty string.
        if (type == 0 && checkPhoneEmpty(phone)) {
            return;
        }
        String strippedPhone = phone.replaceAll(" ", "");
        userApi.signIn(activity, type, strippedPhone, password, openId, token, new UserRepository.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                // The login type maps to onLoginSuccess's analytics type: 2 (WeChat) becomes 1,
                // and every other type becomes 3, the password label.
                if (type == 2) {
                    onLoginSuccess(activity, userInfo, 1);
                } else {
                    onLoginSuccess(activity, userInfo, 3);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException apiException = (APIException) e;
                    AccountErrorModel errorModel = new AccountErrorModel()
                            .setErrorCode(apiException.getCode())
                            .setErrorMsg(apiException.getMsg());
                    accountErrorLiveData.postValue(errorModel);

                } else {
                    AccountErrorModel errorModel = new AccountErrorModel().setErrorMsg("未知错误");
                    accountErrorLiveData.postValue(errorModel);
                }
            }
        });
    }

    public void loginWithMobilePassword(@NotNull Context context, String mobile, String password) {
        if (checkPhoneEmpty(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(getApplication(), "密码不能为空");
            return;
        }
        String strippedMobile = mobile.replaceAll(" ", "");
        userApi.loginByToken(context, strippedMobile, password, new UserRepository.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                AccountResult result = AccountResult.success("", "");
                loginResultLiveData.postValue(result);
                // context must be an Activity, because it is cast for onLoginSuccess; any other
                // Context throws ClassCastException here. Success is posted before the user is
                // saved.
                onLoginSuccess((Activity) context, userInfo, 2);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error("", exception.getCode(), exception.getMsg());
                    loginResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure("", "未知错误");
                    loginResultLiveData.postValue(result);
                }
            }
        });
    }

    public void checkVerifyCode(String code, String mobile, final UserRepository.Callback callback) {
        // Wraps the Rx request in the repository Callback style: the response body is dropped and
        // onSuccess always gets an empty string.
        UserRepository.getInstance().submitFeedback(code, mobile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<BaseResultEntity<String>>(new HttpOnNextListener<BaseResultEntity<String>>() {
                    @Override
                    public void onNext(BaseResultEntity<String> listBaseResultEntity) {
                        callback.onSuccess("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                }));
    }

    /**
     * pwd is not checked. The code is parsed last, so an empty or null code shows the code-error
     * toast from parseVerifyCode and not a separate empty-code message.
     */
    public void loginWithSmsVerify(RxAppCompatActivity activity, String phone, String pwd, String verifyCode) {
        if (checkPhoneEmpty(phone)) {
            return;
        }
        String strippedPhone = phone.replaceAll(" ", "");
        Integer code = parseVerifyCode(verifyCode);
        if (code == null) {
            return;
        }
        userApi.changePassword(activity, strippedPhone, pwd, code, new UserRepository.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                AccountResult result = AccountResult.success("", "");
                loginResultLiveData.postValue(result);
                // Type 2 records the login as code-based in the analytics and the saved login
                // footprint.
                onLoginSuccess(activity, userInfo, 2);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    AccountResult result = AccountResult.error("", exception.getCode(), exception.getMsg());
                    loginResultLiveData.postValue(result);
                } else {
                    AccountResult result = AccountResult.failure("", "未知错误");
                    loginResultLiveData.postValue(result);
                }
            }
        });
    }

    public void removeObservers(LifecycleOwner owner) {

        // Detaches only these five fields. Observers of the login, check, nickname, baby, avatar
        // and sync LiveData stay registered for owner.
        userInfoLiveData.removeObservers(owner);
        accountErrorLiveData.removeObservers(owner);
        passwordLiveData.removeObservers(owner);
        resultLiveData.removeObservers(owner);
        mobileLiveData.removeObservers(owner);

    }

    public void setNewPassword(RxAppCompatActivity activity, String pwd, String pwdSecond, String verifyCode) {
        // The first argument, pwd, goes through the phone check and is sent after space removal as
        // the phone. pwdSecond is the password sent to verifyCode.
        if (checkPhoneEmpty(pwd)) {
            return;
        }

        if (TextUtils.isEmpty(pwdSecond)) {
            ToastUtil.showShortToast(getApplication(), "密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(getApplication(), "验证码不能为空");
            return;
        }
        String phone = pwd.replaceAll(" ", "");
        Integer code = parseVerifyCode(verifyCode);
        if (code == null) {
            return;
        }
        userApi.verifyCode(activity, phone, pwdSecond, code, new UserRepository.Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                ToastUtil.showShortToast(getApplication(), "密码设置成功,请重新登录");
                // Cleared with an empty string after the success toast, so the screen reacts to
                // the value arriving rather than its content.
                passwordLiveData.setValue("");
            }

            @Override
            public void onError(Throwable e) {
                // -8 is kept for every failure. The message is added only for an APIException, so
                // other throwables arrive with code -8 and no message.
                AccountErrorModel errorModel = new AccountErrorModel().setErrorCode(-8);

                if (e instanceof APIException) {
                    APIException exception = (APIException) e;
                    errorModel.setErrorMsg(exception.getMsg());
                }
                accountErrorLiveData.setValue(errorModel);
            }
        });
    }

    /**
     * 手机号为空时提示，并返回 true
     */
    private boolean checkPhoneEmpty(String code) {
        // TextUtils.isEmpty treats null and "" as empty but not "   ", so a value made only of
        // spaces passes and strips to "" in the callers.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(getApplication(), "手机号不能为空");
            return true;
        }
        return false;
    }

    /**
     * 登录成功后记录登录方式、保存用户信息，再进入兑换流程或检查账号绑定
     *
     * @param userInfo 用户信息
     */
    private void onLoginSuccess(Activity activity, UserInfo userInfo, int type) {
        // Null user info, or info without a user, stops the flow with a toast. Nothing is saved
        // and no LiveData is notified.
        if (userInfo == null || userInfo.getUser() == null) {
            ToastUtil.showShortToast(activity, "用户信息不能为空");
            return;
        }
        // Types 1, 2 and 3 stand for WeChat, verification code and password. Other values skip the
        // analytics event but are still saved as the login footprint.
        if (type == 2) {
            Analytics.logLoginSuccess("验证码");
        } else if (type == 3) {
            Analytics.logLoginSuccess("密码");
        } else if (type == 1) {
            Analytics.logLoginSuccess("微信");
        }
        // The user is saved before the next step, and bindAccountIfNeeded reads the user back
        // through AppUserInfo.getUserFromLocal.
        AppUserInfo.getInstance().saveLoginFootPrint(type);
        AppUserInfo.getInstance().saveUserInfo(userInfo);

        // 纯兑换
        if (isExchange) {
            ExchangeHandler.startExchangeFlow(activity);
        } else {
            bindAccountIfNeeded(activity);
        }
        LoginEventManager.getInstance().notifyLogin();
        // setValue must run on the main thread; this is reached from the repository callbacks,
        // after the login event has been sent.
        userInfoLiveData.setValue(userInfo);

    }

    private void fetchWeChatNickname(RxAppCompatActivity activity, String token, String openId) {
        WeChatLoginManager manager = new WeChatLoginManager(activity);
        manager.fetchUserInfo(token, openId, new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                // An empty response posts nothing. Errors and completion are also ignored, so a
                // failed lookup leaves nicknameLiveData unchanged.
                if (!TextUtils.isEmpty(s)) {
                    WXAccountInfo wxAccountInfo = JSON.parseObject(s, WXAccountInfo.class);
                    nicknameLiveData.setValue(wxAccountInfo.getNickname());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
