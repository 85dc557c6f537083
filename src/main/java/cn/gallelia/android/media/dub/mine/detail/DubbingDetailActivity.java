/*
 * Shows one completed dubbing and lets the user replay, share, save, delete or re-record it.
 * onCreate inflates the layout into the content container, binds the views and creates the
 * controller; when the base class calls onMediaReady, the "dub_id" extra is read and the
 * controller is asked to load the detail. The controller calls back showDetail, which fills the
 * views, stores ids in view tags for later clicks, builds the MediaState and posts message 1002.
 * Share and save clicks go to the controller, delete goes through a confirmation dialog, and
 * result codes 101 and 103 tell the caller what happened.
 */
package cn.gallelia.android.media.dub.mine.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.gallelia.android.media.BaseMediaActivity;
import cn.gallelia.android.media.DubbingDrawables;
import cn.gallelia.android.media.LayoutIds;
import cn.gallelia.android.media.StringResources;
import cn.gallelia.android.media.ViewIds;
import cn.gallelia.android.media.audio.DubbingStatistics;
import cn.gallelia.android.media.dub.dubbing.DubbingActivity;
import cn.gallelia.android.media.dub.model.bean.Detail;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.MediaState;
import cn.gallelia.view.common.GradeView;
import cn.gallelia.view.common.ProgressView;

public final class DubbingDetailActivity extends BaseMediaActivity {

    /**
     * Created in onCreate after the views are bound; onPause, onClick and onDialogNegative all use
     * it, so they rely on onCreate having run first.
     */
    private DubbingDetailController controller;

    /**
     * The view fields are bound in onCreate and set to null in onDestroy, which is why showDetail
     * checks each one; progressView is instead created on demand by getProgressView.
     */
    @Nullable
    private TextView evaluateView;
    @Nullable
    private GradeView scoreView;
    @Nullable
    private TextView timeView;
    @Nullable
    private ImageView deleteView;
    @Nullable
    private TextView dubView;
    @Nullable
    private ProgressView progressView;

    /**
     * Request code 100 is matched in onActivityResult, and the id travels under "dub_id", the same
     * key onMediaReady reads.
     */
    private void startDubbing(long dubId) {
        Intent intent = new Intent(this, DubbingActivity.class);
        intent.putExtra("dub_id", dubId);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 101 from the dubbing screen is passed on, by setting the same code here and
        // closing; other result codes for request 100 are dropped without calling super.
        if (requestCode == 100) {
            if (resultCode == 101) {
                setResult(101);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == ViewIds.share_wx_friends || id == ViewIds.share_wx_moments) {
            controller.shareDubbing(id);
        } else if (id == ViewIds.delete) {
            // The delete view's tag is the completeId set in showDetail, and it is handed to the
            // dialog so onDialogNegative receives it back.
            showMessageWithTag(StringResources.dub_tip_delete_complete, v.getTag());
        } else if (id == ViewIds.save) {
            controller.downloadDubbing();
        } else if (id == ViewIds.dub) {
            Object tag = v.getTag();
            // The tag becomes a Long only once showDetail has run, so a click before the detail
            // loads does nothing.
            if (tag instanceof Long) {
                Long dubId = (Long) tag;
                startDubbing(dubId);
                DubbingStatistics.INSTANCE.trackPreview(dubId, "配音详情");
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout container = findViewById(ViewIds.content);
        View view = getLayoutInflater().inflate(LayoutIds.dub_view_complete_mine, container);
        evaluateView = view.findViewById(ViewIds.evaluate);
        scoreView = view.findViewById(ViewIds.score);
        timeView = view.findViewById(ViewIds.time);
        deleteView = view.findViewById(ViewIds.delete);
        dubView = view.findViewById(ViewIds.dub);
        showControls();
        controller = new DubbingDetailController(this);
    }

    @Override
    protected void onDestroy() {
        evaluateView = null;
        scoreView = null;
        timeView = null;
        deleteView = null;
        dubView = null;
        progressView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the foreground hides the progress and pauses every download through the
        // controller, so a save still running at that point is not finished.
        dismissDownloadLoading();
        controller.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDialogNegative(@Nullable Object tag) {
        super.onDialogNegative(tag);
        // Only a Long tag, the completeId from the delete view, starts the delete request.
        if (tag instanceof Long) {
            controller.deleteDubbing((Long) tag);
        }
    }

    @Override
    protected void onMediaReady() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The default of -1 means a missing extra counts as negative and nothing is loaded.
        long dubId = intent.getLongExtra("dub_id", -1L);
        if (dubId < 0) {
            return;
        }
        // mediaState is set only by showDetail, so a later onMediaReady reuses the loaded detail
        // and posts 1003 instead of fetching it again.
        if (mediaState == null) {
            showLoading();
            controller.loadDetail(dubId);
        } else {
            handler.obtainMessage(1003).sendToTarget();
        }
    }

    public void showDetail(@NonNull Detail detail) {
        // The controller passes a new Detail with id 0 when the response had no data or the
        // request failed, so id 0 drives the error state.
        boolean empty = detail.getId() == 0L;
        updateLoadingOrError(empty);
        if (empty) {
            return;
        }
        hideLoadingAndError();
        if (evaluateView != null) {
            evaluateView.setText(detail.getEvaluate());
        }
        if (scoreView != null) {
            scoreView.setGrade(DubbingCommon.convertScore(detail.getAverage()));
        }
        if (timeView != null) {
            timeView.setText(detail.getTime());
        }
        if (deleteView != null) {
            deleteView.setTag(detail.getCompleteId());
        }
        if (dubView != null) {
            dubView.setTag(detail.getId());
        }
        // This MediaState is what onMediaReady checks to skip reloading, and it is set before
        // message 1002 is posted.
        mediaState = new MediaState.Builder()
                .title(detail.getTitle())
                .videoUrl(detail.getVideoUrl())
                .repeatMode(1)
                .build();
        handler.obtainMessage(1002).sendToTarget();
    }

    public void finishAfterDelete() {
        // Result 103 marks a deletion, separate from the 101 forwarded from the dubbing screen.
        setResult(103);
        finish();
    }

    void showDownloadLoading() {
        getProgressView().show(getString(StringResources.dub_loading_download), getResources().getDrawable(DubbingDrawables.dub_progress_upload_download), true);
    }

    void dismissDownloadLoading() {
        getProgressView().hide();
    }

    /**
     * The controller passes a fraction from 0 to 1, e.g. 0.25 after 512 of 2048 bytes, and 1 on
     * completion.
     */
    void updateDownloadProgress(float progress) {
        getProgressView().setProgress(progress);
    }

    @Override
    protected void saveMediaPosition() {
        // Keeps only whether the player was playing, as the auto-play flag, and rewinds the player
        // to 0, so playback position is not kept.
        if (mediaState == null) {
            return;
        }
        if (player != null) {
            mediaState.setAutoPlay(player.getPlayWhenReady());
            player.seekTo(0L);
        }
    }

    @NonNull
    private ProgressView getProgressView() {
        if (progressView == null) {
            progressView = new ProgressView(this);
        }
        return progressView;
    }
}
