package cn.gallelia.android.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.ApiEndpoints;
import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.leo.LeoApplication;
import cn.gallelia.statistic.StatisticManager;
import cn.gallelia.utils.PrivacyTools;
import stubserver.StubServer;

/**
 * What the account tests need of the app around them: the privacy agreement signed, the HTTP
 * client, the statistics and the Flutter engine set up as the app does at start, a
 * fresh stub server, and nobody logged in.
 */
public final class UserTestSupport {
    private UserTestSupport() {
    }

    public static void setUp(Application app) {
        PrivacyTools.setPrivacySigned(app, true);
        // The Flutter engine that the start sets up once the agreement is signed: a login is told to its pages.
        ((LeoApplication) app).initFlutterBoost();
        StatisticManager.init(new StatisticManager.Builder().setContext(app).setBaseUrl(ApiEndpoints.actUrl)
                .setAppId("gallelia").setChannelId("test").setAuthToken("")
                .setUserAgent(ActivityHelper.ImmersiveHelper.getUserAgent()).setStaticParams("platform=2"));
        StubServer.reset();
        // Stores outlive a Robolectric test where the app would start logged out.
        AppUserInfo.getInstance().clearUserInfo();
    }

    /** Idles the main looper until the condition holds (requests run on Rx's io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing the text, or null. */
    public static android.view.View findText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The requests the stub server got under the key, e.g. "POST user/login_sms_code", newest last. */
    public static List<com.alibaba.fastjson.JSONObject> requests(String key) {
        List<com.alibaba.fastjson.JSONObject> found = new ArrayList<>();
        for (Object request : StubServer.db().getJSONArray("requests")) {
            if (key.equals(((com.alibaba.fastjson.JSONObject) request).getString("key"))) {
                found.add((com.alibaba.fastjson.JSONObject) request);
            }
        }
        return found;
    }

    /**
     * An account on the stub server (under key, usually its mobile) that has logged in: its token
     * is known to the server and the app keeps the login, as after a login screen.
     */
    public static void signIn(String key, com.alibaba.fastjson.JSONObject user) {
        StubServer.db().getJSONObject("users").put(key, user);
        StubServer.db().getJSONObject("tokens").put("token-" + key, key);
        AppUserInfo.getInstance().saveUserInfo(com.alibaba.fastjson.JSON.parseObject(new com.alibaba.fastjson.JSONObject()
                .fluentPut("user", user).fluentPut("token", "token-" + key).toJSONString(), UserInfo.class));
    }

    /** The SMS code the stub server last sent for the purpose ("" for login codes) and number. */
    public static String smsCode(String purpose, String mobile) {
        return StubServer.db().getJSONObject("sms").getString(purpose.isEmpty() ? mobile : purpose + ":" + mobile);
    }
}
