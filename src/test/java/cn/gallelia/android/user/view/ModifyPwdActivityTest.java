/*
 * Covers three password paths: resetting a forgotten password, changing it while logged in, and
 * SetPwdActivity's form that takes a code and a new password. Each path is checked by reading the
 * password stored for MOBILE in StubServer.db(). setUp seeds that user with oldpass1, so reset and
 * change both have an existing account. The forget and change flows share two helpers: enterCode
 * waits for an issued code and the VerifyCodeFragment dialog, then types the code, and
 * setNewPassword builds the ModifyPwdActivity the dialog started and saves. The purpose given to
 * smsCode ("reset" or "change_pass") must match the flow, or no code is found.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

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
public class ModifyPwdActivityTest {
    private static final String MOBILE = "13900000007";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        // Seeds an existing account for MOBILE. The unknown-number test uses another number
        // because only this one is in the table.
        StubServer.db().getJSONObject("users").put(MOBILE, new JSONObject().fluentPut("id", 7)
                .fluentPut("mobile", MOBILE).fluentPut("password", "oldpass1"));
    }

    /** Types the code into the code dialog the screen shows, once the server has sent it. */
    private static void enterCode(FragmentActivity activity, String purpose) {
        // Both conditions are needed: the code must exist before it can be typed, and the fragment
        // must be attached before its view can be searched.
        await(() -> UserTestSupport.smsCode(purpose, MOBILE) != null
                && activity.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment") != null);
        // The first child of the lineStyleVc group is the EditText that takes the code. Setting
        // its text is enough to go on, since setNewPassword next waits for a started activity
        // without any click.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("VerifyCodeFragment").getView();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.lineStyleVc)).getChildAt(0))
                .setText(UserTestSupport.smsCode(purpose, MOBILE));
    }

    /** The new password screen the code dialog led to, filled in and confirmed. */
    private static ModifyPwdActivity setNewPassword(Application app, String password) {
        // The next screen starts only after the server checks the code, so this polls with peek
        // before taking the intent off the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
        modify.<EditText>findViewById(ViewIds.et_pwd_new).setText(password);
        modify.findViewById(ViewIds.tv_save).performClick();
        // Finishing marks the save reply's arrival, so the password assertion after this call sees
        // the updated row.
        await(modify::isFinishing);
        return modify;
    }

    @Test
    public void aForgottenPasswordIsResetAndALoggedInUserChangesIt() {
        ForgetPwdGetCodeActivity forget = Robolectric.buildActivity(ForgetPwdGetCodeActivity.class).setup().get();
        forget.<EditText>findViewById(ViewIds.bw_et_phone).setText(MOBILE);
        enterCode(forget, "reset");
        setNewPassword(app, "newpass2");
        assertEquals("newpass2", StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getString("password"));

        // Logs the user in with the row as it now stands, holding the reset password, because the
        // change flow is for a logged-in user.
        UserTestSupport.signIn(MOBILE, StubServer.db().getJSONObject("users").getJSONObject(MOBILE));
        ModifyPwdGetCodeActivity change = Robolectric.buildActivity(ModifyPwdGetCodeActivity.class,
                new Intent(app, ModifyPwdGetCodeActivity.class).putExtra("user_phone", MOBILE)).setup().get();
        // Unlike the forget screen, where typing the number was enough, this screen sends the code
        // only on this click.
        change.findViewById(ViewIds.tv_send_sms_code).performClick();
        enterCode(change, "change_pass");
        setNewPassword(app, "newpass3");
        assertEquals("newpass3", StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getString("password"));
        // The get-code screen also closes once the new password is saved.
        assertTrue(change.isFinishing());
    }

    @Test
    public void thePasswordIsSetWithTheCodeSentToTheNumber() {
        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent(app, SetPwdActivity.class).putExtra("tel", MOBILE)).setup().get();
        View root = set.getWindow().getDecorView();
        // Buttons on this screen are found by their label through findText and not by id.
        UserTestSupport.findText(root, "获取验证码").performClick();
        // Also waits for the tel line to show the number, which happens once the code is sent.
        await(() -> UserTestSupport.smsCode("reset", MOBILE) != null
                && set.<TextView>findViewById(ViewIds.bw_tv_tel).getText().toString().contains(MOBILE));
        set.<EditText>findViewById(ViewIds.bw_et_code).setText(UserTestSupport.smsCode("reset", MOBILE));
        set.<EditText>findViewById(ViewIds.bw_et_pwd).setText("newpass4");
        UserTestSupport.findText(root, "确定").performClick();
        await(set::isFinishing);
        assertEquals("newpass4", StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getString("password"));
    }

    @Test
    public void aCodeRefusedForAnUnknownNumberLeavesTheSendButtonReadyAgain() {
        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class,
                new Intent(app, SetPwdActivity.class).putExtra("tel", "13900000017")).setup().get();
        View root = set.getWindow().getDecorView();
        UserTestSupport.findText(root, "获取验证码").performClick();
        // 13900000017 is not in the users table, so the server refuses to send a code, and this
        // not-registered toast appears.
        await(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button shows the retry label, is enabled again, and the tel line
        // stays empty.
        View send = UserTestSupport.findText(root, "重新获取");
        assertNotNull(send);
        assertTrue(send.isEnabled());
        assertEquals("", set.<TextView>findViewById(ViewIds.bw_tv_tel).getText().toString());
    }
}
