package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cn.gallelia.leo.MainActivity;
import cn.gallelia.leo.route.UriRouter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (tools/start.sh): boots the app as Android would, with the stub server running
 * (TestApplication): LeoApplication, then the launcher MainActivity. It does the host's part: taps
 * "agree" on the privacy alert, runs the services and activities the app starts, lets the clock
 * run. Then it routes the deep link or ARouter path given in -Dstart.link, prints the activity it
 * reached and saves its screen as a PNG (-Dstart.png). Named so that Surefire's default run skips
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            Ui.findText(privacy.getWindow().getDecorView(), "同意").performClick();
        }
        current = follow(current);
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            if (link.startsWith("/")) {
                ARouter.getInstance().build(link).navigation(current);
            } else {
                UriRouter.route(current, link);
            }
            current = follow(current);
        }
        System.out.println("start: reached " + current.getClass().getName() + describe(current));
        View screen = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen saved to " + png);
    }

    /** Runs what the app asked the host for (services, then the next activity) until it asks no more. */
    private Activity follow(Activity current) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int round = 0; round < 20; round++) {
            settle();
            Intent service;
            boolean ran = false;
            while ((service = app.getNextStartedService()) != null) {
                // FileDownloader's service runs already: TestApplication binds it, as its own process.
                if (!service.getComponent().getClassName().equals(FileDownloadService.SeparateProcessService.class.getName())) {
                    runService(service);
                    ran = true;
                }
            }
            Intent next = app.getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                current = controller.get();
            } else if (!ran) {
                return current;
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(component.getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Lets the main thread and the clock run: background work, downloads, the splash countdown. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
    }

    private static String describe(Activity activity) {
        if (activity instanceof com.idlefish.flutterboost.containers.BoostFlutterActivity) {
            return " (Flutter page " + ((com.idlefish.flutterboost.containers.BoostFlutterActivity) activity).getContainerUrl() + ")";
        }
        return "";
    }
}
