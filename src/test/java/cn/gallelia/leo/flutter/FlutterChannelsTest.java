/*
 * Sends Dart-side method calls straight into the FlutterBoost engine's DartExecutor and checks the
 * replies of the app's channel handlers. setUp starts FlutterBoost through the application before
 * each test. Each call then passes a MethodCall to handleMessageFromDart and captures whatever
 * reply the handler gives synchronously. Replies follow the envelope described on call: a
 * one-element list on success, three elements on error, and null when the method is not
 * implemented. The tests cover the settings channel, the user channel, poster sharing, logging,
 * statistics, the raw message channel that speeds up eye-care time, and the wakelock plugin.
 */
package cn.gallelia.leo.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.gallelia.leo.LeoApplication;
import cn.gallelia.protect.EyeCareManager;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import testsupport.Ui;

/** A call from the Dart side, delivered through the engine stand-in, gets the app's handler's reply. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    /**
     * The executor of the FlutterBoost engine, fetched again in setUp before each test.
     */
    private DartExecutor dart;

    @Before
    public void setUp() {
        ((LeoApplication) RuntimeEnvironment.getApplication()).initFlutterBoost();
        // The engine comes from FlutterBoost after initFlutterBoost, so setUp must call that
        // first.
        dart = FlutterBoost.instance().engineProvider().getDartExecutor();
    }

    /** The reply envelope: [result] on success, [code, message, details] on error, null if not implemented. */
    private Object call(String channel, String method, Object arguments) {
        // The reference starts as "no reply", so a handler that answers late or never leaves that
        // string in the result instead of a null that would look like "not implemented".
        AtomicReference<Object> reply = new AtomicReference<>("no reply");
        // The reply callback stores the decoded envelope, and it is read right after the call
        // returns.
        dart.handleMessageFromDart(channel, new MethodCall(method, arguments), reply::set);
        return reply.get();
    }

    /**
     * Reads the arguments as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
     * a key that is not a String throws ClassCastException, and a repeated key keeps its last
     * value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void appSettingsAreSetAndRead() {
        assertEquals(Collections.singletonList(true), call("AppConfigChannel", "set", args("key", "followUpVideoFirst", "value", "true")));
        assertEquals(Collections.singletonList(true), call("AppConfigChannel", "get", args("key", "followUpVideoFirst")));
        assertEquals(Collections.singletonList(true), call("AppConfigChannel", "set", args("key", "eye_care_time_index", "value", "2")));
        // Values are passed as strings but read back typed: "2" for eye_care_time_index comes back
        // as the integer 2.
        assertEquals(Collections.singletonList(2), call("AppConfigChannel", "get", args("key", "eye_care_time_index")));
        // An empty value is not stored; the handler answers with a message rather than an error.
        assertEquals(Collections.singletonList("value is empty"), call("AppConfigChannel", "set", args("key", "videoChannel", "value", "")));
        // An unknown key gets the not-implemented envelope, null, as does the delete method below.
        assertNull(call("AppConfigChannel", "get", args("key", "no_such_key")));
        assertNull(call("AppConfigChannel", "delete", args("key", "videoChannel")));
        // A value the handler can't parse is answered with an error, as the engine answers a handler that throws.
        assertEquals(Arrays.asList("error", "For input string: \"high\"", null),
                call("AppConfigChannel", "set", args("key", "followUpLevel", "value", "high")));
    }

    @Test
    public void theCourseListStyleLeavesTheChineseSetting() {
        call("AppConfigChannel", "set", args("key", "displayChinese", "value", "true"));
        // Setting the list style must leave displayChinese, set just before, at true.
        assertEquals(Collections.singletonList(true), call("AppConfigChannel", "set", args("key", "courseListUIStyle", "value", "2")));
        assertEquals(Collections.singletonList(true), call("AppConfigChannel", "get", args("key", "displayChinese")));
    }

    @Test
    public void userCallsAnswerForTheSignedOutUser() {
        assertEquals(Collections.singletonList(false), call("UserMethodChannel", "isLogin", null));
        Map<?, ?> user = (Map<?, ?>) ((List<?>) call("UserMethodChannel", "syncUserInfo", null)).get(0);
        assertEquals(false, user.get("isLogin"));
        // The signed-out user reports id 0.
        assertEquals(0, user.get("id"));
        Map<?, ?> config = (Map<?, ?>) ((List<?>) call("UserMethodChannel", "getAppConfig", null)).get(0);
        // Robolectric has no WeChat, so the app config reports it as not installed.
        assertEquals(false, config.get("isWXAppInstalled"));
        // api_type 4 (the stub server) is not production.
        assertEquals(1, config.get("apiEnvironment"));
        assertNull(call("UserMethodChannel", "no_such_call", null));
    }

    @Test
    public void aPosterThatCannotLoadIsNotShared() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both image URLs point at files the stub server lacks, so the poster cannot be built.
        call("UserMethodChannel", "posterShare", args("posterUrl", StubServer.BASE + "/files/no_poster.png",
                "qrCodeUrl", StubServer.BASE + "/files/no_qr.png", "posterId", 1, "channel", 1, "shareSloganType", 1));
        // The condition is never true, so this waits a full second for a share screen that must
        // not start.
        Ui.idleUntil(() -> false, 1000);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void logStatisticsMessagesAndWakelock() throws Exception {
        // logI takes a list whose first element is the argument map, and it replies with a null
        // result inside the list.
        assertEquals(Collections.singletonList(null), call("LogMethodChannel", "logI",
                Collections.singletonList(args("tag", "flutter", "msg", "hello"))));
        assertEquals(Collections.singletonList(true), call("StatisticsMethodChannel", "postEvent",
                args("eventName", "page_home", "attrName", "from", "attrValue", "test")));
        // An empty event name is refused with a false result, while the unknown track method gets
        // null.
        assertEquals(Collections.singletonList(false), call("StatisticsMethodChannel", "postEvent", args("eventName", "")));
        assertNull(call("StatisticsMethodChannel", "track", args("eventName", "x")));

        // The message channel: "eyeCare"/"debug" makes a minute of eye-care time count as a second.
        dart.handleMessageFromDart("gallelia_message_channel", args("type", "eyeCare", "action", "debug"), reply -> { });
        // timeFactor is private, so it is read by reflection. The expected 60L is boxed as a Long,
        // so the field has to hold a long for the assertion to pass.
        java.lang.reflect.Field factor = EyeCareManager.class.getDeclaredField("timeFactor");
        factor.setAccessible(true);
        assertEquals(60L, factor.get(EyeCareManager.INSTANCE));

        // The wakelock plugin needs a foreground activity, which no Flutter page gave it here.
        assertEquals(Arrays.asList("no_activity", "wakelock requires a foreground activity", null),
                call("wakelock", "isEnabled", null));
    }
}
