/*
 * Checks the diagnostics screen end to end against the stub server. The screen is opened through
 * its static start and then built from the queued intent, and it shows device info with account 0
 * for the signed-out user. Running a network diagnosis uploads a log, posts a report whose content
 * links to that file, and then asks whether to share. The shows helper polls the latest dialog for
 * a text, so the test waits up to 30 seconds for the share question before it reads the upload
 * from the stub server's request log.
 */
package cn.gallelia.leo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.share.ShareHandlerActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Ui;

/** Diagnostics: the device's info, then a network diagnosis uploaded and reported, then shared. */
@RunWith(RobolectricTestRunner.class)
public class RepairToolsActivityTest {

    /**
     * True only while the most recent dialog exists, is showing and contains the text. A null
     * dialog gives false, so the helper can be polled before any dialog appears.
     */
    private static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Ui.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void diagnosesTheNetworkThenUploadsAndSharesTheReport() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.reset();
        RepairToolsActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        // The static start only queues an intent; building RepairToolsActivity from that intent is
        // what runs the screen.
        RepairToolsActivity tools = Robolectric.buildActivity(RepairToolsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(tools.infoText.get().contains("用户账号 0"));

        // Starts the diagnosis directly with no clicked view.
        tools.onDiagnoseItemClick(null);
        assertTrue(Ui.idleUntil(() -> shows("是否将信息分享到微信"), 30_000));
        // Takes the params of the first logged upload. Its type must be "2", and its content
        // starts with the diagnosis tag, user id 0 and a file URL under the stub server's
        // /files/log/.
        JSONObject report = UserTestSupport.requests("POST user/log/upload").get(0).getJSONObject("params");
        assertEquals("2", report.getString("type"));
        // The content is passed as the assertion message, so a failure shows the whole report.
        assertTrue(report.getString("content"), report.getString("content").startsWith("[网络诊断][0] " + StubServer.BASE + "/files/log/"));

        // Confirming the share question hands the report to ShareHandlerActivity.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是的").performClick();
        assertEquals(ShareHandlerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
