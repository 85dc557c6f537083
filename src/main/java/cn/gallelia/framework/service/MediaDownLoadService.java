/*
 * Downloads played audio into the same cache and database that playback uses, so a finished
 * download can be served from the cache. AudioService calls addDownload for each item it starts.
 * addDownload filters out encrypted, course or lesson items and items without a URL, then asks the
 * library's DownloadService to queue the rest. The DownloadManager built here needs a network,
 * runs three downloads at once, and logs state changes.
 */
package cn.gallelia.framework.service;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.gallelia.framework.utils.audio.AudioCacheManager;
import cn.gallelia.player.audio.ResourceModel;
import cn.gallelia.player.util.MediaSourceProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MediaDownLoadService extends DownloadService implements DownloadManager.Listener {

    public MediaDownLoadService() {
        // 0 tells the library's DownloadService not to run in the foreground, so no download
        // notification is shown.
        super(0);
    }

    public static void addDownload(Context context, ResourceModel model) {
        if (model == null) {
            return;
        }
        // v3加密资源不参与下载
        if ("v3".equals(model.getEncryptVersion())) {
            return;
        }
        // An item with either a course id or a lesson id is never downloaded; only items with
        // neither pass.
        if (!TextUtils.isEmpty(model.getCourseId()) || !TextUtils.isEmpty(model.getLessonId())) {
            return;
        }
        String url = model.getResourceUri();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri downloadUri = Uri.parse(url);
        // The URL doubles as the download id, so adding the same URL again refers to the same
        // download instead of creating a second one.
        DownloadRequest downloadRequest = new DownloadRequest.Builder(url, downloadUri)
                .setMimeType(inferMediaType(downloadUri)).build();
        // The final false asks the library not to start the service in the foreground.
        DownloadService.sendAddDownload(context, MediaDownLoadService.class, downloadRequest, false);
    }

    private static String inferMediaType(Uri uri) {
        // Unrecognized types, including TYPE_OTHER, are downloaded as a single progressive file
        // (no MIME type).
        switch (Util.inferContentType(uri)) {
            case C.TYPE_SS:
                return MimeTypes.APPLICATION_SS;
            case C.TYPE_DASH:
                return MimeTypes.APPLICATION_MPD;
            case C.TYPE_HLS:
                return MimeTypes.APPLICATION_M3U8;
            case C.TYPE_OTHER:
                return null;
            default:
                return null;
        }
    }

    @Override
    @NotNull
    protected DownloadManager getDownloadManager() {
        // Downloads use a plain HTTP source without the decryption step that playback uses.
        DefaultHttpDataSourceFactory dataSource = new DefaultHttpDataSourceFactory(MediaSourceProvider.getUserAgent(this));
        // Initialising here covers the case where this service starts before AudioService has set
        // up the shared cache.
        AudioCacheManager.getInstance().init(this);
        DownloadManager downloadManager = new DownloadManager(this, AudioCacheManager.getInstance().getDatabaseProvider(),
                AudioCacheManager.getInstance().getSimpleCache(), dataSource);
        // Requirements.NETWORK lets downloads run on any connected network, metered or not.
        downloadManager.setRequirements(new Requirements(Requirements.NETWORK));
        downloadManager.setMaxParallelDownloads(3);
        downloadManager.addListener(this);
        return downloadManager;
    }

    @Nullable
    @Override
    protected Scheduler getScheduler() {
        // With no Scheduler, the library cannot restart this service when the requirements are met
        // again; queued downloads wait until the service runs again.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads) {
        return null;
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {

    }

    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
        DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, downloadsPaused);
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download,
                                  @Nullable Exception finalException) {
        // Each known state maps to a log label, and an unknown state returns without logging.
        int status = download.state;
        String statusKey = "";
        switch (status) {
            case Download.STATE_QUEUED:
                statusKey = "下载排队中 ";
                break;
            case Download.STATE_STOPPED:
                statusKey = "下载结束 ";
                break;
            case Download.STATE_COMPLETED:
                statusKey = "下载完成 ";
                break;
            case Download.STATE_FAILED:
                statusKey = "下载失败 ";
                break;
            case Download.STATE_REMOVING:
                statusKey = "下载移除中 ";
                break;
            case Download.STATE_RESTARTING:
                statusKey = "下载重新开始 ";
                break;
            case Download.STATE_DOWNLOADING:
                statusKey = "下载中 ";
                break;
            default:
                return;
        }
        Log.i("MediaDownLoadService", statusKey + download.request.uri);
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        Log.i("MediaDownLoadService", "下载onDownloadRemoved " + download.request.uri.toString());
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements,
                                           int notMetRequirements) {
        Log.i("MediaDownLoadService", "下载onRequirementsStateChanged " + downloadManager);
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
        DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
        Log.i("MediaDownLoadService", "下载onIdle " + downloadManager);
    }

}
