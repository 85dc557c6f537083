/*
 * Requests and releases audio focus for music playback and turns the system's focus changes into
 * three subclass callbacks: gain, a loss that may duck, and a loss that must not. Volume changes
 * go through setVolume or fadeIn, and both end in applyVolume. Each call cancels any running fade,
 * so only one writer changes the volume at a time.
 */
package cn.gallelia.android.media.audio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;

/**
 * Holds audio focus for a player and tells the subclass when it is gained or lost. The volume it
 * keeps goes to the player through applyVolume; fadeIn raises it to full over 300 ms.
 */
public abstract class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private float volume = 1f;
    private ValueAnimator fade;

    public AudioFocusController(Context context) {
        // The service is taken from the application context, so the controller keeps no reference
        // to the context passed in.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True when focus is granted.
     */
    public boolean requestFocus() {
        // Asks for lasting focus on the music stream; any result other than granted returns false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public void setVolume(float volume) {
        // Cancelling first stops a running fade from overwriting this value on its next frame.
        if (fade != null) {
            fade.cancel();
        }
        this.volume = volume;
        applyVolume(volume);
    }

    public void fadeIn() {
        if (fade != null) {
            fade.cancel();
        }
        // The fade starts from the current volume, not from 0: from 0.4 it runs up to 1 over 300
        // ms, and at 1 it stays at 1.
        fade = ValueAnimator.ofFloat(volume, 1f);
        fade.setDuration(300);
        fade.addUpdateListener(animation -> {
            volume = (float) animation.getAnimatedValue();
            applyVolume(volume);
        });
        fade.start();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onFocusGain();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                onFocusLoss(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onFocusLoss(false);
                break;
            // Any other focus code triggers no callback.
            default:
                break;
        }
    }

    public abstract void onFocusGain();

    public abstract void onFocusLoss(boolean canDuck);

    public abstract void applyVolume(float volume);
}
