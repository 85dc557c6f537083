package cn.gallelia.leo.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/** gallelia://flutter/<path> opens the Flutter page, aliases mapped; other links open nothing. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageRouterTest {

    @Test
    public void opensFlutterPagesByTheirAliases() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The book_detail alias maps to /book_preview, and the id 7 arrives intact in the
        // container params.
        assertTrue(FlutterPageRouter.openPageWithParams(activity, "gallelia://flutter/book_detail", Collections.singletonMap("id", 7)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The container is built from the queued intent so its own getters report the URL and
        // params it parsed.
        BoostFlutterActivity page = Robolectric.buildActivity(BoostFlutterActivity.class, intent).setup().get();
        assertEquals("/book_preview", page.getContainerUrl());
        assertEquals(7, ((Map<?, ?>) page.getContainerUrlParams()).get("id"));

        // A path with no alias becomes the route as is: course/list opens /course/list.
        assertTrue(FlutterPageRouter.openPage(activity, "gallelia://flutter/course/list"));
        assertEquals("/course/list", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void leavesOtherLinksAlone() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(FlutterPageRouter.openPage(app, "gallelia://book"));
        assertFalse(FlutterPageRouter.openPage(app, "https://example.org/flutter/home"));
        assertFalse(FlutterPageRouter.openPage(app, "gallelia://flutter"));
        // None of the three links left an intent in the queue.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
