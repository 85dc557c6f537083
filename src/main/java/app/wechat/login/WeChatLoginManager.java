/*
 * Runs WeChat login. attachCallback stores a listener and sends the login request, and WeChat's
 * reply later arrives at onWeChatResponse. A successful auth code is exchanged for an access token
 * and open id, which go to the user repository's WeChat login. That result ends in the listener's
 * onSuccess or onFailure. Each asynchronous step re-reads the shared listener field, so replacing
 * it mid-flow redirects the outcome. Other helpers fetch user info or tokens tied to an activity,
 * and bind a subscribe-message reply to the account.
 */
package app.wechat.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.api.RecentLoginStore;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.RxHelper;
import cn.gallelia.share.WxApiManager;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.logging.Logger;
import app.wechat.WeChatLoginCallback;
import app.wechat.api.WeChatApiClient;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WeChatLoginManager {
    /**
     * Set by attachCallback; attaching again replaces the previous listener rather than adding to
     * it.
     */
    private WeChatLoginCallback callback;
    private WeChatApiClient apiClient = WeChatApiClient.getInstance();
    /**
     * Set only by the activity constructor, so the shared getInstance object leaves it null; the
     * weak reference keeps the manager from holding the activity alive.
     */
    private WeakReference<RxAppCompatActivity> activityRef;

    /**
     * Created on the first getInstance call through the no-argument constructor, so it has no
     * activity.
     */
    private static class InstanceHolder {
        static WeChatLoginManager instance = new WeChatLoginManager();
    }

    public static WeChatLoginManager getInstance() {
        return InstanceHolder.instance;
    }

    WeChatLoginManager() {
    }

    /**
     * 获取 AccessToken
     *
     * @param code 授权时，微信回调给开发者的票据
     */
    private void fetchAccessToken(String code, DisposableObserver<String> observer) {
        // Subscribes on the IO scheduler with no observeOn, so the observer's methods, and the
        // listener calls inside them, run on a background thread.
        apiClient.fetchAccessToken(code).subscribeOn(Schedulers.io()).subscribeWith(observer);
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken 接口调用凭证
     * @param openId      普通用户的标识，对当前开发者帐号唯一
     */
    public void fetchUserInfo(String accessToken, String openId, DisposableObserver<String> observer) {
        // Does nothing when no activity was given or the activity has been collected, and the
        // observer then receives no events at all.
        if (activityRef != null && activityRef.get() != null) {
            apiClient.fetchUserInfo(accessToken, openId).compose(RxHelper.<String>io_main(activityRef.get())).subscribeWith(observer);
        }
    }

    public void requestAccessToken(String gettoken, DisposableObserver<String> observer) {
        // The token code is written to the debug log before the request is made.
        Logger.debug(WeChatLoginManager.class.getSimpleName(), "gettoken:" + gettoken);
        if (activityRef != null && activityRef.get() != null) {
            apiClient.fetchAccessToken(gettoken).compose(RxHelper.<String>io_main(activityRef.get())).subscribeWith(observer);
        }
    }

    /**
     * Sends the open id, scene and template id from the reply to the account binding call on the
     * IO scheduler; results are ignored and errors are only printed.
     */
    public void subscribeMessage(final SubscribeMessage.Resp resp) {
        UserRepository.getInstance().bindAccount(resp.openId, resp.scene, resp.templateID)
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<BaseResultEntity>() {
                    @Override
                    public void onNext(@NonNull BaseResultEntity baseResultEntity) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 处理微信登录回调
     */
    public void onWeChatResponse(BaseResp baseResp) {
        // Replies of any other command type are ignored, as are all replies when no listener is
        // attached.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) return;
        // This local copy guards the check here, but the observer below reads the field again, so
        // it reports to whichever listener is attached when the token reply arrives.
        WeChatLoginCallback callback = this.callback;
        if (callback == null) return;
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast holds because the type check above limits this path to send-auth replies.
            String code = ((SendAuth.Resp) baseResp).code;
            fetchAccessToken(code, new DisposableObserver<String>() {
                @Override
                public void onError(@NonNull Throwable e) {
                    if (WeChatLoginManager.this.callback != null) {
                        WeChatLoginManager.this.callback.onFailure("微信登录失败：获取微信临时token失败");
                    }
                }

                @Override
                public void onNext(String response) {
                    Logger.debug(getClass().getSimpleName(), "微信返回数据：");
                    try {
                        JSONObject json = new JSONObject(response);
                        String accessToken = json.optString("access_token");
                        String openId = json.optString("openid");
                        // A reply missing either the token or the open id counts as a WeChat
                        // error; getInt throws when errcode is absent, which lands in the catch
                        // and reports the generic failure.
                        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                            if (WeChatLoginManager.this.callback != null) {
                                WeChatLoginManager.this.callback.onFailure("微信登录失败，错误码：" + json.getInt("errcode"));
                            }
                        } else if (WeChatLoginManager.this.callback != null) {
                            // Only a reply with both a token and an open id reaches the account
                            // login.
                            bindAccount(openId, accessToken, WeChatLoginManager.this.callback);
                        }
                    } catch (Exception e) {
                        if (WeChatLoginManager.this.callback != null) {
                            WeChatLoginManager.this.callback.onFailure("微信登录失败");
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // The local listener was checked at the top, so any non-OK error code reports a
            // failure here.
            if (callback != null) {
                callback.onFailure("微信登录失败");
            }
        }
    }

    private void bindAccount(String openId, String accessToken, final WeChatLoginCallback callback) {
        // The repository call takes a callback instead of returning an Observable, and its reply
        // decides between success and failure.
        UserRepository.getInstance().loginWithWeChat(2, openId, accessToken, new UserRepository.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // 设置检测微信是否已经绑定 true
                RecentLoginStore.setNeedCheckWxBinded(true, true);
                if (callback != null) {
                    try {
                        // A reply containing the merge key is passed whole to onFailure as the
                        // message, and the bind result is not saved.
                        if (JSON.parseObject(data).containsKey(UserRepository.allowMergeKey)) {
                            callback.onFailure(data);
                            return;
                        }
                    } catch (Exception exp) {
                        Logger.error("WXEntryVM", "", exp);
                    }
                    // 保存微信绑定的结果
                    if (!TextUtils.isEmpty(data)) {
                        AppUserInfo.getInstance().saveWeChatBindResult(data);
                    }
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A null throwable produces no callback at all.
                if (callback != null && throwable != null) {
                    callback.onFailure(throwable.getMessage());
                }
            }
        });
    }

    public void attachCallback(WeChatLoginCallback callback) {
        this.callback = callback;
        // The listener is stored before the request is sent, so it is already in place when the
        // reply comes back.
        WxApiManager.getInstance().sendLoginRequest();
    }

    public void onShareResult(int scene, String templateId) {
        // Passes the scene and template id straight to the subscribe-message request.
        WxApiManager.getInstance().sendSubscribeRequest(scene, templateId);
    }

    /**
     * Chains to the no-argument constructor, then keeps the activity weakly for the activity-bound
     * requests in fetchUserInfo and requestAccessToken.
     */
    public WeChatLoginManager(RxAppCompatActivity activity) {
        this();
        activityRef = new WeakReference<>(activity);
    }

}
