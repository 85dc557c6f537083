/*
 * Opens AddQMConsultantActivity against a reset stub server. The tests check the consultant that
 * is loaded, the request parameters the page sends, and what its buttons do. One test adds the
 * consultant without WeChat and gets a toast. One leaves through a confirming dialog. One says the
 * consultant is already added, which finishes the page and stops the consultant alert.
 */
package cn.gallelia.android.growth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import app.res.ViewIds;
import cn.gallelia.utils.SPUtils;
import stubserver.StubServer;

/** The consultant page: the consultant comes from the server; with no WeChat app, adding says so. */
@RunWith(RobolectricTestRunner.class)
public class AddQMConsultantActivityTest {

    @Before
    public void setUp() {
        StubServer.reset();
    }

    @Test
    public void consultantIsShownAndAddingWithoutWeChatSaysSo() throws Exception {
        AddQMConsultantActivity activity = Robolectric.buildActivity(AddQMConsultantActivity.class).setup().get();
        TextView name = activity.findViewById(ViewIds.consultName);
        // Polls at most 250 times at 20 ms, about five seconds, and idles the main looper each
        // time so the loaded consultant can reach the view.
        for (int i = 0; i < 250 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Teacher Lily", name.getText().toString());
        // The last request of this kind must carry channel 1064 and an m0_id of 0.
        JSONObject params = lastRequest("GET m/activity/agegroup/channel_class").getJSONObject("params");
        assertEquals("1064", params.getString("channel_id"));
        assertEquals("0", params.getString("m0_id"));
        // The enroll mini program is configured, so the page sends the user there through WeChat.
        TextView button = activity.findViewById(ViewIds.clipButton);
        assertEquals("去微信添加", button.getText().toString());
        // The WeChat id view stays hidden because the button leads to WeChat instead.
        assertEquals(View.GONE, activity.findViewById(ViewIds.weChatID).getVisibility());

        // The test environment has no WeChat installed, so the click ends in the toast saying so.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAsksFirstThenMissingOutCloses() {
        AddQMConsultantActivity activity = Robolectric.buildActivity(AddQMConsultantActivity.class).setup().get();
        // Back does not close the page at once. It shows the dialog asking whether the user really
        // wants to miss the consultant.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("真的要错过专属启蒙顾问服务吗 T^T", ((TextView) dialog.findViewById(ViewIds.tips)).getText().toString());
        assertFalse(activity.isFinishing());

        // Cancel in that dialog is the "miss out" choice, and it finishes the activity.
        dialog.findViewById(ViewIds.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyAddedStopsTheConsultantAlert() {
        AddQMConsultantActivity activity = Robolectric.buildActivity(AddQMConsultantActivity.class).setup().get();
        // Tapping "already added" finishes the page and sets the alert count to Integer.MAX_VALUE,
        // which never falls to 13 or less.
        activity.findViewById(ViewIds.tipGroupBinded).performClick();
        assertTrue(activity.isFinishing());
        // The course page offers the alert only while this count is 13 or less.
        assertEquals(Integer.MAX_VALUE, SPUtils.getInt(RuntimeEnvironment.getApplication(), "add_consult_alert_count", 0));
    }

    /**
     * Searches the request log from the newest entry back, so a repeated request yields its latest
     * parameters. A missing request fails the test.
     */
    private static JSONObject lastRequest(String key) {
        JSONArray requests = StubServer.db().getJSONArray("requests");
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (key.equals(requests.getJSONObject(i).getString("key"))) {
                return requests.getJSONObject(i);
            }
        }
        throw new AssertionError("no request " + key);
    }
}
