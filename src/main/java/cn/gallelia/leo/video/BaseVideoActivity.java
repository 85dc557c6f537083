/*
 * Base screen for full-screen video playback. Subclasses supply the play plan and the resource
 * models, and this class wires them into an AudioView that drives the layout's VideoView. onCreate
 * sets the layout, turns off looping, goes full screen, shows a non-cancelable loading dialog and
 * then builds the player. The lifecycle callbacks are forwarded to audioView in step with the
 * activity. The dialog closes when playback starts, ends or fails, or when back is pressed while
 * it is showing.
 */
package cn.gallelia.leo.video;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.player.DataSourcePair;
import app.player.listener.BufferListener;
import app.player.listener.PlaybackListener;
import app.player.listener.ProgressListener;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.service.AudioServiceManager;
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory;
import cn.gallelia.http.http.HttpManager;
import cn.gallelia.leo.R;
import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.audio.PlayPlan;
import cn.gallelia.player.audio.ResourceModel;
import cn.gallelia.player.util.MediaSourceProvider;
import cn.gallelia.player.video.VideoView;
import cn.gallelia.utils.ToastUtil;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 视频播放
 */

public abstract class BaseVideoActivity extends RxAppCompatActivity implements PlaybackListener,
        ProgressListener, VideoView.OnControlVisibilityListener, DialogInterface.OnKeyListener, BufferListener {
    protected VideoView videoView;
    protected AudioView audioView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw_ac_videoplayer);
        AudioServiceManager.setLooping(false);
        setFullScreen();
        setUpView();
    }

    private void setFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.hintDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.vidio_ac_loading_bg);
        progressDialog.setOnKeyListener(this);
        videoView = this.findViewById(R.id.video);
    }

    private void setUpView() {
        // initView must come first, because setUpAudio reads videoView to register listeners and
        // attach the player view, and it would hit a null reference otherwise.
        initView();
        setUpAudio();
    }

    private void setUpAudio() {
        audioView = new AudioView(this, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()));
        audioView.setPlayPlan(createPlayPlan());
        audioView.onCreate(createResourceModels());
        // Network reads use OkHttp with the same client setting chosen by
        // RemoteConfig.useCustomDns(). They then pass through DecryptingDataSourceFactory, which
        // is given audioView, and are wrapped by DefaultDataSourceFactory with the shared
        // bandwidth meter.
        audioView.addSources(new DataSourcePair(2,
                null,
                new DefaultDataSourceFactory(getApplicationContext(),
                        MediaSourceProvider.bandwidthMeter,
                        new DecryptingDataSourceFactory(
                                new OkHttpDataSourceFactory(HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()),
                                        MediaSourceProvider.getUserAgent(this)), audioView)
                )));
        audioView.setPlayStateListener(this);
        audioView.setUpdatePlayTimeListener(this);
        videoView.setPlayStateListener(this);
        audioView.setExoPlayerView(videoView);
        audioView.setSecondBufferListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to videoView first, and the activity's default handling runs only when
        // videoView does not consume them.
        return videoView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on key-down closes the loading dialog; returning false leaves the event unconsumed,
        // so normal key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            progressDialog.dismiss();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auto-play flag is read again on every resume, so subclasses overriding
        // shouldAutoPlay decide it, and it is set before audioView resumes with the view.
        videoView.setShouldAutoPlay(shouldAutoPlay());
        audioView.onResume(videoView);
    }

    protected boolean shouldAutoPlay() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != audioView) {
            audioView.onStart(videoView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        audioView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioView.onDestroy();
        // Clearing the key listener removes the dialog's reference back to this activity; any
        // exception from dismiss is caught and printed, so destruction still completes.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.setOnKeyListener(null);
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When toggleCodeRateView() returns true, back counts as handled and the activity stays
        // open; otherwise the normal back action runs.
        if (videoView.toggleCodeRateView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void startPlaying(int position, ResourceModel resourceModel) {
        // The isShowing check makes repeated start callbacks do nothing once the dialog is gone.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public void endPlayer() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void updatePlayingProgress(long current, long duration, String charSequence) {

    }

    @Override
    public void errorPlayer(ExoPlaybackException exception) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // When a player exists, a toast is shown and startPlayer is called with play-when-ready
        // set to false, so the player restarts without playing at once.
        if (audioView != null && audioView.getPlayer() != null) {
            ToastUtil.showShortToast(this, "视频播放失败");
            audioView.setPlayWhenReady(false);
            audioView.startPlayer();
        }
    }

    @Override
    public void skippingToQueueItem(int i) {

    }

    @Override
    public void replay() {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void controlVisibility(int visibility) {

    }

    @Override
    public void onSecondBuffer(String second) {

    }

    /**
     * Subclasses return the media items; this is called once from setUpAudio, during onCreate.
     */
    protected abstract ResourceModel[] createResourceModels();

    /**
     * The returned plan is set on audioView before the resource models are passed to its onCreate.
     */
    protected abstract PlayPlan createPlayPlan();

}
