/*
 * Checks the device manager screen for an account signed in with two devices, one carrying this
 * device's id, and two removals left. The screen lists only the other device and shows the
 * remaining count. Removing that device through its row button and the confirm dialog sends a
 * remove request. Afterwards the server holds one device and one removal left, and the screen
 * empties its list and hides it.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.gallelia.android.user.UserStrings;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.utils.PhoneUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
    private static final String MOBILE = "13900000010";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        // The first device has this device's own id, so the screen leaves it out and the list's
        // count is 1.
        UserTestSupport.signIn(MOBILE, new JSONObject().fluentPut("id", 11).fluentPut("mobile", MOBILE)
                .fluentPut("removeRemainingTime", 2).fluentPut("devices", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("device", "Robolectric").fluentPut("deviceId", PhoneUtils.id(app)))
                        .fluentAdd(new JSONObject().fluentPut("device", "iPad").fluentPut("deviceId", "ipad-1").fluentPut("osVersion", "17"))));
    }

    @Test
    public void listsTheOtherDevicesAndRemovesOne() {
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.deviceListView);
        await(() -> list.getAdapter().getCount() == 1);
        // The label shows removeRemainingTime from the server record, here 2.
        assertEquals("2 次", activity.<TextView>findViewById(ViewIds.tv_time).getText().toString());
        // The row is built straight from the adapter so that its unbind button can be clicked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("iPad", ((TextView) UserTestSupport.findText(row, "iPad")).getText().toString());

        row.findViewById(ViewIds.btn_unbind).performClick();
        UserTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(UserStrings.bw_remove)).performClick();
        // The request is made off the main thread, so its arrival in the stub log is polled.
        await(() -> !UserTestSupport.requests("POST user/remove_device").isEmpty());
        // Advances the main looper two seconds of virtual time so that work the screen posts with
        // a delay runs before the server state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject user = StubServer.db().getJSONObject("users").getJSONObject(MOBILE);
        assertEquals(1, user.getJSONArray("devices").size());
        assertEquals(1, user.getIntValue("removeRemainingTime"));
        // The list and the count refresh asynchronously, so both are polled together.
        await(() -> list.getAdapter().getCount() == 0 && "1 次".equals(activity.<TextView>findViewById(ViewIds.tv_time).getText().toString()));
        assertTrue(activity.findViewById(ViewIds.layout_device_list).getVisibility() != View.VISIBLE);
    }
}
