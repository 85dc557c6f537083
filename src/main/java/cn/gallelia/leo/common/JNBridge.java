/*
 * Bridges a web page and the app in both directions. Page script calls the methods marked
 * @JavascriptInterface, and the static notify helpers call back into the page by loading
 * javascript: URLs through a WebViewProxy. Bridge calls arrive off the main thread, so requests
 * that touch the host's views hop there with runOnUiThread; several act only when the host is a
 * WebViewActivity. The share flow parses the page's JSON and may pause to fetch slogans
 * asynchronously, re-entering doShare with the updated JSON. Methods that use webViewProxy have no
 * effect with the Context-only constructor, which leaves it null.
 */
package cn.gallelia.leo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import cn.gallelia.android.course3.anim.ShareResultDialog;
import cn.gallelia.android.course3.model.bean.TeacherComment;
import cn.gallelia.android.course3.ui.C3ShareActivity;
import cn.gallelia.android.course3.ui.ChildrenLockDialog;
import cn.gallelia.android.course3.viewmodel.ShareViewModel;
import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.UserBean;
import cn.gallelia.android.opPage.view.NewsDetailActivity;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.view.AccountBindWxActivity;
import cn.gallelia.android.user.viewmodel.WeChatPayViewModel;
import cn.gallelia.android.wxapi.view.SubscribeMessageHandlerActivity;
import cn.gallelia.common.view.web.proxy.WebViewProxy;
import cn.gallelia.framework.service.AudioServiceManager;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.share.bean.ShareSlogan;
import cn.gallelia.statistic.StatisticManager;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.utils.ViewUtils;

