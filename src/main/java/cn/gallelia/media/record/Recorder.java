package cn.gallelia.media.record;

import android.os.Handler;
import android.os.Looper;

import audio.mp3.record.result.Mp3RecordResult;
import cn.gallelia.media.record.process.OnProcessListener;
import cn.gallelia.media.record.result.RecordResult;

import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.RecordListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records one take at a time from the microphone into the file of the MP3 result put in before
 * start, through the mp3recorder. Listeners are called on the main thread. A take ends with
 * onRecordError(null, STOPPED) and then onProcessStop with the results, which are then dropped,
 * so each take needs its own putResult.
 */
public class Recorder implements RecordListener {

    /**
     * Told that a take has started: onRecordStart, which calls onStart unless it is overridden
     * (ChildrenLessonFaceTimeMuxActivity overrides onStart; DubbingActivity, an activity with an
     * onStart of its own, overrides onRecordStart).
     */
    public interface OnStartListener {
        default void onRecordStart() {
            onStart();
        }

        default void onStart() {
        }
    }

    /**
     * The mp3recorder reports no level, so nothing calls this yet.
     */
    public interface OnVolumeListener {
        void onVolumeChanged(double volume);
    }

    public interface OnErrorListener {
        /**
         * Where the take was: RECORDING for a failure while recording, STOPPED when it ended.
         */
        enum State {
            RECORDING, STOPPED
        }

        void onRecordError(Throwable e, State state);
    }

    private final MP3Recorder mp3Recorder = new MP3Recorder(new Handler(Looper.getMainLooper()));
    private final Map<String, RecordResult> results = new LinkedHashMap<>();
    private OnStartListener onStartListener;
    private OnVolumeListener onVolumeListener;
    private OnErrorListener onErrorListener;
    private OnProcessListener onProcessListener;
    private boolean processing;
    private boolean released;

    public Recorder() {
        mp3Recorder.setRecordListener(this);
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnVolumeListener(OnVolumeListener listener) {
        onVolumeListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnProcessListener(OnProcessListener listener) {
        onProcessListener = listener;
    }

    public void putResult(String key, RecordResult result) {
        results.put(key, result);
    }

    public void addResult(String key, RecordResult result) {
        putResult(key, result);
    }

    public boolean isRecording() {
        return mp3Recorder.isRecording();
    }

    /**
     * True from stop until the take's file is written out.
     */
    public boolean isProcessing() {
        return processing;
    }

    public void start() {
        if (isRecording() || processing || released) {
            return;
        }
        File file = null;
        for (RecordResult result : results.values()) {
            if (result instanceof Mp3RecordResult) {
                file = new File(((Mp3RecordResult) result).getFilePath());
                break;
            }
        }
        if (file == null) {
            errorRecording(new IllegalStateException("No MP3 result to record into"));
            return;
        }
        mp3Recorder.start(file.getParent(), file.getName());
    }

    public void stop() {
        if (!isRecording()) {
            return;
        }
        processing = true;
        mp3Recorder.stop();
    }

    /**
     * Holds the take: what the microphone hears until resume is left out of it.
     */
    public void pause() {
        mp3Recorder.pause();
    }

    public void resume() {
        mp3Recorder.resume();
    }

    /**
     * Ends the take as stop does, and frees the recorder once it is written out; a released
     * recorder takes no new take.
     */
    public void release() {
        released = true;
        if (isRecording()) {
            stop();
        } else if (!processing) {
            mp3Recorder.release();
        }
    }

    /**
     * Stops and throws the take away; no listener is told.
     */
    public void cancel() {
        mp3Recorder.cancel();
        processing = false;
        results.clear();
    }

    @Override
    public void startRecording() {
        if (onStartListener != null) {
            onStartListener.onRecordStart();
        }
    }

    @Override
    public void stopRecording(File file) {
        processing = false;
        if (released) {
            mp3Recorder.release();
        }
        Map<String, RecordResult> done = new HashMap<>(results);
        results.clear();
        if (onErrorListener != null) {
            onErrorListener.onRecordError(null, OnErrorListener.State.STOPPED);
        }
        if (onProcessListener != null) {
            onProcessListener.onProcessStop(null, done);
        }
    }

    @Override
    public void errorRecording(Exception e) {
        boolean wasProcessing = processing;
        processing = false;
        if (released) {
            mp3Recorder.release();
        }
        Map<String, RecordResult> done = new HashMap<>(results);
        results.clear();
        if (wasProcessing) {
            if (onProcessListener != null) {
                onProcessListener.onProcessStop(e, done);
            }
        } else if (onErrorListener != null) {
            onErrorListener.onRecordError(e, OnErrorListener.State.RECORDING);
        }
    }
}
