/*
 * Drives the news detail screen under Robolectric against a stub server that is reset before each
 * test. The first test opens a known article id and checks that the article HTML is loaded into
 * the web view with the asset base URL while the loading view stays visible. It then fires the
 * page-finished callback, checks that the article material is pushed in as a javascript: call, and
 * invokes the bridge method that swaps the loading view for the web view. The second test opens an
 * id the server lacks, sees the error view, and taps it to send the request again.
 */
package cn.gallelia.android.opPage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.res.ViewIds;
import stubserver.StubServer;

/** The news article page: the article comes from the server into the web view, and the page talks back through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Before
    public void setUp() {
        // Fresh stub data per test means the request log counted by articleRequests holds only
        // this test's calls.
        StubServer.reset();
    }

    @Test
    public void articleIsRenderedItsMaterialHandedToThePageAndTheBridgeShowsIt() throws Exception {
        NewsDetailActivity activity = open(663);
        WebView web = webView(activity);
        ShadowWebView shadow = shadowOf(web);
        // The article arrives off the main thread, so the load is polled rather than asserted at
        // once.
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        assertEquals("file:///android_asset", shadow.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<h1>How to add the teacher</h1>"));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.loading).getVisibility());

        // The web view client is called by hand, and only after this call does the activity push
        // the material into the page.
        shadow.getWebViewClient().onPageFinished(web, "file:///android_asset");
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:initMaterial('{\"material\":{\"audioes\":{\"a1\""));

        // What the page's script does once the material is in: android_native.onDataLoadFinish().
        Object bridge = shadow.getJavascriptInterface("android_native");
        // Reflection is used because the bridge object's type is not known here; the call mirrors
        // what the page's script does.
        bridge.getClass().getMethod("onDataLoadFinish").invoke(bridge);
        // The bridge call's UI change is posted to the main looper, so idling runs it before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(ViewIds.loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void anArticleTheServerLacksShowsTheErrorAndATapAsksAgain() throws Exception {
        NewsDetailActivity activity = open(404404);
        View error = activity.findViewById(ViewIds.message);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(ViewIds.loading).getVisibility());

        error.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.loading).getVisibility());
        // The first request was made on open, so a count of 2 shows the tap sent exactly one more.
        waitFor(() -> articleRequests() == 2);
    }

    private static NewsDetailActivity open(int articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("param_id", articleId);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static WebView webView(NewsDetailActivity activity) {
        // The web view is taken as the container's first child rather than found by an id of its
        // own.
        return (WebView) ((ViewGroup) activity.findViewById(ViewIds.webView_container)).getChildAt(0);
    }

    private static int articleRequests() {
        JSONArray requests = StubServer.db().getJSONArray("requests");
        int n = 0;
        for (int i = 0; i < requests.size(); i++) {
            // Only log entries keyed as the article GET are counted; other requests in the stub
            // log are ignored.
            n += "GET m/cms/article".equals(requests.getJSONObject(i).getString("key")) ? 1 : 0;
        }
        return n;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
        // round so posted callbacks run; the final assert fails the test on time-out.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
