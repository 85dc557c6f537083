/*
 * Checks the app upgrade flow: a version record becomes an UpgradeActivity launch, and its
 * dialog's Confirm either starts UpdateService at once or first sends the user to the
 * install-permission settings. UpdateService then downloads the file from the stub server and
 * starts the package installer. Whether the package manager allows installs decides which path
 * Confirm takes. Each test opens the activity through the Launcher and drives the dialog by its
 * button text.
 */
package cn.gallelia.leo.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.resources.IdRes;

import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.model.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.StubServer;
import testsupport.Ui;

/** App upgrade: the dialog, then the APK downloaded from the server and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * The Robolectric application, whose shadow records the activities and services started in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a version with the given download URL, lets the Launcher start UpgradeActivity from a
     * plain host, then creates the activity from that recorded intent so it gets the Launcher's
     * extras.
     */
    private UpgradeActivity open(String downloadUrl) {
        InitResult.VersionBean version = new InitResult.VersionBean();
        version.setName("2.0");
        version.setDescription("新版本");
        version.setDownloadUrl(downloadUrl);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeActivity.Launcher.startWithVersion(host, version);
        return Robolectric.buildActivity(UpgradeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void tap(String text) {
        // Clicks the view showing this text in the latest dialog's window, so the upgrade dialog
        // must be the one on top.
        Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void confirmingDownloadsTheApkAndOpensTheInstaller() {
        // With installs allowed, Confirm goes straight to the download.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        UpgradeActivity upgrade = open(StubServer.BASE + "/files/hello.txt");
        tap("Confirm");
        assertTrue(upgrade.isFinishing());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent and its start command is run by hand.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The download finishes off the main thread; idleUntil polls until the installer intent
        // shows up, kept in a one-slot array because a lambda can only assign through a final
        // local.
        assertTrue(Ui.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved file keeps the URL's last segment, hello.txt, as its name in the download
        // folder.
        assertTrue(new File(StoragePaths.downloadDir, "hello.txt").exists());
    }

    @Test
    public void allowingInstallsInSettingsStartsTheDownload() {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        UpgradeActivity upgrade = open(StubServer.BASE + "/files/hello.txt");
        tap("Confirm");
        // Idling lets the commit of the permission prompt's dialog fragment run, so the tag lookup
        // below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) upgrade.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment1004");
        ask.requireView().findViewById(IdRes.bw_bt_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(upgrade).getNextStartedActivityForResult();
        // The settings screen sets no result: it comes back cancelled, with installs now allowed.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Even a cancelled result starts the download, so the activity rests its choice on the
        // permission it checks again, not on the result code.
        shadowOf(upgrade).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void cancellingOrNothingToDownloadJustCloses() {
        UpgradeActivity upgrade = open(StubServer.BASE + "/files/hello.txt");
        tap("Cancel");
        assertTrue(upgrade.isFinishing());
        // An empty download URL closes the activity at once, and neither case leaves a started
        // service.
        assertTrue(open("").isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
