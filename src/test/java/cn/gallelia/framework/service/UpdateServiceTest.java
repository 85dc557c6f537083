/*
 * Shows the update dialog as forced, checks its tips and that the cancel button is hidden, then
 * confirms. Confirming starts UpdateService, which the test runs from the started intent. The
 * service downloads the file from the stub and starts an install activity. The test waits for that
 * activity, then checks the toast, the package MIME type, the file-provider uri and the downloaded
 * bytes.
 */
package cn.gallelia.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.resources.IdRes;
import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.utils.ActivityHelper;
import stubserver.StubServer;
import testsupport.Await;

/** The forced-update dialog starts UpdateService, which downloads the APK from the stub and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void confirmedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passing true leads to the cancel button being GONE, as checked below.
        ActivityHelper.showUpdateDialog(activity, "2.0", "New songs", StubServer.BASE + "/files/leo.apk", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is the only fragment, so it sits at index 0.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).requireView();
        assertEquals("New songs", ((TextView) dialog.findViewById(IdRes.bw_tv_tips)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(IdRes.bw_bt_cancel).getVisibility());

        dialog.findViewById(IdRes.bw_bt_ok).performClick();
        // Run the service from the intent that the ok click started.
        Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download completes after startCommand returns, so the test polls until the install
        // activity intent appears.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();

        assertEquals("新版本应用开始下载...", ShadowToast.getTextOfLatestToast());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The uri's authority is the app's file provider, so the APK is handed to the installer as
        // a content uri.
        assertEquals("cn.gallelia.leo.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/download/leo.apk"));
        byte[] apk = Files.readAllBytes(new File(StoragePaths.downloadDir, "leo.apk").toPath());
        // The file saved in the download directory holds the body the stub served, whose text
        // starts with the checked prefix.
        assertTrue(new String(apk, StandardCharsets.UTF_8).startsWith("PK stand-in APK"));
    }
}
