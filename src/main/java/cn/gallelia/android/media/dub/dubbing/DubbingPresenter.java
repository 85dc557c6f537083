/*
 * Drives a dubbing screen's background work and reports the results to a DubbingActivity. Each
 * operation runs repository, download or ffmpeg work on RxJava's io scheduler, most hand the
 * result back on the main thread, and every subscription goes into one CompositeDisposable so
 * loadDubbing and release can cancel outstanding work. loadDubbing is the entry point: it records
 * the current dubbing id, starts downloading the raw video and background track, reads the saved
 * sentences and moves a three-step loading progress forward. scoreRecording sends a recording to
 * the repository for a score and resets the score to 0 when none comes back. muxDubbing passes the
 * sentences to DubbingExporter to build the final video.
 */
package cn.gallelia.android.media.dub.dubbing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.DubbingSentenceScore;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.ToastUtil;

import app.logging.Logger;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DubbingPresenter {
    @NonNull
    private final DubbingActivity activity;
    @NonNull
    private final CompositeDisposable disposables;
    @NonNull
    private final DubbingRepository repository;
    /**
     * Atomic because it is incremented from more than one callback: the download listener and the
     * sentence observer.
     */
    private final AtomicInteger progressCounter;
    /**
     * Stays 0 until loadDubbing runs; score statistics are only tracked once it is above 0.
     */
    private long currentDubbingId;

    DubbingPresenter(@NonNull DubbingActivity activity) {
        this.activity = activity;
        this.repository = DubbingRepository.getInstance(activity.getApplication());
        this.disposables = new CompositeDisposable();
        this.progressCounter = new AtomicInteger();
        progressCounter.set(0);
    }

    // Loading consists of three steps: two downloads and reading the sentences.
    private void advanceProgress() {
        // Each finished step adds a third. For example, after the raw video download and the
        // sentence read, the counter is 2 and the activity gets 0.666….
        int counter = progressCounter.addAndGet(1);
        activity.updateLoadingProgress(counter / 3f);
    }

    /**
     * Sets the sentence's score to 0 and saves it on the io thread, then on the main thread shows
     * 0 for that sentence and records "-1" as the tracked score.
     */
    private void resetScore(@NonNull final Sentence sentence) {
        DisposableObserver<Boolean> disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Sentence target = sentence;
                target.setScore(0);
                repository.saveLocalSentence(target);
                emitter.onNext(Boolean.TRUE);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            int num = sentence.getNum();
                            // The activity's score list is indexed from 0 while sentence numbers
                            // are used here as starting at 1, hence num - 1.
                            activity.postScore(num - 1, 0);
                            if (currentDubbingId > 0) {
                                DubbingStatistics.INSTANCE.trackSentenceScore(activity, currentDubbingId, num, "-1");
                            }
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Deletes the dubbing's local data on the io scheduler and then asks the activity to exit.
     */
    void deleteDubbing(final long dubbingId) {
        DisposableObserver<Boolean> disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                repository.deleteLocalData(dubbingId);
                emitter.onNext(Boolean.TRUE);
            }
        }).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            activity.exitActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(disposable);
    }

    public long getCurrentDubbingId() {
        return currentDubbingId;
    }

    /**
     * Uploads the recording with the sentence's English text for scoring. The mapped score is
     * saved on the sentence and posted to the activity; a missing result becomes -1, which is
     * routed to the error path.
     */
    void scoreRecording(@NonNull final String recordPath, @NonNull final Sentence sentence) {
        RxSubscriber<Integer> subscriber = repository.uploadVoiceScore(new File(recordPath), sentence.getEnglish())
                .map((BaseResultEntity<DubbingSentenceScore> scoreEntity) -> {
                    if (scoreEntity != null) {
                        DubbingSentenceScore score = scoreEntity.getData();
                        if (score != null && score.isHasResult()) {
                            float scoreFloat = score.getScore();
                            // The float score is clamped at 0, cut to an int and raised to the
                            // sentence's low score. For example, 42.7 with a low score of 60 gives
                            // 60, and -3.5 with a low score of 0 gives 0.
                            int num = (int) Math.max(scoreFloat, 0);
                            int targetScore = Math.max(num, sentence.getLowScore());
                            sentence.setScore(targetScore);
                            repository.saveLocalSentence(sentence);
                            return targetScore;
                        } else {
                            // -1 marks "no usable score" because any real score is clamped to 0 or
                            // above.
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<Integer>() {
                    @Override
                    public void onNext(Integer score) {
                        if (score >= 0) {
                            int num = sentence.getNum();
                            activity.postScore(num - 1, score);
                            if (currentDubbingId > 0) {
                                DubbingStatistics.INSTANCE.trackSentenceScore(activity, currentDubbingId, num, String.valueOf(score));
                            }
                        } else {
                            // A missing score is treated like a failed request, so the shared
                            // error handling resets the score.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure, network or missing result, stores and shows a score of 0
                        // rather than leaving an old score.
                        resetScore(sentence);
                    }
                }));
        disposables.add(subscriber);
    }

    /**
     * Sets the current dubbing id and cancels earlier subscriptions, then on the io thread starts
     * both media downloads and reads the saved sentences. Any exception thrown in that body, such
     * as from reading the dubbing, reaches onError and shows the download failure.
     */
    void loadDubbing(final long dubbingId) {
        currentDubbingId = dubbingId;
        // clear disposes every pending subscription, including score uploads for a previous
        // dubbing, so their results no longer reach the activity.
        disposables.clear();
        DisposableObserver<List<Sentence>> disposable = Observable.create(new ObservableOnSubscribe<List<Sentence>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Sentence>> emitter) throws Exception {
                Dubbing dubbing = repository.getLocalDubbing(dubbingId);
                DubbingResManager resManager = DubbingResManager.get();
                List<BaseDownloadTask> tasks = new ArrayList<>();
                BaseDownloadTask rawTask = FileDownloader.getImpl().create(dubbing.getRawUrl());
                rawTask.setPath(resManager.getRawVideoPath(dubbingId));
                tasks.add(rawTask);

                BaseDownloadTask bgTask = FileDownloader.getImpl().create(dubbing.getBgUrl());
                bgTask.setPath(resManager.getBgPath(dubbingId));
                tasks.add(bgTask);
                // Each finished download moves the loading progress on by one step; any failed
                // download shows the download failure on the activity.
                FileDownloadQueueSet taskSet = new FileDownloadQueueSet(new DownloadTaskListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        advanceProgress();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        activity.showDownloadFailure();
                    }
                });
                // Per-byte progress callbacks are turned off because only completion counts toward
                // the loading progress.
                taskSet.disableCallbackProgressTimes();
                // Without a forced re-download, files already at the target paths may be reused
                // instead of fetched again.
                taskSet.setForceReDownload(false);
                taskSet.downloadTogether(tasks);
                taskSet.start();
                List<Sentence> localSentences = repository.getLocalSentences(dubbingId);
                // The first sentence sets up the player's starting state; with no sentences this
                // step is skipped.
                if (!localSentences.isEmpty()) {
                    activity.prepareMediaState(dubbingId, resManager.getRawVideoPath(dubbingId), localSentences.get(0));
                }

                boolean selfEvaluation = false;

                // The finish action is enabled if any sentence already has a recording path.
                for (Sentence sentence : localSentences) {
                    if (!TextUtils.isEmpty(sentence.getRecordUrl())) {
                        selfEvaluation = true;
                    }
                }
                activity.setFinishEnabled(selfEvaluation);
                DubbingStatistics.INSTANCE.trackRecordEnter(activity, dubbingId, selfEvaluation);
                // The sentences go to the main-thread observer, which hands them to the activity
                // and counts the third loading step.
                emitter.onNext(localSentences);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<Sentence>>() {
                    @Override
                    public void onNext(List<Sentence> sentences) {
                        activity.setSentences(sentences);
                        advanceProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("[DubP]", String.format("load -> %s", e));
                        activity.showDownloadFailure();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Exports the dubbing on the io thread and reports the outcome on the main thread. Success
     * opens the result screen; failure or an exception shows the mux-failure toast.
     */
    void muxDubbing(final long dubbingId, final List<Sentence> sentences) {
        // Start time for the export-cost log written on success.
        final long timestamp = System.currentTimeMillis();
        DisposableObserver<Boolean> disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // An empty list yields false without running the exporter; the activity itself is
                // passed as the export's ProgressListener.
                boolean result = !sentences.isEmpty() && DubbingExporter.getInstance(activity).exportDubbing(dubbingId, sentences, activity);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Progress is set to 1 and the dialog dismissed before the result is
                        // checked, so both success and failure close it.
                        activity.setMuxProgress(1.0f);
                        activity.dismissMuxProgress();
                        if (aBoolean) {
                            Logger.error("[Dub]", String.format("[Cost] %s", System.currentTimeMillis() - timestamp));
                            activity.openMuxActivity(dubbingId);
                        } else {
                            Logger.error("[DubP]", "normal failure");
                            ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_mux_failure);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("[DubP]", String.format("e -> %s", e.toString()));
                        for (StackTraceElement element : e.getStackTrace()) {
                            Logger.error("[DubP]", element.toString());
                        }
                        activity.dismissMuxProgress();
                        ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_mux_failure);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        disposables.add(disposable);
    }

    /**
     * Pauses every FileDownloader task and clears its task data, which affects the shared
     * downloader, not just this presenter's tasks, then cancels all subscriptions.
     */
    public void release() {
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
        // clear, not dispose, leaves the CompositeDisposable usable, so the presenter can add work
        // again afterwards.
        disposables.clear();
    }

    /**
     * Deletes the dubbing's local records on the io thread; the observable never emits, so its
     * observer does nothing and only the deletion takes effect.
     */
    void deleteRecords(final long dubbingId) {
        DisposableObserver<Void> disposable = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                repository.deleteLocalDubbing(dubbingId);
            }
        }).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
        disposables.add(disposable);
    }

    /**
     * FileDownloadListener with empty pending, progress, paused and warn callbacks. completed and
     * error throw AbstractMethodError, so every subclass has to override both, as loadDubbing
     * does.
     */
    public static class DownloadTaskListener extends FileDownloadListener {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            throw new AbstractMethodError();
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            throw new AbstractMethodError();
        }
    }
}
