package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        UserTestSupport.setUp(app);
    }

    /** A WeChat account without a mobile binds the number through the code dialog. */
    private AccountBindMobileActivity bind(String mobile) {
        AccountBindMobileActivity activity = Robolectric.buildActivity(AccountBindMobileActivity.class,
                new Intent(app, AccountBindMobileActivity.class).putExtra("type", 1)).setup().get();
        activity.<EditText>findViewById(ViewIds.mobile).setText(mobile);
        activity.findViewById(ViewIds.verify_code).performClick();
        await(() -> UserTestSupport.smsCode("mobile_new", mobile) != null
                && activity.getSupportFragmentManager().findFragmentByTag("bind_mobile") != null);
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
        assertEquals(MOBILE, AppUserInfo.getInstance().getUserFromLocal().getMobile());
        assertEquals(12, StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getIntValue("id"));

        // Another WeChat account asks for the same number: the two accounts may be merged.
        UserTestSupport.signIn("wx-13", new JSONObject().fluentPut("id", 13).fluentPut("binderWeChat", true));
        AccountBindMobileActivity second = bind(MOBILE);
        await(() -> second.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AccountMergeFragment));
        Fragment merge = second.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountMergeFragment).findFirst().get();
        assertEquals("您要绑定的账号已注册，是否合并？", merge.getView().<TextView>findViewById(ViewIds.tv_tips).getText().toString());
        merge.getView().findViewById(ViewIds.button).performClick();
        await(second::isFinishing);
        assertEquals("12", UserTestSupport.requests("POST user/merge").get(0).getJSONObject("params").getString("fromUserId"));
        assertEquals(13, StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getIntValue("id"));
        assertFalse(AppUserInfo.getInstance().isLogin());

        // Binding WeChat needs the WeChat app, which this device lacks.
        UserTestSupport.signIn("13900000014", new JSONObject().fluentPut("id", 14).fluentPut("mobile", "13900000014"));
        StringBuilder failed = new StringBuilder();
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
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserTestSupport.findText(message, "请在安装微信的设备上绑定您的常用微信号") != null);
        UserTestSupport.findText(message, second.getString(cn.gallelia.android.user.UserStrings.bw_confirm)).performClick();
        assertEquals("failed", failed.toString());
    }
}
