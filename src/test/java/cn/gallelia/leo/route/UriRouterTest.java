/*
 * Drives UriRouter.route with deep links and checks, through Robolectric's record of started
 * activities, which activity each link opens and which extras it carries. The route helper both
 * routes a link and pops the oldest recorded start, so each routed link is expected to start
 * exactly one activity. The ARouter and FlutterBoost test reaches the same routing from two other
 * entry points: the LinkAnalyze service and a Dart openPage message. That test checks that both
 * end at the native screens UriRouter picks.
 */
package cn.gallelia.leo.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.gallelia.android.course3.ui.VideoCollectionActivity;
import cn.gallelia.android.media.dub.main.DubbingMainActivity;
import cn.gallelia.android.media.dub.preview.DubbingPreviewActivity;
import cn.gallelia.android.opPage.view.NewsDetailActivity;
import cn.gallelia.android.user.view.AccountBindWxActivity;
import cn.gallelia.android.user.view.AccountVerifyMobileActivity;
import cn.gallelia.android.user.view.DeviceManagerActivity;
import cn.gallelia.android.user.view.SettingsAccountAndSafetyActivity;
import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.framework.provider.LinkAnalyze;
import cn.gallelia.leo.LeoApplication;
import cn.gallelia.leo.RepairToolsActivity;
import cn.gallelia.leo.book.TblBookMainActivity;
import cn.gallelia.leo.common.HWebViewActivity;
import cn.gallelia.leo.common.WebViewActivity;
import cn.gallelia.leo.growth.UserGrowthMakePosterActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Deep links: each host UriRouter handles, and the same links through ARouter and FlutterBoost. */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    /**
     * A plain host activity, built fresh before each test; every link is routed from it as the
     * context.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Pops the oldest start recorded on the application, or returns null when none is left; starts
     * made from activity are read here too.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Routes one link and asserts the started component's class, with the link as the failure
     * message so a broken host is named; the intent is returned so callers can check its extras.
     */
    private Intent route(String link, Class<?> expected) {
        UriRouter.route(activity, link);
        Intent intent = next();
        // If routing started nothing, intent is null and this line throws a NullPointerException
        // instead of failing the assertion.
        assertEquals(link, expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void routesEachHost() {
        // A plain https link goes to WebViewActivity with the whole URL under WEB_PARAM_URL, while
        // adding _gallelia_horizon=true picks HWebViewActivity instead.
        assertEquals("https://example.org/a", route("https://example.org/a", WebViewActivity.class).getStringExtra("WEB_PARAM_URL"));
        route("https://example.org/a?_gallelia_horizon=true", HWebViewActivity.class);
        route("gallelia://book", TblBookMainActivity.class);
        // Query values become typed extras: user_remark=7 stays the string "7" under list,
        // articleId=12 becomes int 12 under param_id, and dubbing_id=3 becomes long 3 under
        // dub_id; the 0 defaults make a missing extra fail.
        assertEquals("7", route("gallelia://poster?user_remark=7", UserGrowthMakePosterActivity.class).getStringExtra("list"));
        route("gallelia://video_collection?course_id=5", VideoCollectionActivity.class);
        assertEquals(12, route("gallelia://article_detail?articleId=12", NewsDetailActivity.class).getIntExtra("param_id", 0));
        route("gallelia://deviceManager", DeviceManagerActivity.class);
        route("gallelia://diagnostic", RepairToolsActivity.class);
        // diagnostic and diagnose are two hosts that open the same screen.
        route("gallelia://diagnose", RepairToolsActivity.class);
        // One host, two screens: binded=1 opens AccountVerifyMobileActivity, binded=0 opens
        // AccountBindWxActivity.
        route("gallelia://wx_bind?binded=1", AccountVerifyMobileActivity.class);
        route("gallelia://wx_bind?binded=0", AccountBindWxActivity.class);
        assertEquals(3L, route("gallelia://dubbing?dubbing_id=3", DubbingPreviewActivity.class).getLongExtra("dub_id", 0));
        // The flutter/ path is mapped to a page URL for the container: flutter/home becomes
        // /leo/home, and the from=push query is not carried into it.
        assertEquals("/leo/home", route("gallelia://flutter/home?from=push", BoostFlutterActivity.class).getStringExtra("url"));
    }

    @Test
    public void ignoresWhatItCannotRoute() {
        // None of these may start anything: an unknown host, a lesson_id that is not a number, an
        // empty link and a null context; one next() at the end is enough because any start would
        // stay queued.
        UriRouter.route(activity, "gallelia://no_such_host");
        UriRouter.route(activity, "gallelia://lesson_detail?lesson_id=abc");
        UriRouter.route(activity, "");
        // This link routes elsewhere in these tests, so the null context alone is what stops it
        // here.
        UriRouter.route(null, "gallelia://book");
        assertNull(next());
    }

    @Test
    public void anEmptyIdIsTakenAsNone() {
        // An empty id counts as absent: dubbing with no id falls back to DubbingMainActivity, an
        // empty binded acts like 0, and the collection and course links, which need an id, open
        // nothing.
        route("gallelia://dubbing?dubbing_id=", DubbingMainActivity.class);
        route("gallelia://wx_bind?binded=", AccountBindWxActivity.class);
        UriRouter.route(activity, "gallelia://video_collection?course_id=");
        UriRouter.route(activity, "gallelia://course_detail?course_id=");
        assertNull(next());
    }

    @Test
    public void routesThroughARouterAndFlutterBoost() throws Exception {
        // ARouter resolves the /link/analyze path to the app's LinkAnalyze service; with the WEB
        // type a gallelia link ends at the same screen UriRouter opens for it.
        LinkAnalyze analyzer = (LinkAnalyze) ARouter.getInstance().build("/link/analyze").navigation();
        analyzer.analyze(activity, "gallelia://book", LinkAnalysisType.WEB);
        assertEquals(TblBookMainActivity.class.getName(), next().getComponent().getClassName());

        // A Flutter page asking for a native page on FlutterBoost's channel: the app's router opens it.
        ((LeoApplication) RuntimeEnvironment.getApplication()).initFlutterBoost();
        // The container is built from the intent the router itself produced for flutter/home;
        // route() also takes that intent off the queue, so next() below reads the native page.
        Robolectric.buildActivity(BoostFlutterActivity.class, route("gallelia://flutter/home", BoostFlutterActivity.class)).setup();
        // The openPage arguments carry three keys: url set to native names no Flutter page,
        // urlParams is empty, and the gallelia link rides in exts under url.
        Map<String, Object> open = new HashMap<>();
        open.put("url", "native");
        open.put("urlParams", new HashMap<>());
        open.put("exts", Collections.singletonMap("url", "gallelia://accountSafety"));
        AtomicReference<Object> reply = new AtomicReference<>();
        // The call is fed in as if Dart sent it on the flutter_boost channel, and whatever the
        // handler replies is stored in reply.
        FlutterBoost.instance().engineProvider().getDartExecutor()
                .handleMessageFromDart("flutter_boost", new MethodCall("openPage", open), reply::set);
        // A list holding one null shows the handler replied; if it never answered, reply would
        // still be null.
        assertEquals(Collections.singletonList(null), reply.get());
        assertEquals(SettingsAccountAndSafetyActivity.class.getName(), next().getComponent().getClassName());
    }
}
