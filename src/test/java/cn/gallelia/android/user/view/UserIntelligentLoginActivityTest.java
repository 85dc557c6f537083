/*
 * Covers phone login from the simple chooser. The chooser's phone button starts
 * UserIntelligentLoginActivity with logintype 1; type 3 shows the password tab and type 1 the SMS
 * tab. setUp seeds MOBILE with name Bo and password secret1, and open ticks the agreement box
 * before any input. A password login finishes the screen and goes on to AccountBindWxActivity. An
 * SMS login starts UserVerifyCodeActivity, whose code dialog logs in with the code issued under
 * the empty purpose.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserIntelligentLoginActivityTest {
    private static final String MOBILE = "13900000004";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        StubServer.db().getJSONObject("users").put(MOBILE, new JSONObject().fluentPut("id", 4)
                .fluentPut("mobile", MOBILE).fluentPut("user_name", "Bo").fluentPut("password", "secret1"));
    }

    private UserIntelligentLoginActivity open(int loginType) {
        Intent intent = new Intent(app, UserIntelligentLoginActivity.class).putExtra("logintype", loginType);
        UserIntelligentLoginActivity activity = Robolectric.buildActivity(UserIntelligentLoginActivity.class, intent).setup().get();
        // The agreement box of the phone page.
        activity.findViewById(ViewIds.checkbox).performClick();
        return activity;
    }

    @Test
    public void theChooserLeadsToPhoneLoginByPasswordOrBySmsCode() {
        UserSimpleLoginActivity chooser = Robolectric.buildActivity(UserSimpleLoginActivity.class).setup().get();
        chooser.findViewById(ViewIds.bt_phone_login).performClick();
        Intent phone = shadowOf(app).getNextStartedActivity();
        assertEquals(UserIntelligentLoginActivity.class.getName(), phone.getComponent().getClassName());
        // getIntExtra's default of 0 would show up here if the extra were missing.
        assertEquals(1, phone.getIntExtra("logintype", 0));

        // Password: type 3 opens the password tab.
        UserIntelligentLoginActivity login = open(3);
        View passwordView = login.findViewById(ViewIds.password_login_view);
        // Both tabs are in the layout, so fields are looked up inside the password view; the SMS
        // tab has its own bw_et_phone_sms field.
        passwordView.<EditText>findViewById(ViewIds.bw_et_phone).setText(MOBILE);
        passwordView.<EditText>findViewById(ViewIds.et_pwd).setText("secret1");
        passwordView.findViewById(ViewIds.login).performClick();
        // An effectively final copy for the lambda below, because login is reassigned later.
        UserIntelligentLoginActivity passwordLogin = login;
        await(() -> AppUserInfo.getInstance().isLogin() && passwordLogin.isFinishing());
        assertEquals("Bo", AppUserInfo.getInstance().getAppUserName());
        // No WeChat is bound to the account yet, so binding it is offered next.
        assertEquals(AccountBindWxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // SMS code: an 11-digit number asks for a code, and the code screen logs in with it.
        AppUserInfo.getInstance().clearUserInfo();
        // The user was cleared just above, so the isLogin wait below can only be met by this SMS
        // login.
        login = open(1);
        login.findViewById(ViewIds.sms_login_view).<EditText>findViewById(ViewIds.bw_et_phone_sms).setText(MOBILE);
        // Waits for both the code and the started verify screen. peek leaves the intent on the
        // queue for the next line to take.
        await(() -> UserTestSupport.smsCode("", MOBILE) != null && shadowOf(app).peekNextStartedActivity() != null);
        Intent verify = shadowOf(app).getNextStartedActivity();
        UserVerifyCodeActivity verifyActivity = Robolectric.buildActivity(UserVerifyCodeActivity.class, verify).setup().get();
        // The fragment is looked up right after setup without waiting, so the verify screen adds
        // it while it is created.
        View dialog = verifyActivity.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment").getView();
        ((EditText) ((ViewGroup) dialog.findViewById(cn.gallelia.android.user.R.id.lineStyleVc)).getChildAt(0)).setText(UserTestSupport.smsCode("", MOBILE));
        // A correct code both logs the user in and closes the verify screen.
        await(() -> AppUserInfo.getInstance().isLogin() && verifyActivity.isFinishing());
    }
}
