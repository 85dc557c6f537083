package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.net.ApiClient;
import app.net.BaseApiService;
import cn.gallelia.android.course3.model.Repo;
import cn.gallelia.android.user.api.BabyManager;
import cn.gallelia.android.user.api.PayManager;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.common.api.CommonRepo;
import cn.gallelia.leo.LeoApplication;
import cn.gallelia.utils.SPUtils;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The app as the tests run it (robolectric.properties): before it starts, the API server stand-in
 * (stubs/server) runs, the local value of the "api_type" setting points ApiEndpoints at it, and
 * ARouter's route tables are registered as its build plugin registers them (RouteTables). It also
 * does the host's part that Robolectric leaves out: storage room, and FileDownloader's download
 * service, a process of its own on a device, created here for each app (each test's app is a new
 * process) and handed to whoever binds it. An exception that escapes on any thread (a coroutine, an
 * undeliverable Rx error, a looper's task) would crash the app on a device: it fails the test, when
 * Robolectric ends the app (onTerminate).
 */
public class TestApplication extends LeoApplication {
    public static final int API_TYPE_LOCAL = 4;
    private final java.util.List<Throwable> escaped = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            escaped.add(e);
        });
        trustStandInCa();
        StubServer.start();
        SPUtils.putInt(this, "api_type", API_TYPE_LOCAL, false);
        RouteTables.register();
        if (FileDownloadHelper.getAppContext() != null) {
            FileDownloader.getImpl().unBindService(); // from the app of the test before
        }
        // The installed APK's native libraries (the ffmpeg binary that FfmpegRunner runs).
        getApplicationInfo().nativeLibraryDir = new java.io.File("stubs/native").getAbsolutePath();
        super.onCreate();
        ShadowStatFs.registerStats(getFilesDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(getExternalFilesDir(null), 100000, 100000, 100000);
        // ExoPlayer keeps the decoders it found for each type; those a test before added are gone now.
        MediaCodecUtil.clearDecoderInfoCache();
        // The downloader's components outlive an app here; its database of the app before is closed.
        CustomComponentHolder.getImpl().setInitCustomMaker(null);
        FileDownloadService downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, FileDownloadService.SeparateProcessService.class), downloads.onBind(new Intent()));
        // The service shares this process: what it reports goes to the app's side, as over IPC.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // FileProvider keeps the roots of the process's app; those of an earlier test's app are gone.
        // The API services keep the HTTP client of the app that made them: they get this app's.
        try {
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field service = BaseApiService.class.getDeclaredField("apiService");
            service.setAccessible(true);
            for (BaseApiService<?> api : new BaseApiService<?>[]{UserRepository.getInstance(), BabyManager.getInstance(), CommonRepo.getInstance(), Repo.instance}) {
                service.set(api, ApiClient.getInstance().getService(api, false));
            }
            service.set(PayManager.getInstance(), ApiClient.getInstance().getService(PayManager.getInstance(), true));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!escaped.isEmpty()) {
            throw new AssertionError("escaped on a thread: " + escaped.get(0), escaped.get(0));
        }
    }

    /** The device trusts the CA of the server stand-in's https (the one the app ships), as one set up for it would. */
    private void trustStandInCa() {
        if (System.getProperty("javax.net.ssl.trustStore") != null) {
            return;
        }
        try (java.io.InputStream system = new java.io.FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts");
             java.io.InputStream ca = getAssets().open("ca.crt")) {
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(system, null);
            store.setCertificateEntry("leo-stand-in-ca", java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(ca));
            java.io.File file = java.io.File.createTempFile("truststore", ".p12");
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
