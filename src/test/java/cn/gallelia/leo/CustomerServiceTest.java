/*
 * Exercises the customer service entry points under Robolectric and judges them only by what the
 * app starts or toasts. One test resets the stub server, asks CustomerService to open, waits until
 * the server's request log holds the config GET, then checks that no activity starts and that
 * routing the customer_service link shows a toast. The other test clicks the contact text on the
 * login screen and expects the Sobot chat activity. Both tests share the stub server's request log
 * and Robolectric's started-activity queue, so the reset has to come before the call.
 */
package cn.gallelia.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.gallelia.android.user.view.UserSimpleLoginActivity;
import cn.gallelia.leo.route.UriRouter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sobot.chat.SobotChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Ui;

/** Customer service: the config comes from the server, then WeChat's customer service, absent here; the login screens' chat. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Polled by Ui.idleUntil: scans the stub server's "requests" array for an entry whose key is
     * exactly the config GET, and stays false until that request has been served.
     */
    private static boolean configFetched() {
        JSONArray requests = StubServer.db().getJSONArray("requests");
        return requests.stream().anyMatch(r -> "GET customer_service/config".equals(((JSONObject) r).getString("key")));
    }

    @Test
    public void fetchesTheConfigThenFindsNoWeChat() {
        // Clearing the log first keeps a config request made by an earlier test from satisfying
        // configFetched before this call makes its own.
        StubServer.reset();
        CustomerService.INSTANCE.openService("", "");
        assertTrue(Ui.idleUntil(CustomerServiceTest::configFetched));
        // The condition is never true, so this just runs 500 ms of queued work, which gives
        // anything started after the config reply time to appear before the null check.
        Ui.idleUntil(() -> false, 500);
        // WeChat's customer service chat would open WeChat: nothing is started without it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The customer_service link says so before asking anything.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is given a plain Activity as its context, so only the toast shows the outcome.
        UriRouter.route(activity, "gallelia://customer_service");
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginScreensContactServiceOpensTheChat() {
        UserSimpleLoginActivity login = Robolectric.buildActivity(UserSimpleLoginActivity.class).setup().get();
        // The click finds the view by its visible text and throws if that text is missing from the
        // login layout.
        Ui.findText(login.getWindow().getDecorView(), "遇到问题？联系客服").performClick();
        assertEquals(SobotChatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
