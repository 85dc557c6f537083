/*
 * Loads, shares, downloads and deletes one completed dubbing for the detail activity. loadDetail
 * fetches the data through the repository on the io scheduler, maps it to a Detail while saving
 * the dubbing material locally, then on the main thread hands it to activity.showDetail and caches
 * it in detail. shareDubbing and downloadDubbing return early until that cache is set. A download
 * goes through FileDownloader to a path from DubbingResManager and is then registered in
 * MediaStore. All Rx subscriptions go into one CompositeDisposable that loadDetail and
 * releaseResources clear.
 */
package cn.gallelia.android.media.dub.mine.detail;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.ShareTextHelper;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.CompleteDetail;
import cn.gallelia.android.media.dub.model.bean.Detail;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.data.local.DateConverters;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import app.net.ApiEndpoints;
import app.logging.Logger;
import cn.gallelia.framework.provider.AppUserInfoInf;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.utils.TimeUtil;
import cn.gallelia.utils.ToastUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public final class DubbingDetailController {

    @NonNull
    private final DubbingDetailActivity activity;
    @NonNull
    private final DubbingRepository repository;
    @NonNull
    private final CompositeDisposable disposables;
    /**
     * Set only in loadDetail's onNext, which includes an empty Detail with id 0 built from a null
     * response; a failed load leaves the previous value.
     */
    private Detail detail;

    DubbingDetailController(DubbingDetailActivity activity) {
        this.activity = activity;
        repository = DubbingRepository.getInstance(activity.getApplication());
        disposables = new CompositeDisposable();
    }

    /**
     * Runs after a download completes and the file passes checkFile; the loading view is dismissed
     * at the end whether the insert succeeded or failed.
     */
    private void saveToMediaStore(@NonNull String fileName, @NonNull Detail detail) {
        try {
            // insert video into MediaStore
            ContentValues values = new ContentValues();
            File file = new File(fileName);
            long time = detail.getPublishTime();
            // A publish time of 0 or less falls back to the current time.
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            values.put(MediaStore.Video.Media.TITLE, detail.getTitle());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, detail.getTitle());
            // DATE_MODIFIED and DATE_ADDED take seconds while DATE_TAKEN below takes milliseconds,
            // so 1,234,567 ms becomes 1,234 s here.
            values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
            values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
            // From Android 10 MediaStore takes no file path of the app's own (an insert with DATA
            // throws "Mutation of _data is not allowed"): the video is copied into Movies instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            } else {
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            }
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DATE_TAKEN, time);

            long duration = detail.getDuration();
            if (duration > 0) {
                values.put(MediaStore.Video.Media.DURATION, duration);
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            Uri uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // On Android 10 and later the inserted row points at a new file under Movies, and the
            // bytes are copied into it through the content resolver; before that the row refers to
            // the downloaded file by path and nothing is copied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                }
            }
            ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_download_success);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_download_failure);
        }
        activity.dismissDownloadLoading();
    }

    /**
     * completeId comes from the delete view's tag. On success the activity closes with result 103;
     * on error the screen stays open.
     */
    void deleteDubbing(long completeId) {
        RxSubscriber subscriber = repository.deleteRemoteDubbing(completeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity>() {
                    @Override
                    public void onNext(BaseResultEntity entity) {
                        ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_delete_success);
                        activity.finishAfterDelete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_delete_failure);
                    }
                }));
        disposables.add(subscriber);
    }

    void shareDubbing(final int channel) {
        if (detail == null) {
            return;
        }
        // Builds the share text off the main thread and emits one entity; the observer maps the
        // moments button id to channel 2 and the other share button to 1.
        DisposableObserver<ShareEntity> observer = Observable.create(new ObservableOnSubscribe<ShareEntity>() {
            @Override
            public void subscribe(ObservableEmitter<ShareEntity> emitter) throws Exception {
                String titleTemplate = ShareTextHelper.getShareTitle(activity, channel);
                AppUserInfoInf appUserInfoInf = AppUserInfoHelper.getAppUserInfo();
                String babyName = appUserInfoInf.getBabyName();
                String desc = ShareTextHelper.getShareDescription(activity, channel, babyName, detail.getTitle());
                // The share URL template is filled with completeId first and then the user id, in
                // that order.
                String url = String.format(ApiEndpoints.dubShareUrl, detail.getCompleteId(), appUserInfoInf.getUserId());
                ShareEntity.Builder builder = new ShareEntity.Builder();
                builder.setImgUrl(detail.getCover());
                builder.setTitle(titleTemplate);
                builder.setDescription(desc);
                builder.setUrl(url);
                builder.setUnlockType("爱配音详情");
                builder.setFrom(String.valueOf(detail.getId()));
                emitter.onNext(builder.build());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ShareEntity>() {
                    @Override
                    public void onNext(ShareEntity entity) {
                        int shareChannel = ((channel == ViewIds.share_wx_moments) ? 2 : 1);
                        ShareHandlerActivity.startShare(activity, entity, shareChannel);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(observer);
    }

    void loadDetail(long dubId) {
        // Disposes any pending load, share or delete before starting a new load, so an older
        // response cannot reach showDetail; clear leaves the container usable for the add below.
        disposables.clear();
        RxSubscriber subscriber = repository.getCompleteDetail(dubId)
                .map(baseResultEntity -> {
                    Detail detail = new Detail();
                    // A null response yields a Detail with id 0, which showDetail treats as empty.
                    if (baseResultEntity == null) {
                        return detail;
                    }
                    CompleteDetail completeDetail = baseResultEntity.getData();
                    if (completeDetail != null) {
                        DubbingCommon.saveLocalDubbing(repository, completeDetail.getDubMaterial());
                        detail.setId(completeDetail.getDubbingId());
                        detail.setCompleteId(completeDetail.getId());
                        detail.setTitle(completeDetail.getTitle());
                        detail.setVideoUrl(completeDetail.getVideo().getUrl());
                        // The raw score feeds both the evaluate text and average, which showDetail
                        // turns into a grade through convertScore.
                        int score = completeDetail.getScore();
                        detail.setEvaluate(DubbingCommon.getEvaluate(score));
                        detail.setAverage(score);
                        detail.setTime(activity.getString(StringResources.dub_mine_complete_time, TimeUtil.formatDubbingTime(DateConverters.toDate(completeDetail.getPublishTime()))));
                        detail.setPublishTime(completeDetail.getPublishTime());
                        detail.setDuration(completeDetail.getDuration());
                        detail.setCover(completeDetail.getCover());
                    }
                    return detail;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<Detail>() {
                    @Override
                    public void onNext(Detail detail) {
                        // The activity is updated before the detail is cached, and share and
                        // download only work once the cache is set.
                        activity.showDetail(detail);
                        DubbingDetailController.this.detail = detail;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the activity gets an empty Detail so it shows its error
                        // state, while the cached detail keeps its previous value.
                        activity.showDetail(new Detail());
                    }
                }));
        disposables.add(subscriber);
    }

    void downloadDubbing() {
        if (detail == null) {
            return;
        }
        activity.showDownloadLoading();
        DubbingResManager dubbingResManager = DubbingResManager.get();
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(detail.getVideoUrl());
        // The target path is derived from the dubbing id, completeId and title, and the completed
        // callback reads it back through task.getPath().
        task.setPath(dubbingResManager.getCompletePath(detail.getId(), detail.getCompleteId(), detail.getTitle()));
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.error("[Dub]", String.format("soFarBytes %s | totalBytes %s", soFarBytes, totalBytes));
                // Progress is a fraction of the total bytes, e.g. 512 of 2048 gives 0.25.
                activity.updateDownloadProgress(soFarBytes * 1F / totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                activity.updateDownloadProgress(1);
                String path = task.getPath();
                // Only a file that passes checkFile is registered; saveToMediaStore dismisses the
                // loading view itself, so only the failure branch dismisses it here.
                boolean valid = dubbingResManager.checkFile(path);
                if (valid && detail != null) {
                    saveToMediaStore(path, detail);
                } else {
                    ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_download_failure);
                    activity.dismissDownloadLoading();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A download failure shows the same toast as a failed file check and also hides
                // the progress view.
                ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_download_failure);
                activity.dismissDownloadLoading();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
        task.start();
    }

    public void releaseResources() {
        // Pauses every FileDownloader task, not only the one started here, clears the downloader's
        // task data and then disposes all pending subscriptions.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
        disposables.clear();
    }
}
