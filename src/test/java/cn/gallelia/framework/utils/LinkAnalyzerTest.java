/*
 * Passes four links through the link analyzer with different source types and reads which activity
 * each one started. A plain web link opens the web page screen with its url as an extra. A
 * _gallelia_horizon=true flag chooses the landscape web screen. A custom-scheme host maps to the
 * book screen, and an unknown host starts nothing.
 */
package cn.gallelia.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.gallelia.framework.constants.LinkAnalysisType;
import cn.gallelia.leo.book.TblBookMainActivity;
import cn.gallelia.leo.common.HWebViewActivity;
import cn.gallelia.leo.common.WebViewActivity;

/** LinkAnalyzer hands each kind of link, from a scan, a push or a web page, to the app's router behind /link/analyze. */
@RunWith(RobolectricTestRunner.class)
public class LinkAnalyzerTest {

    @Test
    public void webLandscapeWebAndDeepLinksOpenTheirPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkAnalyzer analyzer = LinkAnalyzer.getInstance();

        analyzer.analyze(activity, "https://example.org/a", LinkAnalysisType.WEB);
        // getNextStartedActivity removes the intent it returns, so each check sees only the latest
        // link's result.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra("WEB_PARAM_URL"));
        analyzer.analyze(activity, "https://example.org/a?_gallelia_horizon=true", LinkAnalysisType.SCAN);
        assertEquals(HWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        analyzer.analyze(activity, "gallelia://book", LinkAnalysisType.PUSH);
        assertEquals(TblBookMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        analyzer.analyze(activity, "gallelia://no_such_host", LinkAnalysisType.PUSH);
        // Null means the unknown host started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
