/*
 * Feeds WeChat SDK responses into the entry activities in the form WeChat delivers them: an intent
 * carrying the response bundle plus the SDK's message fields. It then checks what each response
 * leads to: EventBus posts, a toast, a broadcast and the activity finishing. An Events subscriber
 * is registered before and removed after each test, so events.received lists, in order, everything
 * posted meanwhile. The auth, share and pay cases share one test because the index checks count on
 * the posts piling up across the steps.
 */
package cn.gallelia.leo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.gallelia.android.model.bean.WXtokenModel;
import cn.gallelia.android.model.pojo.WXAuthFailedEvent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's callbacks: a response handed in by intent, as WeChat sends it, takes the code's paths. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Collector for this test's EventBus posts; a new instance comes with each test instance, so
     * the list starts empty.
     */
    private final Events events = new Events();

    /**
     * Subscriber for the three kinds of post the entry activities make: a token carrying the auth
     * code, an auth failure event and the pay result as a Message.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onToken(WXtokenModel token) {
            received.add(token);
        }

        @Subscribe
        public void onAuthFailed(WXAuthFailedEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onPay(Message message) {
            received.add(message);
        }
    }

    @Before
    public void setUp() {
        // Registered before each test and removed after it; a subscriber left on the default bus
        // would keep collecting posts from later tests.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** The intent WeChat sends back: the response's bundle, WeChat's token and the message checksum. */
    private static Intent fromWeChat(Class<? extends Activity> target, BaseResp resp) {
        // toBundle writes the response in the SDK's own bundle form, and _wxapi_command_type tells
        // the activity which response type to read back from it.
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // The checksum is computed over the same content, SDK version and package put in the
        // intent beside it, so the values the activity reads agree with one another.
        return new Intent(app, target).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    private static Activity deliver(Class<? extends Activity> target, BaseResp resp) {
        // setup() runs onCreate, so the activity handles the response while it is being built.
        return Robolectric.buildActivity(target, fromWeChat(target, resp)).setup().get();
    }

    @Test
    public void authShareAndPayResponsesTakeTheirPaths() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code";
        // ERR_OK with a code posts a token carrying that code, and the activity finishes.
        assertTrue(deliver(WXEntryActivity.class, auth).isFinishing());
        assertEquals("wx-code", ((WXtokenModel) events.received.get(0)).getWx_code());

        // The same response object is reused with another error code; a user cancel posts an auth
        // failure event.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(WXEntryActivity.class, auth);
        assertTrue(events.received.get(1) instanceof WXAuthFailedEvent);

        // Auth denied shows the errcode_deny toast and posts nothing, as the final count of three
        // shows.
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        deliver(WXEntryActivity.class, auth);
        assertEquals(RuntimeEnvironment.getApplication().getString(cn.gallelia.leo.R.string.errcode_deny), ShadowToast.getTextOfLatestToast());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(WXEntryActivity.class, share);
        // A share response is not posted on EventBus but broadcast with the WX_CALLBACK action and
        // the error code in extra_wx_result; the last recorded broadcast is the one just sent.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals("cn.gallelia.android.share.action.WX_CALLBACK", result.getAction());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.getIntExtra("extra_wx_result", 0));

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        // Pay responses go to the separate WXPayEntryActivity, which posts a Message with what
        // 2018 and the error code in arg1.
        assertTrue(deliver(WXPayEntryActivity.class, pay).isFinishing());
        Message paid = (Message) events.received.get(2);
        assertEquals(2018, paid.what);
        assertEquals(BaseResp.ErrCode.ERR_COMM, paid.arg1);
        // Three posts in all: the token, the auth failure and the pay message; the denied auth and
        // the share added none.
        assertEquals(3, events.received.size());
    }

    @Test
    public void anIntentNotFromWeChatIsClosed() {
        // An intent without WeChat's fields is closed at once and posts nothing.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(events.received.isEmpty());
    }
}
