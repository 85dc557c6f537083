/*
 * Exercises binding and changing an account's mobile and WeChat links under Robolectric. The bind
 * helper opens the bind screen, types a number and taps for a code. It waits until the stub server
 * has a code for that number and the code dialog fragment is shown, then types the code into the
 * dialog's first input. One test binds a number to a WeChat-only account, binds the same number
 * from a second account and accepts the merge offer, then checks the WeChat bind prompt. Two
 * others reach the bind or WeChat screen through the settings page and the SMS check of the
 * current mobile that verifyMobile walks through.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import appbase.core.account.wechat.WeChatBindListener;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.R;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountBindMobileActivityTest {
    private static final String MOBILE = "13900000011";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts logged out on fresh stub data and signs in the accounts it needs.
        UserTestSupport.setUp(app);
    }

    /** A WeChat account without a mobile binds the number through the code dialog. */
    private AccountBindMobileActivity bind(String mobile) {
        // Sets only the type extra, to 1; the change test instead passes the intent that
        // verifyMobile returns.
        return bind(new Intent(app, AccountBindMobileActivity.class).putExtra("type", 1), mobile);
    }

    private AccountBindMobileActivity bind(Intent intent, String mobile) {
        AccountBindMobileActivity activity = Robolectric.buildActivity(AccountBindMobileActivity.class, intent).setup().get();
        activity.<EditText>findViewById(ViewIds.mobile).setText(mobile);
        activity.findViewById(ViewIds.verify_code).performClick();
        // Both conditions are needed: the code must exist on the server before it can be read, and
        // the dialog must be shown before its view can be found.
        await(() -> UserTestSupport.smsCode("mobile_new", mobile) != null
                && activity.getSupportFragmentManager().findFragmentByTag("bind_mobile") != null);
        // No submit is tapped after the code is typed; callers then wait for the screen to finish,
        // so entering the code is what sends the bind.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("bind_mobile").getView();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.lineStyleVc)).getChildAt(0))
                .setText(UserTestSupport.smsCode("mobile_new", mobile));
        return activity;
    }

    @Test
    public void bindsAMobileOffersToMergeAnOwnedOneAndNeedsWeChatForWeChat() {
        UserTestSupport.signIn("wx-12", new JSONObject().fluentPut("id", 12).fluentPut("user_name", "Wei")
                .fluentPut("binderWeChat", true).fluentPut("weChatName", "wei"));
        AccountBindMobileActivity first = bind(MOBILE);
        await(first::isFinishing);
        // After the bind, the local user carries the number and the server's record under MOBILE
        // has the first account's id, 12.
        assertEquals(MOBILE, AppUserInfo.getInstance().getUserFromLocal().getMobile());
        assertEquals(12, StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getIntValue("id"));

        // Another WeChat account asks for the same number: the two accounts may be merged.
        UserTestSupport.signIn("wx-13", new JSONObject().fluentPut("id", 13).fluentPut("binderWeChat", true));
        AccountBindMobileActivity second = bind(MOBILE);
        // The merge offer is a fragment found by its type, since no tag is used to look it up.
        await(() -> second.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AccountMergeFragment));
        Fragment merge = second.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountMergeFragment).findFirst().get();
        assertEquals("您要绑定的账号已注册，是否合并？", merge.getView().<TextView>findViewById(ViewIds.tv_tips).getText().toString());
        merge.getView().findViewById(ViewIds.button).performClick();
        await(second::isFinishing);
        // The merge request sends 12, the account that first held the number, as fromUserId;
        // afterwards the record under MOBILE has id 13 and the app is logged out.
        assertEquals("12", UserTestSupport.requests("POST user/merge").get(0).getJSONObject("params").getString("fromUserId"));
        assertEquals(13, StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getIntValue("id"));
        assertFalse(AppUserInfo.getInstance().isLogin());

        // Binding WeChat needs the WeChat app, which this device lacks.
        UserTestSupport.signIn("13900000014", new JSONObject().fluentPut("id", 14).fluentPut("mobile", "13900000014"));
        StringBuilder failed = new StringBuilder();
        // Only onBindFailed records anything, because the test expects none of the other outcomes.
        AppUserInfo.getInstance().checkAndBindWeChat(second, new WeChatBindListener() {
            @Override
            public void onBound() {
            }

            @Override
            public void onBindFailed(String msg) {
                failed.append("failed");
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // The dialog is read with no await, so the check shows it at once; tapping its confirm
        // button must then report a bind failure.
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserTestSupport.findText(message, "请在安装微信的设备上绑定您的常用微信号") != null);
        UserTestSupport.findText(message, second.getString(cn.gallelia.android.user.UserStrings.bw_confirm)).performClick();
        assertEquals("failed", failed.toString());
    }

    /** Settings send a change of a bound mobile or WeChat through an SMS check of the mobile: the screen that comes next. */
    private Intent verifyMobile(String mobile, boolean weChat) {
        // The settings screen is built only to start the verify screen, whose intent is taken from
        // the shadow application.
        SettingsAccountAndSafetyActivity settings = Robolectric.buildActivity(SettingsAccountAndSafetyActivity.class).setup().get();
        if (weChat) {
            settings.onBindWx(settings.findViewById(ViewIds.wx));
        } else {
            settings.onBindMobile(settings.findViewById(ViewIds.mobile));
        }
        AccountVerifyMobileActivity verify = Robolectric.buildActivity(AccountVerifyMobileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The code button is found by its label text, not by an id.
        UserTestSupport.findText(verify.getWindow().getDecorView(), "获取验证码").performClick();
        // The stub server keeps codes for this check under the origin purpose, so smsCode looks
        // them up as origin:mobile.
        await(() -> UserTestSupport.smsCode("origin", mobile) != null
                && verify.getSupportFragmentManager().findFragmentByTag("verify_origin_mobile") != null);
        View dialog = verify.getSupportFragmentManager().findFragmentByTag("verify_origin_mobile").getView();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.lineStyleVc)).getChildAt(0))
                .setText(UserTestSupport.smsCode("origin", mobile));
        await(verify::isFinishing);
        // The verify screen finishes and starts the next one, either the bind screen or the WeChat
        // screen, and its intent is handed back for the caller to build.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aVerifiedMobileIsChangedToANewNumber() {
        String mobile = "13900000017";
        UserTestSupport.signIn(mobile, new JSONObject().fluentPut("id", 17).fluentPut("mobile", mobile).fluentPut("binderWeChat", true));
        // The bind helper reads the code for the new number under the mobile_new purpose.
        AccountBindMobileActivity change = bind(verifyMobile(mobile, false), "13900000018");
        await(change::isFinishing);
        assertEquals("13900000018", AppUserInfo.getInstance().getUserFromLocal().getMobile());
        // The server record moves to the new number and keeps id 17, and the old key is removed.
        assertEquals(17, StubServer.db().getJSONObject("users").getJSONObject("13900000018").getIntValue("id"));
        assertFalse(StubServer.db().getJSONObject("users").containsKey(mobile));
    }

    @Test
    public void aBoundWeChatIsUnboundOnceTheMobileIsVerified() {
        String mobile = "13900000015";
        UserTestSupport.signIn(mobile, new JSONObject().fluentPut("id", 15).fluentPut("mobile", mobile)
                .fluentPut("binderWeChat", true).fluentPut("weChatName", "wei").fluentPut("openid", "o-15"));
        ActivityController<AccountBindWxActivity> unbind = Robolectric.buildActivity(AccountBindWxActivity.class,
                verifyMobile(mobile, true)).setup();
        // Called directly with a null view rather than through a click.
        unbind.get().bindOrUnbindWX(null);
        // Waits for a dialog holding the success text, which appears only once the unbind request
        // has returned.
        await(() -> ShadowDialog.getLatestDialog() != null
                && UserTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解绑成功") != null);
        assertFalse(StubServer.db().getJSONObject("users").getJSONObject(mobile).getBooleanValue("binderWeChat"));
        assertFalse(AppUserInfo.getInstance().getUserFromLocal().isBinderWeChat());
        // Confirmed, the screen opens anew to offer binding.
        UserTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                unbind.get().getString(cn.gallelia.android.user.UserStrings.bw_confirm)).performClick();
        // The confirm tap finishes this screen and starts a new one of the same class.
        assertTrue(unbind.get().isFinishing());
        assertEquals(AccountBindWxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        unbind.destroy();
    }
}
