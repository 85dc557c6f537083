/*
 * Singleton gateway for the user-account API calls on apiService, plus the local UserBean table.
 * Some methods return an unsubscribed Observable for the caller to run. Most subscribe at once on
 * the io scheduler, observe on the main thread, wrap a listener in RxSubscriber and forward
 * results to a Callback. Uploads with progress go through FileUploadSource, UploadResultSubscriber
 * and buildUploadBody, which share one UploadProgressInfo. saveUserBean and getCurrentUser treat
 * the first stored row as the current user.
 */
package cn.gallelia.android.user.api;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.android.db.DatabaseManager;
import cn.gallelia.android.db.UserBeanDao;
import cn.gallelia.android.course3.model.bean.CourseListModel;
import cn.gallelia.android.model.bean.DeviceInfo;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.model.bean.UserProfile;
import cn.gallelia.android.model.pojo.AccountErrorModel;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.http.listener.upload.ProgressRequestBody;
import cn.gallelia.http.listener.upload.UploadProgressInfo;
import cn.gallelia.http.listener.upload.UploadProgressListener;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.CollectionUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.net.ApiErrorMapper;
import app.net.BaseApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@SuppressLint("CheckResult")
public class UserRepository extends BaseApiService<UserApi> {
  public static String fromUserIdKey = "fromUserId";
  public static String toUserIdKey = "toUserId";
  public static String allowMergeKey = "allowMerge";
  private UserRepository() {
  }

  /**
   * The holder class is initialized by the JVM on the first getInstance call, so the instance is
   * created lazily and exactly once without locking.
   */
  static class InstanceHolder {
    public static UserRepository instance = new UserRepository();
  }

  public static UserRepository getInstance() {
    return InstanceHolder.instance;
  }


