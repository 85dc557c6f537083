/*
 * Drives the SMS login screen under Robolectric by opening it through AppUserInfo.doLeoLogin,
 * filling the phone and code fields and clicking its buttons. The tests then check the toasts,
 * AppUserInfo's login state, the users table in StubServer.db() and the outcome text the callback
 * recorded. UserTestSupport.setUp runs before each test, and await polls until an asynchronous
 * server reply shows up as a toast or a logged request. The steps must run in order: requestCode
 * first, so that UserTestSupport.smsCode can find an issued code, then login.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ResultCallback;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeoSMSLoginActivityTest {
    private Application app;
    /**
     * Holds the callback outcomes as text. One success reads "succeed", and a second call would
     * add to the string, so the back-press test can show the callback ran once.
     */
    private final StringBuilder result = new StringBuilder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test; the assertions below rely on it leaving nobody logged in and no
        // register request logged.
        UserTestSupport.setUp(app);
    }

    /** Opens the screen as AppUserInfo.doLeoLogin does, with a callback that records the outcome. */
    private LeoSMSLoginActivity open() {
        AppUserInfo.getInstance().doLeoLogin(app, new ResultCallback() {
            @Override
            public void onSucceed() {
                result.append("succeed");
            }

            @Override
            public void onFail() {
                result.append("fail");
            }
        });
        // doLeoLogin only queues an activity start. The queued intent is taken from the shadow
        // application and built here, so the screen gets the extras that call put on it.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LeoSMSLoginActivity.class, started).setup().get();
    }

    private void requestCode(LeoSMSLoginActivity activity, String mobile) {
        activity.<EditText>findViewById(ViewIds.etPhone).setText(mobile);
        activity.findViewById(ViewIds.btCode).performClick();
        // Blocks until the code-sent toast appears, so a following smsCode lookup finds the code
        // the server issued for this number.
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void login(LeoSMSLoginActivity activity, String code) {
        activity.<EditText>findViewById(ViewIds.etCode).setText(code);
        // The agreement box must be ticked: without it the login click only shows the agreement
        // toast and sends nothing, as the second test shows.
        activity.<CheckBox>findViewById(ViewIds.checkbox).setChecked(true);
        activity.findViewById(ViewIds.btLogin).performClick();
    }

    @Test
    public void aNewNumberRegistersWithTheSmsCodeAndLogsIn() {
        LeoSMSLoginActivity activity = open();
        requestCode(activity, "13900000002");
        // This number is not in the users table, so its code is issued under purpose "register",
        // and logging in with it creates the account.
        login(activity, UserTestSupport.smsCode("register", "13900000002"));
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(AppUserInfo.getInstance().isLogin());
        assertEquals("13900000002", AppUserInfo.getInstance().getUserFromLocal().getMobile());
        assertTrue(StubServer.db().getJSONObject("users").containsKey("13900000002"));
        assertEquals("succeed", result.toString());
        // Advances the main looper by 600 ms so any delayed finish runs before isFinishing is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAgreementAShortCodeOrAWrongCodeLogsNobodyIn() {
        LeoSMSLoginActivity activity = open();
        requestCode(activity, "13900000003");
        String code = UserTestSupport.smsCode("register", "13900000003");

        activity.<EditText>findViewById(ViewIds.etCode).setText(code);
        activity.findViewById(ViewIds.btLogin).performClick();
        // With the box unchecked the click stops at the agreement toast, and no register request
        // reaches the server.
        assertEquals("请选阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(UserTestSupport.requests("POST user/register").isEmpty());

        // Fewer than six digits leave the login button off.
        activity.<EditText>findViewById(ViewIds.etCode).setText("12345");
        assertFalse(activity.findViewById(ViewIds.btLogin).isEnabled());

        // Picks a six-digit code that surely differs from the real one: if the real code is 999999
        // this gives 999998, otherwise 999999.
        String wrong = code.equals("999999") ? "999998" : "999999";
        login(activity, wrong);
        // Waits for the register request and a third toast (code sent, agreement, then the
        // server's refusal) before checking that nothing changed.
        await(() -> !UserTestSupport.requests("POST user/register").isEmpty() && ShadowToast.shownToastCount() > 2);
        // The wrong code did reach the server as sms_code, so the refusal came from the server's
        // check and not from a local one.
        assertEquals(wrong, UserTestSupport.requests("POST user/register").get(0).getJSONObject("params").getString("sms_code"));
        assertFalse(AppUserInfo.getInstance().isLogin());
        assertFalse(StubServer.db().getJSONObject("users").containsKey("13900000003"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typingTheCodeLeavesTheSendButtonOffDuringTheCountdown() {
        LeoSMSLoginActivity activity = open();
        requestCode(activity, "13900000004");
        activity.<EditText>findViewById(ViewIds.etCode).setText("123456");
        // Typing six digits enables login, but it must not re-enable the send button while the
        // countdown started by requestCode runs.
        assertFalse(activity.findViewById(ViewIds.btCode).isEnabled());
        assertTrue(activity.findViewById(ViewIds.btLogin).isEnabled());
    }

    @Test
    public void leavingTheScreenFailsThePendingLoginOnce() {
        LeoSMSLoginActivity activity = open();
        // Backing out fails the pending callback at once, with no server call involved.
        activity.onBackPressed();
        assertEquals("fail", result.toString());
        // The callback was used up: a later login result reaches nobody.
        AppUserInfo.getInstance().update(null, AppUserInfo.LOGIN_SUCCESS);
        // Still a single "fail": the LOGIN_SUCCESS update added nothing.
        assertEquals("fail", result.toString());
        assertTrue(activity.isFinishing());
    }
}
