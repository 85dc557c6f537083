/*
 * Tests registration. RegisterActivity checks the agreement box and then hands off to
 * SMSRegisterActivity, which asks for a code once a number is typed and shows the
 * VerifyCodeFragment dialog. The first test enters a wrong code, then the right one, and checks
 * the login, the stored user and that the register screen finished. The second starts
 * SMSRegisterActivity with param 4 and expects the code under an empty purpose instead of
 * "register".
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.gallelia.android.user.R;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String MOBILE = "13900000006";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
    }

    @Test
    public void registersANewNumberWithItsSmsCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class)).setup().get();
        register.findViewById(ViewIds.bt_phone_register).performClick();
        // With the agreement unchecked the click gives only a toast, and no activity is started.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        register.<CheckBox>findViewById(ViewIds.checkbox1).setChecked(true);
        register.findViewById(ViewIds.bt_phone_register).performClick();
        Intent phone = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSRegisterActivity.class.getName(), phone.getComponent().getClassName());

        SMSRegisterActivity sms = Robolectric.buildActivity(SMSRegisterActivity.class, phone).setup().get();
        sms.<EditText>findViewById(ViewIds.bw_et_phone).setText(MOBILE);
        // Typing the number alone sets off the code request; no button is clicked.
        await(() -> UserTestSupport.smsCode("register", MOBILE) != null
                && sms.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment") != null);
        View dialog = sms.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment").getView();
        // The dialog's input is the first child of the lineStyleVc group, and changing its text
        // submits the code.
        EditText code = (EditText) ((ViewGroup) dialog.findViewById(R.id.lineStyleVc)).getChildAt(0);
        // A wrong code: the dialog shows the server's answer and takes the code again.
        code.setText("000000");
        // A wrong code keeps the dialog open with the error and retry prompts, and nobody is
        // logged in.
        await(() -> UserTestSupport.findText(dialog, "验证码错误") != null);
        assertNotNull(UserTestSupport.findText(dialog, "请重新输入"));
        assertFalse(AppUserInfo.getInstance().isLogin());
        code.setText(UserTestSupport.smsCode("register", MOBILE));
        await(() -> AppUserInfo.getInstance().isLogin());

        assertEquals(MOBILE, AppUserInfo.getInstance().getUserFromLocal().getMobile());
        assertTrue(StubServer.db().getJSONObject("users").containsKey(MOBILE));
        // The register screen closes once the login is told.
        assertTrue(register.isFinishing());
    }

    @Test
    public void aPhoneLoginNumberGetsItsSmsCodeAndTheCodeDialog() {
        SMSRegisterActivity sms = Robolectric.buildActivity(SMSRegisterActivity.class,
                new Intent(app, SMSRegisterActivity.class).putExtra("param", 4)).setup().get();
        sms.<EditText>findViewById(ViewIds.bw_et_phone).setText(MOBILE);
        // With param 4 the code is issued under the empty purpose, the same one the phone SMS
        // login uses.
        await(() -> UserTestSupport.smsCode("", MOBILE) != null
                && sms.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment") != null);
        // The progress view is hidden again once the code dialog is up.
        assertEquals(View.GONE, sms.findViewById(ViewIds.progress).getVisibility());
    }
}
