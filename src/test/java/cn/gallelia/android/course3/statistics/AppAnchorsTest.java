/*
 * Checks that AppAnchors course events reach the statistics server on the stub. The test sets up
 * StatisticManager as the app does and switches it to the immediate strategy. It then fires three
 * anchors and waits until two posts are recorded. Each expected event is found by its name field
 * and its data attributes are checked. The timing strategy is set back at the end because
 * StatisticManager holds it statically, so it would carry over into other tests.
 */
package cn.gallelia.android.course3.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gallelia.player.util.CodeRate;
import cn.gallelia.statistic.StatisticManager;
import cn.gallelia.statistic.StatisticManagerTest;
import cn.gallelia.statistic.Strategy;
import stubserver.StubServer;
import testsupport.Await;

/** The course statistics reach the statistics server through StatisticManager. */
@RunWith(RobolectricTestRunner.class)
public class AppAnchorsTest {

    @Test
    public void courseEventsArePostedWithTheirAttributes() {
        // Set up as LeoApplication does; online, events go at once.
        StatisticManagerTest.initAsTheAppDoes();
        StatisticManager.setStrategy(Strategy.IMMEDIATELY);

        AppAnchors.course3Complete("101", "10001");
        // Three anchors fire but only two posts are awaited; the checks below look up only the
        // complete event and the switch event.
        AppAnchors.lessonVideoRateSwitch(null);
        AppAnchors.courseSwitch(101L, null, "切换");
        JSONArray posted = StubServer.db().getJSONArray("events");
        Await.until(() -> posted.size() == 2);

        JSONObject complete = event(posted, "lesson_v3_complete");
        assertEquals("101", complete.getJSONObject("data").getString("course_id"));
        assertEquals("10001", complete.getJSONObject("data").getString("lesson_id"));
        JSONObject sw = event(posted, "course_switch");
        assertEquals("切换", sw.getJSONObject("data").getString("step"));
        // With null passed as the second argument of courseSwitch, the data carries no camp_id key
        // at all, not even an empty one.
        assertFalse(sw.getJSONObject("data").containsKey("camp_id"));
        StatisticManager.setStrategy(Strategy.TIMING);
    }

    /**
     * Each post carries an events array, and only its first entry is examined; en holds the event
     * name. get() throws when no post matches, which fails the test.
     */
    private static JSONObject event(JSONArray posted, String name) {
        return posted.stream().map(p -> ((JSONObject) p).getJSONArray("events").getJSONObject(0))
                .filter(e -> name.equals(e.getString("en"))).findFirst().get();
    }
}
