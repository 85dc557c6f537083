/*
 * Builds and runs two ffmpeg command lines that turn a dubbing's background track, per-sentence
 * recordings and raw video into one exported mp4 file. exportDubbing gets all four file paths for
 * the dubbing id from DubbingResManager. It first has muxAudio mix the recordings over the
 * background into an audio file, then has muxVideo join that audio with the raw video, copying
 * both streams without re-encoding. The video step runs only if the audio step returned true, and
 * the export counts as done only if the output file then exists. The given progress listener is
 * set on the shared FfmpegRunner for the length of one export.
 */
package cn.gallelia.android.media.dub.dubbing;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.android.media.FfmpegRunner;
import cn.gallelia.android.media.ProgressListener;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;
import cn.gallelia.android.media.dub.model.bean.Sentence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DubbingExporter {
    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private static volatile DubbingExporter instance;
    private final Context appContext;

    private DubbingExporter(Context context) {
        // Keeps only the application context, so the static singleton does not hold on to the
        // calling activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    static DubbingExporter getInstance(Context context) {
        if (instance == null) {
            synchronized (DubbingExporter.class) {
                if (instance == null) {
                    instance = new DubbingExporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false at once for an empty sentence list without running ffmpeg; otherwise returns
     * whatever FfmpegRunner reports for the mixing command.
     */
    private boolean muxAudio(@NonNull List<Sentence> sentenceList, @NonNull String bgPath, @NonNull String audioPath) {
        if (sentenceList.isEmpty()) {
            return false;
        }
        final List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");// Overwrite output files without asking.
        cmd.add("-i");
        cmd.add(bgPath);
        // 除去文件不存在的数据
        List<Sentence> effective = new ArrayList<>();
        // Background is ffmpeg input 0, and each recording that exists on disk becomes input 1, 2,
        // … in list order; effective keeps the matching sentences so the filter labels below line
        // up with those input indices.
        for (Sentence sentence : sentenceList) {
            String path = sentence.getRecordUrl();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                cmd.add("-i");
                cmd.add(file.getAbsolutePath());
                effective.add(sentence);
            }
        }
        // 用于循环
        final StringBuilder stringBuilder = new StringBuilder();
        final StringBuilder alabel = new StringBuilder();;
        int count = effective.size();
        int i = 0;
        for (Sentence sentence : effective) {
            i++;
            // For the first recording this emits "[1]volume=5[v1];", raising that input's volume
            // by a factor of 5 before trimming and delaying it.
            stringBuilder.append(String.format("[%s]volume=%s[v%s];", i, 5, i));
            float offset = 0f;
            long audioOffset = sentence.getOffset();
            long start = sentence.getStartPosition();
            long end = sentence.getEndPosition();
            // The offset (ms) is used only if it is positive and shorter than the sentence span.
            // For example, offset 200, start 1000, end 4000 gives atrim start 0.2 s; an offset of
            // 3000 or more would leave it at 0.
            if (audioOffset > 0 && audioOffset < end - start) {
                offset = audioOffset * 1f / 1000;
            }
            stringBuilder.append(String.format("[v%s]atrim=start=%s[t%s];", i, offset, i));
            // Shifts the trimmed recording to the sentence's start position, which adelay reads as
            // milliseconds.
            stringBuilder.append(String.format("[t%s]adelay=%s[a%s];", i, start, i));
            alabel.append(String.format("[a%s]", i));
        }
        // 混音
        if (count != 0) {
            // With no recording files found there is no filter graph, and the output is just the
            // background track written to audioPath.
            cmd.add("-filter_complex");
            // With two recordings this gives "[0][a1][a2]amix=3:duration=first": the background
            // plus every delayed recording, and the mix lasts as long as the background input.
            final String mix = String.format("[%s]%samix=%s:duration=first",
                    "0", alabel.toString(), count + 1);
            cmd.add(stringBuilder.toString() + mix);
        }
        // 微调音频数据
        cmd.add("-absf");
        cmd.add("aac_adtstoasc");
        cmd.add(audioPath);
        // The audio output path is later read back by muxVideo as input 0.
        return FfmpegRunner.INSTANCE.execute(appContext, cmd, true);
    }

    // 混合视频
    private boolean muxVideo(@NonNull String videoPath, @NonNull String audioPath, @NonNull String exportPath) {
        // Takes the first stream of the mixed audio file (input 0) and the first stream of the raw
        // video (input 1), copies both codecs, and forces the mp4 container for exportPath.
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(audioPath);
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-map");
        cmd.add("0:0");
        cmd.add("-map");
        cmd.add("1:0");
        cmd.add("-acodec");
        cmd.add("copy");
        cmd.add("-absf");
        cmd.add("aac_adtstoasc");
        cmd.add("-vcodec");
        cmd.add("copy");
        cmd.add("-f");
        cmd.add("mp4");
        cmd.add(exportPath);
        return FfmpegRunner.INSTANCE.execute(appContext, cmd, false);
    }

    /**
     * Cancels any ffmpeg run in progress on the shared runner.
     */
    void release() {
        FfmpegRunner.INSTANCE.cancel();
    }

    boolean exportDubbing(long dubbingId, @NonNull List<Sentence> sentences, @Nullable ProgressListener progressListener) {
        FfmpegRunner.INSTANCE.setProgressListener(progressListener);
        DubbingResManager resManager = DubbingResManager.get();
        String bgPath = resManager.getBgPath(dubbingId);
        String audioPath = resManager.getFinalAudioPath(dubbingId);
        String videoPath = resManager.getRawVideoPath(dubbingId);
        String exportPath = resManager.getFinalVideoPath(dubbingId);
        File export = new File(exportPath);
        // && short-circuits, so a failed audio mix skips the video step, and a run that reports
        // success still fails if no export file was written.
        boolean exported = muxAudio(sentences, bgPath, audioPath)
                && muxVideo(videoPath, audioPath, exportPath)
                && export.exists();
        // Clears the listener after the export so the runner stops reporting progress to the
        // caller.
        FfmpegRunner.INSTANCE.setProgressListener(null);
        return exported;
    }
}
