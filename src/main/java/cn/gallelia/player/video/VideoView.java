/*
 * Wraps a PlayerView inflated from a layout attribute and lays a code-rate choice panel over it
 * that slides in from the end edge. The chosen rate is stored in the private "config"
 * SharedPreferences, so getCodeRate returns whatever any instance last saved, and SD if nothing
 * was saved. A pick from the panel hides it and saves the rate if it changed. It then asks the
 * attached AudioView to switch and notifies an outer listener. Controller visibility changes go to
 * a callback and also close the panel. The playback setters pass through only when an AudioView
 * has been set.
 */
package cn.gallelia.player.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.core.R;
import app.player.listener.PlaybackListener;
import app.player.listener.PlayerMarker;
import cn.gallelia.player.audio.AudioView;
import cn.gallelia.player.util.CodeRate;
import cn.gallelia.player.util.DisplayUtils;
import cn.gallelia.player.util.ToastUtils;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoView extends FrameLayout implements View.OnClickListener,
    PlayerControlView.VisibilityListener,
    CodeRateChoiceView.OnCodeRateSelectListener {


    private Activity activity;
    private PlayerView playerView;
    private OnControlVisibilityListener visibilityCallback;
    private View controlView;
    private CodeRateChoiceView codeRateView;
    private AudioView audioView;

    /**
     * Holds the last slide animation of the rate panel. Show and hide both refuse to start while
     * it is running, so two slides never compete over translationX.
     */
    private ObjectAnimator rateAnimator;
    /**
     * 码率变化监听
     */
    private CodeRateChoiceView.OnCodeRateSelectListener codeRateSelectListener;

    /**
     * 控制面板显示隐藏监听
     */
    public interface OnControlVisibilityListener {
        void controlVisibility(int visibility);
    }
    public VideoView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Adds the panel as the last child, 180dp wide, full height and pinned to the end edge, so it
     * draws above the inflated player layout. The listener is set before setRate, so the first
     * check reaches onCodeRateSelected. That call returns early because the rate equals the stored
     * one.
     */
    private void initCodeRateView(Context context) {
        codeRateView = new CodeRateChoiceView(context);
        int width = DisplayUtils.dp2px(context, 180.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        codeRateView.setVisibility(INVISIBLE);
        codeRateView.setCodeRateListener(this);
        addView(codeRateView, params);
        codeRateView.setRate(getCodeRate());

    }

    public boolean isCodeRateViewVisible() {
        return codeRateView.getVisibility() == VISIBLE;
    }
    /**
     * In the layout editor nothing is inflated and every field stays null. The layout comes from
     * the player_layout attribute, with exo_player_layout as the default. Whichever is used must
     * contain player_view with ll_bottom inside it, or the lookups below throw.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        this.activity = ToastUtils.getActivity(context);
        int layout = R.layout.exo_player_layout;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
            R.styleable.VideoView, 0, 0);
        if (ta != null) {
            try {
                layout = ta.getResourceId(R.styleable.VideoView_player_layout, layout);
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                ta.recycle();
            }
        }
        inflate(context, layout, this);

        playerView = findViewById(R.id.player_view);
        controlView = playerView.findViewById(R.id.ll_bottom);
        findViewById(R.id.exo_video_audio_brightness_img);
        playerView.setControllerVisibilityListener(this);
        // Focus inside this view's tree lets key events travel through this view's
        // dispatchKeyEvent.
        playerView.requestFocus();

        initCodeRateView(context);
    }

    public void setClickListener(PlayerMarker playerMarker) {
    }

    /**
     * Stores only the rate's id under gallelia_video_coderate. apply writes to disk later, but the
     * in-memory preferences change at once, so a getCodeRate right after already sees the new
     * value.
     */
    private void setCodeRate(CodeRate rate) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (rate) {
            case LOW:
                editor.putString("gallelia_video_coderate", CodeRate.LOW.getId());
                break;
            case SD:
                editor.putString("gallelia_video_coderate", CodeRate.SD.getId());
                break;
            case HD:
                editor.putString("gallelia_video_coderate", CodeRate.HD.getId());
                break;
        }
        editor.apply();
    }

    /**
     * Slides the panel along translationX from 0 to its own width over 400ms, which moves it off
     * the end edge. It becomes INVISIBLE only when the animation ends, so until then
     * isCodeRateViewVisible still reports true. The call does nothing when the panel is hidden or
     * a slide is running.
     */
    public void hideCodeRateView() {
        if (codeRateView.getVisibility() == VISIBLE) {
            if (rateAnimator != null && rateAnimator.isRunning()) {
                return;
            }
            rateAnimator = ObjectAnimatorHelper.startAnimator(codeRateView, "translationX",
                400, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        codeRateView.setVisibility(INVISIBLE);
                    }
                }, 0, codeRateView.getWidth());
        }
    }

    public void setAudioView(AudioView audioView) {
        this.audioView = audioView;
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, key-ups and non-media keys included, first shows the controller and is
        // then passed to PlayerView's media-key handling. The return value reports whether the
        // player consumed the event. The normal super dispatch to children is not called.
        playerView.showController();
        return playerView.dispatchMediaKeyEvent(event);
    }

    /**
     * Only closes the panel. It returns true when the panel was visible and a hide was requested,
     * and otherwise returns false without opening anything.
     */
    public boolean toggleCodeRateView() {
        if (isCodeRateViewVisible()) {
            hideCodeRateView();
            return true;
        } else {
            return false;
        }
    }

    public AudioView getAudioView() {
        return audioView;
    }

    /**
     * 获取码率
     */
    public CodeRate getCodeRate() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key yields SD's id. Any id that matches neither LOW nor SD maps to HD,
        // including an unknown one.
        String id = sharedPreferences.getString("gallelia_video_coderate", CodeRate.SD.getId());

        if (CodeRate.LOW.getId().equals(id)) {
            return CodeRate.LOW;
        } else if (CodeRate.SD.getId().equals(id)) {
            return CodeRate.SD;
        } else {
            return CodeRate.HD;
        }
    }

    public PlayerView getPlayView() {
        return playerView;
    }

    /**
     * 显示码率选择面板
     */
    public void showCodeRateView() {
        if (codeRateView.getVisibility() == VISIBLE) {
            return;
        }
        if (rateAnimator != null && rateAnimator.isRunning()) {
            return;
        }

        // The panel is made visible before the slide from its width back to 0 starts, so the slide
        // can be seen. This also undoes the translationX left behind by hideCodeRateView. Before
        // the first layout pass getWidth is 0, so the panel appears without sliding.
        codeRateView.setVisibility(VISIBLE);
        //动画效果
        rateAnimator = ObjectAnimatorHelper.startAnimator(codeRateView, "translationX",
            400, new AccelerateDecelerateInterpolator(), null, codeRateView.getWidth(), 0);
    }

    @Override
    public void onClick(View v) {
        // The back icon only rotates the activity to portrait when it is in landscape. The context
        // must be an Activity, or the cast throws.
        if (v.getId() == R.id.ic_back) {
            //竖屏时回退直接结束页面
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    public void onCodeRateSelected(CodeRate rate) {
        // Hiding comes first so the panel closes even when the same rate is picked again. After
        // that the order is save, then re-check the button, then the AudioView switch, then the
        // outer listener. If the re-check fires a callback, it returns early because the stored
        // rate already matches.
        hideCodeRateView();
        if (getCodeRate() == rate) {
            return;
        }

        setCodeRate(rate);
        codeRateView.setRate(rate);
        if (audioView != null) {
            audioView.switchCodeRate();
        }

        if (codeRateSelectListener != null) {
            codeRateSelectListener.onCodeRateSelected(rate);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Searches the whole inflated hierarchy again, so a reattach restores the reference as
        // long as player_view is still a child.
        playerView = findViewById(R.id.player_view);
    }

    @Override
    protected void onDetachedFromWindow() {
        // playerView is found again in onAttachedToWindow; nothing restores audioView.
        // dispatchKeyEvent and getPlayView must not be relied on after detach.
        super.onDetachedFromWindow();
        //释放资源
        playerView = null;
        // While audioView is null, setPlayStateListener, setPlayWhenReady and setShouldAutoPlay do
        // nothing until setAudioView is called again.
        audioView = null;
    }

    /**
     * PlayerView calls this when its controller shows or hides. The outer callback hears both
     * changes, and the rate panel is hidden whenever the controller becomes visible.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if (visibilityCallback != null) {
            visibilityCallback.controlVisibility(visibility);
        }
        if(visibility == View.VISIBLE){
            hideCodeRateView();
        }
    }

    /**
     * 设置控制面板显示和隐藏
     */
    public void setControlViewVisibility(int visibility) {
        // Sets ll_bottom's visibility directly instead of going through PlayerView's
        // showController or hideController.
        controlView.setVisibility(visibility);
    }

    public void setControlVisibilityCallBack(OnControlVisibilityListener listener) {
        this.visibilityCallback = listener;
    }

    public void setOnRateSelect(CodeRateChoiceView.OnCodeRateSelectListener listener) {
        codeRateSelectListener = listener;
    }

    /**
     * Each of these forwarding setters is dropped when no AudioView is set, and the value is not
     * kept for one set later, so setAudioView must come first.
     */
    public void setPlayStateListener(PlaybackListener PlayStateListener) {
        if (audioView != null) {
            audioView.setPlayStateListener(PlayStateListener);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (audioView != null) {
            audioView.setPlayWhenReady(playWhenReady);
        }
    }

    public void setShouldAutoPlay(boolean shouldAutoPlay) {
        if (audioView != null) {
            audioView.setShouldAutoPlay(shouldAutoPlay);
        }
    }

}
