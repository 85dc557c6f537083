/*
 * Shows a finished dubbing's overall evaluation text, average grade and per-sentence scores, plays
 * its final video, and uploads and publishes it. onCreate inflates the content and creates the
 * presenter. onMediaReady reads the "dub_id" extra and asks the presenter to load local data,
 * which calls back into onDubbingLoaded, updateScore and updateSentences. The finish button's tag
 * carries that id. Tapping it starts uploadFile, and this activity receives upload progress and
 * results as both callbacks. A successful upload leads to submitMux, which ends in showResult or
 * onUploadFailure. Result code 101 means published and 102 means the user went back to modify.
 */
package cn.gallelia.android.media.dub.mux;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.media.BaseMediaActivity;
import cn.gallelia.android.media.DubbingDrawables;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.MediaState;
import cn.gallelia.android.media.dub.model.bean.Mux;
import cn.gallelia.android.media.dub.model.bean.Sentence;
import cn.gallelia.android.media.dub.result.DubbingResultActivity;
import cn.gallelia.common.utils.upload.UploadProgressCallBack;
import cn.gallelia.common.utils.upload.UploadResultCallBack;
import cn.gallelia.utils.ToastUtil;
import cn.gallelia.view.common.GradeView;
import cn.gallelia.view.common.ProgressView;

import com.qiniu.android.http.ResponseInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class DubbingMuxActivity extends BaseMediaActivity implements UploadResultCallBack, UploadProgressCallBack {

  @Nullable
  private TextView evaluateView;
  @Nullable
  private GradeView scoreView;
  @Nullable
  private RecyclerView listView;
  @Nullable
  private TextView finishView;
  @Nullable
  private ProgressView progressView;
  private DubbingMuxPresenter presenter;

  /**
   * Created lazily, so dismissProgress and setUploadProgress work even if show was never called.
   * onDestroy nulls it, so a later call would build a fresh view.
   */
  private ProgressView getProgressView() {
    if (this.progressView == null) {
      this.progressView = new ProgressView(this);
    }
    return this.progressView;
  }

  void dismissProgress() {
    getProgressView().hide();
  }

  /**
   * Common failure path for the token request, the upload itself and the publish request: hide the
   * spinner, then show a toast.
   */
  public void onUploadFailure() {
    dismissProgress();
    ToastUtil.showShortToast(this, StringResources.dub_tip_upload_failure);
  }

  /**
   * Passes on the evaluation text currently on screen. getEvaluate(0) is used only when
   * evaluateView has already been cleared by onDestroy.
   */
  public void showResult(long id, long resultId) {
    String evaluate = DubbingCommon.getEvaluate(0);
    DubbingResultActivity.start(this, id, resultId, evaluateView != null ? evaluateView.getText().toString() : evaluate);
    setResult(101);
    finish();
  }

  /**
   * The presenter calls this from its io thread inside Observable.create, so the view updates are
   * posted to the UI thread.
   */
  public void updateScore(@NonNull final Mux mux) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (evaluateView != null) {
          evaluateView.setText(mux.getEvaluate());
        }
        if (scoreView != null) {
          scoreView.setGrade(DubbingCommon.convertScore(mux.getAverage()));
        }
      }
    });
  }

  /**
   * An empty list is ignored, so earlier rows stay. The instanceof check relies on onCreate
   * installing a SentenceScoreAdapter.
   */
  public void updateSentences(@NonNull List<Sentence> sentences) {
    if (sentences.isEmpty() || listView == null) {
      return;
    }
    @SuppressWarnings("ConstantConditions")
    RecyclerView.Adapter adapter = listView.getAdapter();
    if (adapter instanceof SentenceScoreAdapter) {
      ((SentenceScoreAdapter) adapter).setSentences(sentences);
    }
  }

  /**
   * Also called from the presenter's io thread. It only builds the state and posts message 1002 to
   * the inherited handler, rather than touching the player here. The video is the final file for
   * this id, set to repeat mode 1.
   */
  public void onDubbingLoaded(long id, @NonNull Dubbing dubbing) {
    DubbingResManager manager = DubbingResManager.get();
    mediaState = new MediaState.Builder()
        .title(dubbing.getName())
        .videoUrl(manager.getFinalVideoPath(id))
        .repeatMode(1)
        .build();
    handler.obtainMessage(1002).sendToTarget();
  }

  void showUploadProgress() {
    getProgressView().show(getString(StringResources.dub_loading_upload),
        getResources().getDrawable(DubbingDrawables.dub_progress_upload_download), false);
  }

  void setUploadProgress(float progress) {
    getProgressView().setProgress(progress);
  }

  /**
   * A missing extra yields -1, and any negative id stops here. On the first pass the id is stored
   * in finishView's tag for onClick to read. Once mediaState exists, message 1003 is posted
   * instead.
   */
  @Override
  protected void onMediaReady() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    long id = intent.getLongExtra("dub_id", -1L);
    if (id < 0) {
      return;
    }
    if (mediaState == null) {
      presenter.loadDubbing(id);
      if (finishView != null) {
        finishView.setTag(id);
      }
      return;
    }
    handler.obtainMessage(1003).sendToTarget();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.modify) {
      setResult(102);
      finish();
    } else if (id == ViewIds.finish) {
      Object tag = v.getTag();
      // Before onMediaReady has set the tag, taps on finish do nothing. Playback is paused before
      // the upload starts.
      if (tag instanceof Long) {
        pausePlayer();
        DubbingResManager manager = DubbingResManager.get();
        long dubbingId = (long) tag;
        presenter.uploadFile(manager.getFinalVideoPath(dubbingId));
      }
    } else {
      super.onClick(v);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen layout is inflated into the base activity's content container. The adapter is set
    // here so that updateSentences can find it.
    ConstraintLayout container = findViewById(ViewIds.content);
    LayoutInflater inflater = getLayoutInflater();
    View contentView = inflater.inflate(LayoutIds.dub_view_mux, container);
    evaluateView = contentView.findViewById(ViewIds.evaluate);
    scoreView = contentView.findViewById(ViewIds.score);
    listView = contentView.findViewById(ViewIds.list);
    listView.setLayoutManager(new LinearLayoutManager(this));
    listView.setAdapter(new SentenceScoreAdapter());
    finishView = contentView.findViewById(ViewIds.finish);
    showControls();
    // onMediaReady, onClick and onDestroy all dereference presenter.
    presenter = new DubbingMuxPresenter(this);
  }

  @Override
  protected void onDestroy() {
    // Clearing at destroy cancels any pending load, token request or submit; a pause lets them
    // finish, so their spinner and result still reach this screen.
    presenter.dispose();
    evaluateView = null;
    scoreView = null;
    listView = null;
    finishView = null;
    progressView = null;
    super.onDestroy();
  }

  @Override
  public void uploadProgress(String key, double percent, double total) {
    // percent is taken on a 0–100 scale and turned into a fraction, for example 45.0 becomes
    // 0.45f. total is not used.
    setUploadProgress((float) (percent / 100));
  }

  @Override
  public void uploadResult(Bundle taskStatus, @NotNull ResponseInfo info, JSONObject object) {
    if (info.isOK()) {   //上传成功
      // The spinner stays up after a success until the publish request finishes. The uploaded key
      // is read from "file_key" in taskStatus, and a null taskStatus ends the flow silently.
      setUploadProgress(1.0f);
      if (taskStatus != null) {
        presenter.submitMux(taskStatus.getString("file_key"));
      }
    } else {   //上传失败
      onUploadFailure();
    }
  }
}
