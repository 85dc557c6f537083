/*
 * Runs the mux screen's background work on RxJava. It loads the local dubbing and its sentences,
 * computes the average score and evaluation, fetches an upload token and starts the upload, then
 * publishes the uploaded file. Every subscription goes into one CompositeDisposable, which dispose
 * and loadDubbing clear. mux and progress are written by loadDubbing and read by submitMux, so
 * submitMux does nothing until a load has run.
 */
package cn.gallelia.android.media.dub.mux;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.dub.model.bean.CompleteDetail;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.Mux;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.model.net.HttpOnNextListener;
import cn.gallelia.android.media.dubbing.repository.DubbingRepository;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.common.utils.upload.QiNiuUploadManager;
import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.subscribers.RxSubscriber;
import cn.gallelia.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class DubbingMuxPresenter {

  @NonNull
  private final DubbingMuxActivity activity;
  @NonNull
  private final DubbingRepository repository;
  @NonNull
  private final CompositeDisposable disposables;
  /**
   * Holds the id and average from the last load, and stays null until loadDubbing's subscribe body
   * has run.
   */
  private Mux mux;
  /**
   * Progress text from calculateProgress, used only for the statistics event on publish.
   */
  private String progress;

  DubbingMuxPresenter(DubbingMuxActivity activity) {
    this.activity = activity;
    this.repository = DubbingRepository.getInstance(activity.getApplication());
    this.disposables = new CompositeDisposable();
  }

  public void loadDubbing(final long id) {
    // Clearing cancels any earlier load, and also any pending token or publish request.
    disposables.clear();
    DisposableObserver<List<Sentence>> observer = Observable.create(new ObservableOnSubscribe<List<Sentence>>() {
      @Override
      public void subscribe(ObservableEmitter<List<Sentence>> emitter) throws Exception {
        Dubbing dubbing = repository.getLocalDubbing(id);
        List<Sentence> sentences = repository.getLocalSentences(id);
        // With no local sentences the video state is never set, but the score is still computed
        // and shown.
        if (!sentences.isEmpty()) {
          activity.onDubbingLoaded(id, dubbing);
        }
        progress = DubbingCommon.calculateProgress(sentences);
        int average = DubbingCommon.getAverage(sentences);
        String evaluate = DubbingCommon.getEvaluate(average);
        Mux mux = new Mux();
        mux.setId(id);
        mux.setAverage(average);
        mux.setEvaluate(evaluate);
        activity.updateScore(mux);
        // Written on the io thread and read later by submitMux on the main thread.
        DubbingMuxPresenter.this.mux = mux;
        emitter.onNext(sentences);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<List<Sentence>>() {
          @Override
          public void onNext(List<Sentence> sentences) {
            activity.updateSentences(sentences);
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

  public void dispose() {
    disposables.clear();
  }

  /**
   * Receives the uploaded file's key from the activity's uploadResult. The average is sent as a
   * decimal string.
   */
  void submitMux(final String filePath) {
    if (mux == null) {
      return;
    }
    final long id = mux.getId();
    RxSubscriber<Long> subscriber = repository.publishDubbing(filePath,
        String.valueOf(mux.getAverage()),
        id)
        .map(resultEntity -> {
          if (resultEntity != null) {
            CompleteDetail detail = resultEntity.getData();
            if (detail != null) {
              if (!TextUtils.isEmpty(progress)) {
                DubbingStatistics.trackRecordExit(activity, id, "完成", progress);
              }
              repository.deleteLocalData(id);
              DubbingResManager.get().clearFinal(id);
              return detail.getId();
            }
          }
          return -1L;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<Long>(activity) {
          @Override
          public void onNext(Long resultId) {
            // A non-positive id is treated as failure by calling onError with a null throwable,
            // which also triggers the failure toast.
            if (resultId > 0) {
              activity.dismissProgress();
              activity.showResult(id, resultId);
              // Uses the application context because showResult has already finished the activity.
              ToastUtil.showShortToast(AppContextHolder.appContext, StringResources.dub_tip_upload_success);
            } else {
              onError(null); //主动调用
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            activity.onUploadFailure();
          }
        }));
    disposables.add(subscriber);
  }

  /**
   * The spinner is shown first so that it also covers the token request. Only the token request is
   * tracked in disposables.
   */
  void uploadFile(final String filePath) {
    activity.showUploadProgress();
    RxSubscriber subscriber = repository.getUploadToken()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RxSubscriber<>(new HttpOnNextListener<BaseResultEntity<String>>(activity) {
          @Override
          public void onNext(BaseResultEntity<String> entity) {
            // The response data is a JSON string holding "key" and "token". The activity serves as
            // both the progress and the result callback for the upload.
            JSONObject object = JSON.parseObject(entity.getData());
            String key = object.getString("key");
            String token = object.getString("token");
            QiNiuUploadManager.getInstance().upload(filePath,
                token,
                key,
                activity,
                activity);
            Logger.debug("[CompletePresenter]", "key:" + key + " | filePath:" + filePath);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            activity.onUploadFailure();
          }
        }));
    disposables.add(subscriber);
  }
}