  /**
   * Calls the resetPassword endpoint with phone, code and type. Success reports null, discarding
   * the response data. On error, the listener's own handling runs before the callback.
   */
  public void verifyCode(Context context, String phone, String code, int type, @NotNull Callback<Map<String, String>> callback) {

    ((UserApi) apiService)
        .resetPassword(phone, code, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<Map<String, String>>>(context, true, false) {
          @Override
          public void onNext(BaseResultEntity<Map<String, String>> user) {
            callback.onSuccess(null);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }




  public void saveUserBean(UserBean user) {
    // Runs the dao's no-argument delete before insert. getCurrentUser reads only the first row of
    // getAll, so the newly inserted user should be the one it returns.
    UserBeanDao userBeanDao = DatabaseManager.getInstance().getMusicRecordDao();
    userBeanDao.delete();
    userBeanDao.insert(user);
  }


  public Observable<BaseResultEntity> bindAccount(String openId, int type, String codeId) {
    return apiService
        .subscribeWechatTemplate(openId, type, codeId);
  }

  public Observable<BaseResultEntity<String>> fetchToken() {
    return apiService
        .unbindWechat();
  }

  public void requestString(int id, Callback<String> callback) {
    // Unlike most methods here, a null callback is allowed; both branches check it before calling.
    apiService.unbindWechatWithCode(id).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>() {
          @Override
          public void onNext(BaseResultEntity<String> accessTokenInfoBaseResultEntity) {
            if (callback != null) {
              callback.onSuccess(accessTokenInfoBaseResultEntity.getData());
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            if (callback != null) {
              callback.onError(e);
            }
          }
        }));
  }


  public Observable<BaseResultEntity<UserInfo>> register(String token, String codeId, String wxCode,
                                                         int authType,
                                                         String wxToken, String openId) {
    return apiService
        .updateProfile(token, codeId, wxCode,
            authType, wxToken, openId);
  }




  /**
   * Uses update, not insert, so the row written depends on what the dao's update matches for this
   * bean.
   */
  public void saveUser(UserBean userBean) {
    DatabaseManager.getInstance().getMusicRecordDao().update(userBean);

  }

  public Observable<BaseResultEntity<Map<String, String>>> uploadFile(File file) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // Plain body with no progress reporting. The returned Observable is not subscribed, so nothing
    // is sent until the caller subscribes.
    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    builder.addFormDataPart("bin", file.getName(), body);

    return apiService.uploadImage(builder.build().parts());
  }

  /**
   * Package-visible so FileUploadSource can send the parts it built.
   */
  Observable<BaseResultEntity<Map<String, String>>> uploadImage(List<MultipartBody.Part> parts) {
    // Returns the Observable unsubscribed; FileUploadSource adds the schedulers and the
    // subscriber.
    return apiService.uploadImage(parts);
  }

  @SuppressLint("CheckResult")
  public void uploadFileWithProgress(RxAppCompatActivity activity, File file,
                                     UploadProgressListener uploadProgressListener) {
    // This one info object is shared by the progress body and UploadResultSubscriber, so both
    // write to the same instance.
    final UploadProgressInfo info = new UploadProgressInfo();
    Observable.create(new FileUploadSource(this, file, info, activity, uploadProgressListener))
        .debounce(500, TimeUnit.MILLISECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UploadProgressInfo>() {
          @Override
          public void onError(Throwable t) {
            if (uploadProgressListener != null) {
              // The throwable is dropped; the listener only learns that an error happened.
              uploadProgressListener.onError();
            }
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onNext(UploadProgressInfo uploadProgressInfo) {
            if (uploadProgressListener != null) {
              uploadProgressListener.onProgress(uploadProgressInfo);
            }
          }
        });
  }
  @NonNull
  final ProgressRequestBody buildUploadBody(ObservableEmitter<UploadProgressInfo> e, File file,
                                            UploadProgressInfo info) {
    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
    // Wraps the plain file body together with the emitter and shared info. Called from
    // FileUploadSource.subscribe, once per subscription.
    return new ProgressRequestBody(body, e, info);
  }


  public void sendVerifyCode(String mobile, String codeId, int type, Callback<String> callback) {

    // Sends to verifySmsCode. On success the callback gets "" rather than the response data.
    apiService
        .verifySmsCode(mobile, codeId, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>() {
          @Override
          public void onNext(BaseResultEntity<String> user) {
            callback.onSuccess("");
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void fetchPhoneStatus(String authKey, int type,
                               ProgressHttpListener<BaseResultEntity<Map<String, String>>> listener) {
    // The caller's listener receives the raw response entity and errors unchanged.
    apiService.verifyOriginSmsCodeByType(authKey, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(listener));
  }

  /**
   * Raw Callback type: getData is passed through without a type check, so the caller must know
   * what the endpoint returns.
   */
  public void fetchUserProfileById(int fromUserId, Callback callback) {
    apiService.verifyOriginSmsCode(fromUserId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity>() {
          @Override
          public void onNext(BaseResultEntity baseResultEntity) {
            callback.onSuccess(baseResultEntity.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public Observable<BaseResultEntity<String>> queryBindStatus(String openId) {
    return apiService
        .activateCode(openId);
  }



  public void changePhone(Context context, String mobile, int codeId, Callback<String> callback) {

    // Calls bindWechatMobile with a fixed true third argument and returns the response data to the
    // callback.
    apiService
        .bindWechatMobile(mobile, codeId, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(context, true, false) {
          @Override
          public void onNext(BaseResultEntity<String> data) {
            callback.onSuccess(data.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void loginWithWeChat(int type, String openId, String wechatAccessToken,
                              Callback<String> callback) {
    apiService
        .bindWechat(type, openId, wechatAccessToken, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>(null, true, false) {
          @Override
          public void onNext(BaseResultEntity<String> baseResultEntity) {
            callback.onSuccess(baseResultEntity.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // The model is filled with the token and openId but is not passed on; the callback
            // gets only the raw error.
            AccountErrorModel accountErrorModel = new AccountErrorModel();
            accountErrorModel.setWxToken(wechatAccessToken).setOpenId(openId);
            callback.onError(e);
          }
        }));
  }


  public void fetchUserInfo(String mobile, int codeId, Callback<UserInfo> callback) {
    apiService.changeMobile(mobile, codeId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<UserInfo>>() {
          @Override
          public void onNext(BaseResultEntity<UserInfo> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void resetPassword(String mobile, String code, HttpOnNextListener<BaseResultEntity<String>> callback) {
    apiService.changePassword(mobile, code)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(callback));
  }


  public void refreshUserToken(String mobile, Callback<String> callback) {
    apiService.sendNewMobileCode(mobile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>() {
          @Override
          public void onNext(BaseResultEntity<String> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void fetchServerTime(HttpOnNextListener<BaseResultEntity<String>> listener) {
    apiService.sendChangePasswordCode()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(listener));
  }


  /**
   * RxHelper.io_main() here stands in for the explicit subscribeOn and observeOn pair used
   * elsewhere.
   */
  public void fetchDeviceInfo(Callback<DeviceInfo> callback) {
    apiService.getDeviceList()
        .compose(RxHelper.io_main())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<DeviceInfo>>() {
          @Override
          public void onNext(BaseResultEntity<DeviceInfo> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }



  public void fetchAppConfig(Callback<String> callback) {
    apiService.sendOriginMobileCode()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>() {

          @Override
          public void onNext(BaseResultEntity<String> requestEntityBaseResultEntity) {
            callback.onSuccess(requestEntityBaseResultEntity.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }

        }));
  }

  public Observable<BaseResultEntity<String>> fetchAgreement() {
    return apiService.getUploadToken();
  }

  public Observable<BaseResultEntity<String>> submitFeedback(String token, String content) {
    return apiService.mergeUser(token, content);
  }

  public void unbindWeChat(Context context, String mobile, @NotNull Callback<String> callback) {

    apiService
        .sendRegisterCode(mobile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(context, false, false) {
          @Override
          public void onNext(BaseResultEntity<String> user) {
            callback.onSuccess(user.getData());

          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // super.onError sees the raw throwable, while the callback gets the version mapped by
            // ApiErrorMapper.toNetworkException. signIn, loginByToken and deleteAccount do the
            // same.
            callback.onError(ApiErrorMapper.toNetworkException(e));
          }
        }));
  }



  public void fetchAvatar(Context context, String mobile, @NotNull Callback<String> callback) {
    apiService.sendResetPasswordCode(mobile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>(context, true) {
          @Override
          public void onNext(BaseResultEntity<String> baseResultEntity) {

            callback.onSuccess(baseResultEntity.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void deleteAccount(Context context, String mobile, Callback<String> callback) {

    apiService
        .sendLoginCode(mobile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<String>>(context, false, false) {
          @Override
          public void onNext(BaseResultEntity<String> user) {
            // Success reports "" and discards the response data.
            callback.onSuccess("");

          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(ApiErrorMapper.toNetworkException(e));
          }
        }));
  }

  public void signIn(Context context, int type, String account, String wechatToken, String codeKey,
                     String passwordMd5, @NotNull Callback<UserInfo> callback) {
    // The saved token is cleared before the request is made, so it stays empty even if the login
    // fails.
    AppUserInfo.getInstance().saveUserToken("");
    // The app flag from AppPreferences is sent as the last login argument; loginByToken and
    // changePassword send it too.
    String flag = AppPreferences.getAppFlag();
    apiService
        .login(type, account, wechatToken, codeKey, passwordMd5, flag)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<UserInfo>>(context,false, false) {
          @Override
          public void onNext(BaseResultEntity<UserInfo> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(ApiErrorMapper.toNetworkException(e));
          }
        }));
  }
  public void loginByToken(@NotNull Context context, String phoneNumber, String verifyCode,
                      Callback<UserInfo> callback) {
    String flag = AppPreferences.getAppFlag();
    // Integer.parseInt runs before any request. A null, empty, non-digit or out-of-int-range code
    // throws NumberFormatException to the caller, and the callback is never called. Leading zeros
    // are lost, for example "0123" is sent as 123.
    apiService
        .loginBySmsCode(phoneNumber, Integer.parseInt(verifyCode), flag)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<UserInfo>>(context,false, false) {
          @Override
          public void onNext(BaseResultEntity<UserInfo> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(ApiErrorMapper.toNetworkException(e));
          }
        }));
  }

  @NotNull
  public final Observable<BaseResultEntity<CourseListModel>> fetchCourseList(@NotNull String id, @NotNull String version) {
    // Schedulers are already applied; the caller only subscribes.
    return apiService.getCourseList(id, version)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable<BaseResultEntity<UserProfile>> getUserProfile() {
    return apiService.getProfile();
  }

  public Call<BaseResultEntity<UserProfile>> getUserProfileCall() {
    // Returns a Retrofit Call that has not run; the caller must execute or enqueue it.
    return apiService.getProfileCall();
  }

  public void changePassword(Context context, String key, String codeId, int type,
                             @NotNull Callback<UserInfo> callback) {
    // Clears the saved token before calling the register endpoint with key, codeId, type and the
    // app flag. Errors reach the callback unmapped, unlike signIn.
    AppUserInfo.getInstance().saveUserToken("");
    String flag = AppPreferences.getAppFlag();
    apiService
        .register(key, codeId, type, flag)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new ProgressHttpListener<BaseResultEntity<UserInfo>>(context, false, false) {
          @Override
          public void onNext(BaseResultEntity<UserInfo> user) {
            callback.onSuccess(user.getData());

          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  public void fetchUserDetail(String deviceId, Callback<String> callback) {
    // Calls removeDevice and passes the response data to the callback.
    apiService.removeDevice(deviceId)
        .compose(RxHelper.io_main())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>() {
          @Override
          public void onNext(BaseResultEntity<String> user) {
            callback.onSuccess(user.getData());
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            callback.onError(e);
          }
        }));
  }

  /**
   * Result sink for the methods that subscribe for the caller: onSuccess gets the response data,
   * or a fixed null or "" in some methods, and onError gets the throwable, mapped in some methods.
   */
  public interface Callback<T> {
    void onSuccess(T data);

    void onError(Throwable throwable);
  }

  @Nullable
  public UserBean getCurrentUser() {
    List<UserBean> all = DatabaseManager.getInstance().getMusicRecordDao().getAll();
    // Returns null when the dao holds no rows; otherwise it returns the first row, matching the
    // single row left by saveUserBean.
    if (CollectionUtil.collectionIsEmpty(all)) {
      return null;
    }
    return all.get(0);
  }


}
