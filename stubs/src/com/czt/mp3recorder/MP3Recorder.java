// Stands in for the mp3recorder library's MP3Recorder (com.czt.mp3recorder; its LAME encoder is native):
// records 16 kHz mono from android.media.AudioRecord and has Debian's ffmpeg encode the frames, as they
// come, into the MP3 file named. isAutoStopped tells whether the time limit stopped it. pause and
// resume, which the app's Recorder calls, leave what is read between them out of the file.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;
    /** One read every 100 ms, of 100 ms of 16-bit samples. */
    private static final int FRAME_MS = 100;

    private final Handler handler;
    private final long maxDuration;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final Runnable autoStop = () -> {
        autoStopped = true;
        stop();
    };
    private volatile RecordListener listener;
    private volatile boolean recording;
    private volatile boolean paused;
    private boolean autoStopped;
    private File file;
    private AudioRecord audioRecord;
    private Process encoder;
    private ScheduledFuture<?> reading;
    private byte[] buffer;
    private long startedAt;
    private long framesRead;
    private volatile long stoppedAt;

    public MP3Recorder(Handler handler) {
        this(handler, 0);
    }

    /** @param maxDuration milliseconds after which a recording stops by itself; 0 for no limit */
    public MP3Recorder(Handler handler, long maxDuration) {
        this.handler = handler;
        this.maxDuration = maxDuration;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isAutoStopped() {
        return autoStopped;
    }

    /** Starts recording into dir/fileName. */
    public void start(String dir, String fileName) {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        autoStopped = false;
        File target = new File(dir, fileName);
        worker.execute(() -> {
            try {
                target.getParentFile().mkdirs();
                file = target;
                encoder = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "s16le",
                        "-ar", String.valueOf(SAMPLE_RATE), "-ac", "1", "-i", "pipe:0", target.getPath())
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
                byte[] frame = new byte[SAMPLE_RATE * 2 * FRAME_MS / 1000];
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT), frame.length * 2));
                audioRecord.startRecording();
                buffer = frame;
                startedAt = SystemClock.uptimeMillis();
                framesRead = 0;
                reading = worker.scheduleAtFixedRate(this::catchUp, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                fail(e);
                return;
            }
            handler.post(() -> {
                RecordListener l = listener;
                if (l != null) {
                    l.startRecording();
                }
            });
            if (maxDuration > 0) {
                handler.postDelayed(autoStop, maxDuration);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Stops recording; the listener then gets the finished file. */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        stoppedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(autoStop);
        worker.execute(() -> {
            try {
                finish();
            } catch (Exception e) {
                fail(e);
                return;
            }
            File done = file;
            handler.post(() -> {
                RecordListener l = listener;
                if (l != null) {
                    l.stopRecording(done);
                }
            });
        });
    }

    /** Stops recording and throws the file away, telling the listener nothing. */
    public void cancel() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(autoStop);
        worker.execute(() -> {
            try {
                finish();
            } catch (Exception ignored) {
                // The file is dropped either way.
            }
            file.delete();
        });
    }

    /** Cancels any recording and ends the recorder's thread. */
    public void release() {
        cancel();
        worker.shutdown();
    }

    /**
     * Reads the frames of the time that the device's clock (SystemClock, which the app times its
     * recordings by) has run since the start, or up to the stop: a take holds that time, as a
     * device's microphone delivers it, also where a host's clock runs ahead of the wall clock.
     */
    private void catchUp() {
        long until = recording ? SystemClock.uptimeMillis() : stoppedAt;
        while (audioRecord != null && (framesRead + 1) * FRAME_MS <= until - startedAt) {
            framesRead++;
            readFrame(buffer);
        }
    }

    private void readFrame(byte[] frame) {
        int read = audioRecord.read(frame, 0, frame.length);
        if (paused) {
            return;
        }
        try {
            encoder.getOutputStream().write(frame, 0, Math.max(read, 0));
        } catch (IOException e) {
            recording = false;
            handler.removeCallbacks(autoStop);
            fail(e);
        }
    }

    /** Stops reading and lets the encoder write out the file. Runs on the worker. */
    private void finish() throws IOException, InterruptedException {
        if (encoder == null) {
            return;
        }
        catchUp();
        reading.cancel(false);
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        encoder.getOutputStream().close();
        encoder.waitFor();
        encoder = null;
    }

    /** Drops what was started, and tells the listener. Runs on the worker. */
    private void fail(Exception e) {
        recording = false;
        if (reading != null) {
            reading.cancel(false);
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (encoder != null) {
            encoder.destroy();
            encoder = null;
        }
        handler.post(() -> {
            RecordListener l = listener;
            if (l != null) {
                l.errorRecording(e);
            }
        });
    }
}
