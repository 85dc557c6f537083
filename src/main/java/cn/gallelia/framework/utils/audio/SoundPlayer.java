/*
 * Plays short asset sounds through a SoundPool created on demand. playSound either plays an id
 * remembered for the asset name, or loads the asset and plays it from the load-complete listener.
 * Ids are remembered only with the cacheMode constructor; otherwise each call reloads the asset.
 * stop acts on the stream id of the most recent play, and release drops the pool so the next use
 * builds a new one.
 */
package cn.gallelia.framework.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.logging.Logger;

import java.io.IOException;
import java.util.HashMap;

/**
 * SoundPool播放音效
 */
public class SoundPlayer {
    private SoundPool soundPool;
    private int maxStreams;
    private int streamId;

    private HashMap<String, Integer> soundIds;

    private boolean enabled;

    public SoundPlayer() {
        this(1, true);
    }

    public SoundPlayer(boolean cacheMode) {
        this(1, true);
        if (cacheMode) {
            soundIds = new HashMap<>();
        }
    }

    public SoundPlayer(int maxStream, boolean enabled) {
        this.maxStreams = maxStream;
        this.enabled = enabled;
        // When disabled, no pool is made here, and playSound returns before touching it.
        if (enabled) {
            ensureSoundPool();
        }
    }

    private SoundPool ensureSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 5);
        }
        return soundPool;
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void play(Context context, final String assetName) {
        playSound(context, assetName, 1f, 0, 1f);
    }

    /**
     * 播放音效
     * @param assetName assets名字
     * @param leftVolume 音量（左右声道）
     * @param loop 循环次数
     * @param speed 倍速
     */
    public void playSound(final Context context, final String assetName,
                          final float leftVolume, int loop, float speed) {
        if (!enabled) {
            return;
        }

        // In cache mode a known asset plays at once, skipping the load.
        if (soundIds != null) {
            Integer soundId = soundIds.get(assetName);
            if (soundId != null) {
                // The same volume goes to both channels at priority 0, with the caller's loop
                // count and speed.
                streamId = ensureSoundPool().play(
                        soundId,
                        leftVolume, leftVolume, 0, loop, speed);
                return;
            }
        }

        final int loadId;
        try {
            // openFd failures, such as a missing asset, are printed and the sound is silently
            // skipped.
            loadId = ensureSoundPool().load(context.getAssets().openFd(assetName), 100);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ensureSoundPool().setOnLoadCompleteListener(
                new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                        // The pool has one listener, so a later playSound replaces this one; a
                        // load other than this call's is ignored. The listener removes itself
                        // once its own load completes.
                        if (soundId != loadId) {
                            return;
                        }
                        soundPool.setOnLoadCompleteListener(null);

                        // Status 0 means the load succeeded; only then is the id remembered and
                        // played.
                        if (status == 0) {
                            if (soundIds != null) {
                                soundIds.put(assetName, soundId);
                            }
                            // Only the latest stream id is kept, so stop stops just that stream.
                            streamId = soundPool.play(
                                    soundId,
                                    leftVolume, leftVolume, 0, loop, speed);
                        } else {
                            Logger.error("SoundPool", "资源加载失败");
                        }
                    }
                });
    }

    public void releaseAndClear() {
        if (soundPool != null) {
            // Unlike release, this also detaches a pending load listener first.
            soundPool.setOnLoadCompleteListener(null);
            soundPool.release();
            soundPool = null;
        }
    }

    public void stop() {
        // Creates a pool if none exists, for example after release, and stops whichever stream id
        // was stored last.
        ensureSoundPool().stop(streamId);
    }

}
