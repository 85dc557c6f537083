/*
 * Checks that requestWeChatPay asks the retailer pay endpoint to create an order for the signed-in
 * user, and that the order stays unpaid on a device without WeChat. setUp signs in 13900000016, so
 * the order's user field can be matched to that number.
 */
package cn.gallelia.android.user.viewmodel;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.share.WxApiManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayViewModelTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        UserTestSupport.signIn("13900000016", new JSONObject().fluentPut("id", 16).fluentPut("mobile", "13900000016"));
    }

    @Test
    public void theOrderComesFromTheMallAndStaysUnpaidWithoutWeChat() {
        // Order id 42 becomes the key in StubServer's orders table, which the wait below polls.
        WeChatPayViewModel.getInstance().requestWeChatPay(42);
        await(() -> StubServer.db().getJSONObject("orders").containsKey("42"));
        JSONObject request = UserTestSupport.requests("GET retailer/pay").get(0).getJSONObject("params");
        assertEquals("3", request.getString("type"));
        assertEquals("13900000016", StubServer.db().getJSONObject("orders").getJSONObject("42").getString("user"));
        // The pay request goes to WeChat, which this device lacks, so nothing pays the order.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WxApiManager.getInstance().isWxAppInstalled());
        assertEquals("unpaid", StubServer.db().getJSONObject("orders").getJSONObject("42").getString("status"));
    }
}