import app.net.ApiEndpoints;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JNBridge {
    private VoiceRecordListener voiceRecorder;

    /**
     * 准备分享的slogan。
     *
     * @param actionType 分享类型
     * @param obj        h5传过来的分享内容
     * @param builder    shareEntity
     * @return 是否继续进行之前逻辑，包含具体参数设置等。
     */
    private boolean prepareSlogans(String actionType, final JSONObject obj, ShareEntity.Builder builder) {
        // Returns true to let doShare continue, false when an asynchronous slogan fetch will call
        // doShare again. With no slogans key in the JSON, optString yields the marker "empty", so
        // the fetch starts. Its callback writes the serialized list or "noslogan" into the same
        // JSONObject and re-enters doShare. On that second pass the value is no longer "empty", so
        // it goes to parseList.
        try {
            final ShareViewModel vm = new ShareViewModel((Application) context.getApplicationContext());
            if (!vm.hasSlogan(actionType)) {
                return true;
            }
            String slogans = obj.optString("slogans", "empty");
            if ("empty".equals(slogans)) {
                if ("noslogan".equals(slogans)) {
                    return true;
                }
                vm.getShareSlogan(actionType, msg -> {
                    try {
                        // A non-list result and an empty list both become the "noslogan" marker,
                        // so the second pass never starts another fetch.
                        if (!(msg.obj instanceof ArrayList)) {
                            obj.put("slogans", "noslogan");
                            doShare(obj.toString());
                            return true;
                        }
                        ArrayList<ShareSlogan> loadedSlogans = (ArrayList<ShareSlogan>) msg.obj;
                        if (loadedSlogans.size() == 0) {
                            obj.put("slogans", "noslogan");
                            doShare(obj.toString());
                            return true;
                        }
                        obj.put("slogans", ShareSlogan.CREATOR.toJson(loadedSlogans));
                        doShare(obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                });
                return false;
            }

            builder.setSlogans(ShareSlogan.CREATOR.parseList(slogans));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Null when the Context-only constructor was used.
     */
    WebViewProxy webViewProxy;
    /**
     * The host; several bridge methods act only when it is a WebViewActivity.
     */
    private Context context;

    public JNBridge(Context context) {
        this.context = context;
    }

    public JNBridge(Activity activity, WebViewProxy activityWebViewProxy) {
        this.context = activity;
        this.webViewProxy = activityWebViewProxy;
    }

    /**
     * Calls a page function with one single-quoted string argument, or none when StringUtils
     * reports param empty. For example, param it's gives javascript:fn('it\'s'). Failures building
     * or loading the URL are printed and swallowed.
     */
    public static void callJs(WebViewProxy webView, String jsMethod, String param) {
        if (webView == null) return;
        try {
            String jsUrl;
            if (!StringUtils.isEmpty(param)) {
                // escape backslashes first so the quote escape cannot be undone
                param = param.replace("\\", "\\\\").replace("'", "\\'");
                jsUrl = String.format("javascript:%s('%s')", jsMethod, param);
            } else {
                jsUrl = String.format("javascript:%s()", jsMethod);
            }
            webView.loadUrl(jsUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like callJs, but inserts param unquoted, so it must already be a JavaScript expression such
     * as an object literal or a number. Every URL is logged at error level. Example:
     * notifyShareResult(proxy, 1, 2) loads javascript:doShareCallBack({code: 1, channel: 2}).
     */
    private static void callJsLogged(WebViewProxy webView, String jsMethod, @Nullable String param) {
        if (webView == null) return;
        try {
            String jsUrl;
            if (!TextUtils.isEmpty(param)) {
                jsUrl = String.format("javascript:%s(%s)", jsMethod, param);
            } else {
                jsUrl = String.format("javascript:%s()", jsMethod);
            }
            Logger.error("JNBridge", "load url: " + jsUrl);
            webView.loadUrl(jsUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyLoginResult(WebViewProxy proxy, int isLoginSuccess) {
        callJsLogged(proxy, "loginCallBack", String.format("{code: %s}", isLoginSuccess));
    }

    /**
     * Goes through callJs, so the page receives the string '0' or '1', while notifyWechatPay sends
     * a bare number.
     */
    static void notifyParentalGate(WebViewProxy proxy, int isPermit) {
        // 0--false 1--true;
        callJs(proxy, "showParentalGateCallback", String.valueOf(isPermit));
    }

    public static void notifyShareResult(WebViewProxy proxy, int isDoShareSuccess, int shareChannel) {
        callJsLogged(proxy, "doShareCallBack", String.format("{code: %s, channel: %s}", isDoShareSuccess, shareChannel));
    }

    public static void notifyWechatPay(WebViewProxy proxy, int isWeChatPaySuccess) {
        callJsLogged(proxy, "wechatPayCallback", String.valueOf(isWeChatPaySuccess));
    }

    /**
     * The empty param makes callJs emit a call with no arguments, such as
     * javascript:viewDealloc().
     */
    public static void notifyViewDealloc(WebViewProxy proxy) {
        callJs(proxy, "viewDealloc", "");
    }

    public static void notifyViewEnterBackground(WebViewProxy proxy) {
        callJs(proxy, "viewDidEnterBackground", "");
    }

    public static void notifyViewEnterForeground(WebViewProxy proxy) {
        callJs(proxy, "viewDidEnterForeground", "");
    }

    //webview activity 是否需要显示header
    @JavascriptInterface
    public boolean judgeShowHeader() {
        return false;
    }

    // 关闭当前webview
    @JavascriptInterface
    public void dismiss() {
        // Finishing has to run on the UI thread; hosts other than WebViewActivity ignore the
        // request.
        if (context instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) context;
            activity.runOnUiThread(activity::finish);
        }
    }

    @JavascriptInterface
    public void doShare(String shareObj) {
        try {
            // Needs an existing web view and non-empty JSON. Any exception in the whole method,
            // such as malformed JSON, is swallowed without a trace.
            if (context == null || webViewProxy.getWebView() == null) {
                return;
            }
            if (TextUtils.isEmpty(shareObj)) return;
            final JSONObject obj = new JSONObject(shareObj);
            final int posterId = obj.optInt("posterID");
            // A non-zero posterID opens the poster screen instead of the normal share. lessonId
            // must parse as a long; otherwise the exception ends the request.
            if (posterId != 0) {  // 使用海报分享
                String qr = obj.optString("qr");
                String lid = obj.optString("lessonId");
                long lessonId = Long.parseLong(lid);
                C3ShareActivity.Companion.enter((Activity) context, lessonId, posterId, qr, 5);
                return;
            }
            String url = obj.optString("url");
            // The placeholder becomes the local user's id, or 0 when no user is stored; for
            // example uid={{user_id}} with user 42 becomes uid=42.
            if (url.contains("{{user_id}}")) {
                final UserBean user = AppUserInfo.getInstance().getUserFromLocal();
                if (user != null) {
                    int uid = user.getId() == 0 ? 0 : user.getId();
                    url = url.replace("{{user_id}}", uid + "");
                } else {
                    url = url.replace("{{user_id}}", "0");
                }
            }
            // A missing channel defaults to -1 and aborts. Channel 0 takes the award flow and any
            // positive value goes to startShare.
            final int channel = obj.optInt("channel", -1);
            if (channel < 0) {
                return;
            }
            String actionType = obj.optString("actionType", "成长报告");
            ShareEntity.Builder builder = new ShareEntity.Builder();
            builder.setImgUrl(obj.optString("imgUrl"));
            builder.setTitle(obj.optString("title"));
            builder.setDescription(obj.optString("description"));
            builder.setUrl(url);
            builder.setCourseId(obj.optString("courseId"));
            builder.setLessonId(obj.optString("lessonId"));
            builder.setUnlockType(actionType);
            // False means the slogan fetch has started and will call doShare again with slogans
            // filled in, so this pass stops.
            if (!prepareSlogans(actionType, obj, builder)) {
                return;
            }
            //小程序分享
            String miniId = obj.optString("miniId");
            if (!TextUtils.isEmpty(miniId)) {
                builder.setType("mini_program");
                String path = obj.optString("path");
                // The mini-program release type depends only on whether ApiEndpoints reports the
                // production environment.
                int miniReleaseType = !ApiEndpoints.isProdEnv() ? 2 : 0;
                builder.setMiniPath(path);
                builder.setMiniType(miniReleaseType);
                builder.setMiniId(miniId);
            }

            final ShareEntity entity = builder.build();
            // Only a WebViewActivity host opens a share screen; the point value is read only for
            // the award flow.
            if (context instanceof WebViewActivity) {
                final WebViewActivity activity = (WebViewActivity) context;
                activity.runOnUiThread(() -> {
                    if (channel == 0) {
                        int point = obj.optInt("point", 0);
                        ShareHandlerActivity.startAward(activity, entity, point);
                    } else {
                        ShareHandlerActivity.startShare(activity, entity, channel);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    @JavascriptInterface
    public void doSubscribeMessage(int actionType) {
        // Only a WebViewActivity host starts the subscription screen, and it is started without a
        // UI-thread hop.
        if (context instanceof WebViewActivity) {
            SubscribeMessageHandlerActivity.start(context, false, actionType);
        }
    }

    @JavascriptInterface
    public void goToLogin() {
        // The outer check lets any Activity post the runnable, but only a WebViewActivity opens
        // login.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebViewActivity) {
                        ((WebViewActivity) context).openLoginAct();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void linkWechat() {
        // Starts the bind screen from whatever context the bridge holds, with no host-type check.
        context.startActivity(new Intent(context, AccountBindWxActivity.class));
    }

    @JavascriptInterface
    public void mediaPlay() {
        if (webViewProxy == null || webViewProxy.getWebView() == null) {
            return;
        }

        // Uses the web view's own context rather than the stored one; the script is posted only
        // when that context is an Activity.
        final Context context = webViewProxy.getWebView().getContext();
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The injected script starts the first video element on the page and does
                        // nothing if there is none.
                        webViewProxy.loadUrl("javascript:( function(){" +
                                "                var videos = document.getElementsByTagName('video');" +
                                "                if (videos && videos[0]) {" +
                                "                    videos[0].play();" +
                                "                };" +
                                "            })()");
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void onDataLoadFinish() {
        try {
            if (context == null || webViewProxy.getWebView() == null) {
                return;
            }
            // Assumes a NewsDetailActivity host; any other host throws a ClassCastException that
            // is caught and printed.
            NewsDetailActivity activity = (NewsDetailActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showContentView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @JavascriptInterface
    public void onPayFinished(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt turns a missing payType or code into 0, which ends the call.
            // AppUserInfo.getAppUserInfo is called only when both are non-zero.
            int pay = jsonObject.optInt("payType");
            int status = jsonObject.optInt("code");
            if (pay == 0 || status == 0) {
                return;
            }
            AppUserInfo.getInstance().getAppUserInfo(context, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPhotoPicker() {
        // A page call with no argument uses false for isSingle.
        openPhotoPicker(false);
    }

    @JavascriptInterface
    public void openPhotoPicker(final boolean isSingle) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebViewActivity) context).selectPhoto(isSingle);
                }
            });
        }
    }

    @JavascriptInterface
    public void openUserGrowthPoster() {
        if (context instanceof Activity) {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebViewActivity) {
                        ((WebViewActivity) context).openUserGrowthPoster();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setScreenFull() {
        try {
            if (context == null || webViewProxy.getWebView() == null) {
                return;
            }
            // Casts to WebViewActivity, and any other host throws into the catch. The full-screen
            // flag and the hidden navigation bar are both applied on the UI thread.
            WebViewActivity activity = (WebViewActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setIsFullScreen(true);
                    ViewUtils.hideNavigationBar(activity);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @JavascriptInterface
    public void setScreenHoriz() {
        Log.d("JNBridge", "setScreenHoriz");
        try {
            if (context == null || webViewProxy.getWebView() == null) {
                return;
            }
            // Uses the same host cast as setScreenFull; the orientation change itself is left to
            // requestScreenLandScape.
            WebViewActivity activity = (WebViewActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestScreenLandScape();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @JavascriptInterface
    public void sharingLearningReportsSuccessful(String data) {
        try {
            if (context == null || webViewProxy.getWebView() == null) {
                return;
            }
            if (TextUtils.isEmpty(data)) return;
            JSONObject obj = new JSONObject(data);
            // Missing numbers default to 0 and a missing shareMsg to an empty string. The dialog
            // is shown on the UI thread through the activity's support fragment manager, tagged
            // with this class's simple name.
            final int totalPoints = obj.optInt("totalPoints");
            final int points = obj.optInt("points");
            final int extraPoints = obj.optInt("extraPoints");
            final String shareMsg = obj.optString("shareMsg");
            if (context instanceof WebViewActivity) {
                final WebViewActivity activity = (WebViewActivity) context;
                activity.runOnUiThread(() -> {
                    ShareResultDialog dialog = ShareResultDialog.Companion.create(
                            totalPoints, points, extraPoints, shareMsg);
                    dialog.show(activity.getSupportFragmentManager(), JNBridge.class.getSimpleName());
                });
            }

        } catch (Exception ignored) {
        }
    }

    @JavascriptInterface
    public void showParentalGate() {
        if (context instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) context;
            activity.runOnUiThread(() -> {
                // The callback holds this bridge so the dialog's permit or deny result reaches the
                // page through notifyParentalGate.
                ChildrenLockDialog.showChildrenLock(activity, new ParentalGateCallback(JNBridge.this));
            });
        }
    }

    @JavascriptInterface
    public void startRecordVoice(String isNext, long countdown, long fileSingCount, int mode) {
        // Forwards with mode moved ahead of countdown to match VoiceRecordListener; with no
        // listener set, the request is ignored.
        if (voiceRecorder != null) {
            voiceRecorder.onRecordStart(isNext, mode, countdown, fileSingCount);
        }
    }

    @JavascriptInterface
    public void stopMusicPlayer() {
        AudioServiceManager.resume();
        AudioServiceManager.unbindAll(context);
    }

    @JavascriptInterface
    public void stopRecordVoice() {
        if (voiceRecorder != null) {
            voiceRecorder.onRecordStop();
        }
    }

    /**
     * Receives the page's recording requests; onRecordStart takes them in the order isNext, mode,
     * countdown, fileSingCount.
     */
    public interface VoiceRecordListener {
        void onRecordStart(String isNext, int mode, long countdown, long fileSingCount);

        void onRecordStop();
    }

    @JavascriptInterface
    public void trackEvent(String data) {
        try {
            // Expects the keys en and params; params is passed on as a string, empty when missing.
            // Malformed JSON is printed and ignored.
            JSONObject obj = new JSONObject(data);
            StatisticManager.getInstance().trackJson(obj.optString("en"), obj.optString("params"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void tutorReviewWasRead(String commentID) {
        // commentID must be a decimal long; otherwise Long.parseLong throws out of this method.
        TeacherComment.saveJNBridgeCommentId(Long.parseLong(commentID));
    }

    @JavascriptInterface
    public void userProfile() {

        String result;
        // The reply always goes through callJs, so the page gets the JSON text as a quoted string
        // argument, such as userProfileCallback('{"uid": 0}') when logged out.
        boolean isLogin = AppUserInfo.getInstance().isLogin();
        if (!isLogin) {
            result = "{\"uid\": 0}";
        } else {
            JSONObject jsonObject = new JSONObject();
            // Logged in with no stored user yields an empty object. A JSONException part way
            // leaves only the fields already put.
            UserBean user = AppUserInfo.getInstance().getUserFromLocal();
            if (user != null) {
                try {
                    jsonObject.put("weChatName", user.getWeChatName());
                    jsonObject.put("uid", user.getId());
                    jsonObject.put("photo", user.getPhoto());
                    jsonObject.put("name", user.getName());
                    jsonObject.put("mobile", user.getMobile());
                    List<BabyBean> babyList = AppUserInfo.getInstance().getBabyList();
                    // Only the first baby in the list is reported, and only when the list is
                    // non-empty.
                    if (babyList != null && babyList.size() > 0) {
                        BabyBean babyBean = babyList.get(0);
                        if (babyBean != null) {
                            jsonObject.put("firstBabyPhoto", babyBean.getPhoto());
                            jsonObject.put("firstBabyName", babyBean.getName());
                            jsonObject.put("firstBabyBirth", babyBean.getBirthday());
                        }
                    }
                    jsonObject.put("bizStatus", AppUserInfo.getInstance().getUserCourseState());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result = jsonObject.toString();
        }
        callJs(webViewProxy, "userProfileCallback", result);
    }

    @JavascriptInterface
    public void wechatPay(String data) {
        // Without WeChat installed, the user gets a toast and no payment is requested. Otherwise
        // data must parse as an Integer; a parse failure is printed and ignored.
        if (!WxApiManager.getInstance().getApi().isWXAppInstalled()) {
            ToastUtil.showShortToast(context, "请使用安装了微信的设备进行操作");
        } else {
            try {
                WeChatPayViewModel.getInstance().requestWeChatPay(Integer.valueOf(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
