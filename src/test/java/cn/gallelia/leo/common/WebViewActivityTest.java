/*
 * Opens web pages through UriRouter and checks both the page and its JavaScript bridge under
 * Robolectric. The open helper routes a URL, checks which activity class the router chose, and
 * creates that activity only far enough to see that the URL was loaded. It then resumes the
 * activity and returns it for the test to use. The bridge test pulls the android_native interface
 * off the WebView and calls its methods directly. It then follows each call through started
 * intents, ShareEventBus and EventBus messages to the javascript: URL the page gets back. A second
 * test checks that a horizontal page hides the app bar and goes full screen.
 */
package cn.gallelia.leo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import cn.gallelia.android.user.view.AccountBindWxActivity;
import cn.gallelia.leo.R;
import cn.gallelia.leo.book.TblBookMainActivity;
import cn.gallelia.leo.route.UriRouter;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.ShareTime;
import cn.gallelia.share.bean.ShareEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Web pages: the page loads, its links route in the app, and the JS bridge does what the page asks. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Generic over the activity class so the same helper serves WebViewActivity and
     * HWebViewActivity.
     */
    private <T extends WebViewActivity> T open(Class<T> type, String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.route(host, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only create runs at first, so the loaded URL can be checked before resume loads anything
        // else into the WebView.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        assertEquals(url, shadowOf(webView(controller.get())).getLastLoadedUrl());
        return controller.start().resume().visible().get();
    }

    private static WebView webView(WebViewActivity activity) {
        // The WebView is expected as the first child of the binding's container; any other view
        // there makes the cast throw.
        return (WebView) activity.binding.webViewContainer.getChildAt(0);
    }

    /**
     * Returns and removes the next queued activity start, or null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPageWithTheBridge() {
        String url = StubServer.BASE + "/m/#/activity";
        WebViewActivity page = open(WebViewActivity.class, url);
        WebView web = webView(page);
        // Resuming after the page load sends viewDidEnterForeground to the page, which is why it
        // is now the last loaded URL.
        assertEquals("javascript:viewDidEnterForeground()", shadowOf(web).getLastLoadedUrl());
        JNBridge bridge = (JNBridge) shadowOf(web).getJavascriptInterface("android_native");

        // A gallelia link is routed in the app instead of loaded.
        assertTrue(new BridgeWebViewClient(page).shouldOverrideUrlLoading(web, "gallelia://book"));
        assertEquals(TblBookMainActivity.class.getName(), next().getComponent().getClassName());

        // The share JSON carries channel 1 and a {{user_id}} placeholder in its URL, and the share
        // screen is started from posted work, hence the idle.
        bridge.doShare("{\"channel\": 1, \"title\": \"T\", \"url\": \"https://example.org/s?u={{user_id}}\", \"actionType\": \"活动\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShareHandlerActivity.class.getName(), next().getComponent().getClassName());
        // An ON_SHARE event with 1 and then a POST_SHARE event drive the callback below, which
        // reports code 1 on channel 1.
        ShareEventBus.getInstance().dispatch(ShareTime.ON_SHARE, 1, new ShareEntity.Builder().build());
        ShareEventBus.getInstance().dispatch(ShareTime.POST_SHARE, 0, null);
        assertEquals("javascript:doShareCallBack({code: 1, channel: 1})", shadowOf(web).getLastLoadedUrl());

        // A mini program's share goes out the same way, as a mini program.
        bridge.doShare("{\"channel\": 1, \"title\": \"T\", \"url\": \"https://example.org/s\", \"actionType\": \"活动\", \"miniId\": \"gh_1\", \"path\": \"p/i\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The share entity travels as a parcelable under "extra_data" inside a bundle extra that
        // is also named "extra_data".
        ShareEntity mini = next().getBundleExtra("extra_data").getParcelable("extra_data");
        assertEquals("mini_program", mini.getType());
        assertEquals("gh_1", mini.getMiniId());
        assertEquals("p/i", mini.getMiniPath());

        bridge.wechatPay("12");
        // No WeChat is installed under Robolectric, so the pay call stops at a toast.
        assertEquals("请使用安装了微信的设备进行操作", ShadowToast.getTextOfLatestToast());
        // A message with what 2018 and arg1 -1, posted to the default EventBus, is answered with
        // wechatPayCallback(0).
        Message unpaid = new Message();
        unpaid.what = 2018;
        unpaid.arg1 = -1;
        EventBus.getDefault().post(unpaid);
        assertEquals("javascript:wechatPayCallback(0)", shadowOf(web).getLastLoadedUrl());

        bridge.linkWechat();
        assertEquals(AccountBindWxActivity.class.getName(), next().getComponent().getClassName());
        bridge.goToLogin();
        // The login screen is started from posted work, so the queue is read only after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(next());

        // The dismiss is also posted, so the page finishes only once the main looper idles.
        bridge.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aHorizontalPageIsFullScreen() {
        // The _gallelia_horizon=true query parameter makes the router choose HWebViewActivity.
        HWebViewActivity page = open(HWebViewActivity.class, StubServer.BASE + "/m/p?_gallelia_horizon=true");
        assertEquals(View.GONE, page.findViewById(R.id.appbar).getVisibility());
        assertTrue(page.mFullScreen);
    }
}
