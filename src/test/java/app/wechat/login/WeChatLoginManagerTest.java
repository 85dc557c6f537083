/*
 * Checks WeChatLoginManager when WeChat is absent: attaching a callback starts no activity and
 * reports nothing, and a later WeChat response reaches the callback only when it answers a login.
 * The callback records each call into heard, so a single list shows what arrived and in what
 * order.
 */
package app.wechat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.wechat.WeChatLoginCallback;
import cn.gallelia.share.WxApiManager;

/** WeChat login with no WeChat app: the request goes nowhere, and WeChat's refusal reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginManagerTest {
    /**
     * Success is recorded as the word success, and a failure as its message.
     */
    private final List<String> heard = new ArrayList<>();
    private final WeChatLoginCallback callback = new WeChatLoginCallback() {
        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFailure(String msg) {
            heard.add(msg);
        }
    };

    @Test
    public void withoutWeChatTheRequestGoesNowhereAndARefusalIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Precondition: the test environment has no WeChat app installed.
        assertFalse(WxApiManager.getInstance().isWxAppInstalled());

        WeChatLoginManager.getInstance().attachCallback(callback);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, heard.size());

        // An answer that is not a login's is ignored; a cancelled login is reported as failed.
        WeChatLoginManager.getInstance().onWeChatResponse(new SendMessageToWX.Resp());
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChatLoginManager.getInstance().onWeChatResponse(cancelled);
        // One entry only: the share response added nothing, and the cancel added the failure
        // message.
        assertEquals(List.of("微信登录失败"), heard);
    }
}
