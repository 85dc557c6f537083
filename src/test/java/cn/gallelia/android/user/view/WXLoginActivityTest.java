/*
 * Checks WeChat login on a device without the WeChat app. doWxLogin reports this by toast, fails
 * the callback and starts nothing, and WXLoginActivity opened directly shows the same toast
 * without logging in or finishing. The second test gets a code from StubServer's authorize
 * endpoint and feeds it to the login view model. It then checks the login request's fields and the
 * offer to bind a mobile.
 */
package cn.gallelia.android.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.wechat.WeChatConfig;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ResultCallback;
import cn.gallelia.android.user.UserTestSupport;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXLoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
    }

    @Test
    public void withoutWeChatTheLoginSaysSoAndGoesNoFurther() {
        StringBuilder result = new StringBuilder();
        AppUserInfo.getInstance().doWxLogin(app, new ResultCallback() {
            @Override
            public void onSucceed() {
                result.append("succeed");
            }

            @Override
            public void onFail() {
                result.append("fail");
            }
        });
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("fail", result.toString());
        // No activity was queued, so the flow stopped at the check for an installed app.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Opened directly, the screen asks WeChat only when it is there.
        WXLoginActivity activity = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUserInfo.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    /**
     * Past WeChat (which the SDK finds missing here): the code WeChat hands over, from its sign-in service for the
     * account on the device, logs a new account in on the login screen, which then offers binding a mobile.
     */
    @Test
    public void weChatsCodeLogsANewAccountInAndBindingAMobileIsOffered() throws Exception {
        // A plain HTTP POST to StubServer returns an authorization code for openid o-leo-mum and
        // the configured app id, the value WeChat would hand back.
        HttpURLConnection authorize = (HttpURLConnection) new URL(StubServer.BASE + "/api/sns/authorize?openid=o-leo-mum&appid="
                + WeChatConfig.appId).openConnection();
        authorize.setRequestMethod("POST");
        // The reply body is JSON, and its code field is read.
        String code = JSON.parseObject(new String(authorize.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code");

        UserSimpleLoginActivity login = Robolectric.buildActivity(UserSimpleLoginActivity.class).setup().get();
        // Calls the view model directly with login type 2, which reaches the server as
        // account_type.
        login.loginViewModel.handleWeChatAuthCode(login, code, 2);
        UserTestSupport.await(() -> AppUserInfo.getInstance().isLogin());
        // The first logged login request holds the parameters the view model sent.
        JSONObject sent = UserTestSupport.requests("POST user/login").get(0).getJSONObject("params");
        assertEquals("2", sent.getString("account_type"));
        assertEquals("o-leo-mum", sent.getString("third_open_id"));
        // The new account has no mobile yet, so the next started screen is the mobile binding one.
        assertEquals(AccountBindMobileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
