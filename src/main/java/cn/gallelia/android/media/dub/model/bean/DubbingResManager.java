/*
 * Lays out and creates the folders that hold dubbing media on the device, as a single instance
 * built on the first get(). Files sit under a dubbing root in the app's external files folder, or
 * in its internal files folder when that is null. Each dubbing id has a folder holding raw.mp4,
 * bg.mp3, audio.aac and final.mp4, with draft and complete subfolders beneath it. Path getters
 * create missing folders as they go, and AppContextHolder.appContext must be set before the first
 * get().
 */
package cn.gallelia.android.media.dub.model.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.android.media.AppContextHolder;
import cn.gallelia.utils.FileUtils;

import java.io.File;

/**
 * 配音资源管理
 */
public final class DubbingResManager {

    private final File mDubbingResRoot;

    private static final String DUBBING_RES_ROOT = "dubbing";
    /**
     * %s is filled with the dubbing id, so drafts and completed clips land in subfolders of that
     * dubbing's own folder.
     */
    private static final String DUBBING_RES_COMPLETE = "%s/complete";
    private static final String DUBBING_RES_DRAFT = "%s/draft";

    private static final String DUBBING_RES_AUDIO_FINAL = "audio.aac";
    private static final String DUBBING_RES_AUDIO_NAME_MP3 = "%s.mp3";
    private static final String DUBBING_RES_AUDIO_BG = "bg.mp3";

    private static final String DUBBING_RES_VIDEO_COMPLETE = "%s_%s.mp4";
    private static final String DUBBING_RES_VIDEO_FINAL = "final.mp4";

    private static final String DUBBING_RES_VIDEO_NAME_RAW = "raw.mp4";

    private DubbingResManager() {
        Context context = AppContextHolder.appContext;

        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        mDubbingResRoot = new File(externalFilesDir, DUBBING_RES_ROOT);
        if (!mDubbingResRoot.exists()) {
            // mkdir creates only this one level, which works because the files folder above it
            // already exists.
            mDubbingResRoot.mkdir();
        }
    }

    public static DubbingResManager get() {
        // The nested holder class is loaded on first use, so the constructor runs once, on the
        // first get(), and the JVM initializes the holder only once even under concurrent calls.
        return DubbingResManagerHolder.INSTANCE;
    }

    @NonNull
    private File getDraftDirById(long id) {
        // mkdirs is needed here because both the dubbing folder and its draft subfolder may be
        // missing.
        File file = new File(mDubbingResRoot, String.format(DUBBING_RES_DRAFT, id));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    @NonNull
    private File getFinalAudio(long id) {
        return new File(getResDirById(id), DUBBING_RES_AUDIO_FINAL);
    }

    @NonNull
    private File getFinalVideo(long id) {
        return new File(getResDirById(id), DUBBING_RES_VIDEO_FINAL);
    }

    /**
     * 校验文件存在
     */
    public boolean checkFile(@Nullable String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    /**
     * 清除背景声
     */
    public void clearBg(long id) {
        FileUtils.deleteFile(new File(getResDirById(id), DUBBING_RES_AUDIO_BG));
    }

    /**
     * 清除草稿
     */
    public void clearDraft(long id) {
        // getDraftDirById creates the draft folder if it is absent before it is handed to
        // FileUtils.deleteFile.
        FileUtils.deleteFile(getDraftDirById(id));
    }

    /**
     * 清除最终成片
     */
    public void clearFinal(long id) {
        FileUtils.deleteFile(getFinalAudio(id));
        FileUtils.deleteFile(getFinalVideo(id));
    }

    /**
     * 删除本地原视频
     */
    public void clearRawVideo(long id) {
        FileUtils.deleteFile(new File(getResDirById(id), DUBBING_RES_VIDEO_NAME_RAW));
    }

    /**
     * background mp3
     */
    @NonNull
    public String getBgPath(long dubbingId) {
        return new File(getResDirById(dubbingId), DUBBING_RES_AUDIO_BG).getAbsolutePath();
    }

    /**
     * config complete model filePath
     * dubbing/{dubbingId}/complete/{id}_{pre}.mp4
     */
    public String getCompletePath(long dubbingId, long id, String pre) {
        File rootDir = new File(mDubbingResRoot, String.format(DUBBING_RES_COMPLETE, dubbingId));
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // For dubbingId 7, id 3 and pre "a", this gives dubbing/7/complete/3_a.mp4 under the
        // storage root.
        return new File(rootDir, String.format(DUBBING_RES_VIDEO_COMPLETE, id, pre)).getAbsolutePath();
    }

    /**
     * draft mp3
     *
     * @param dubbingId  Dubbing Id
     * @param id         文件编号
     * @return drafPath
     */
    @NonNull
    public String getDraftPath(long dubbingId, long id) {
        // For dubbingId 7 and id 2, this gives dubbing/7/draft/2.mp3 under the storage root.
        return new File(getDraftDirById(dubbingId), String.format(DUBBING_RES_AUDIO_NAME_MP3, id))
                .getAbsolutePath();
    }

    @NonNull
    public String getFinalAudioPath(long dubbingId) {
        return getFinalAudio(dubbingId).getAbsolutePath();
    }

    @NonNull
    public String getFinalVideoPath(long dubbingId) {
        return getFinalVideo(dubbingId).getAbsolutePath();
    }

    @NonNull
    public String getRawVideoPath(long dubbingId) {
        return new File(getResDirById(dubbingId), DUBBING_RES_VIDEO_NAME_RAW).getAbsolutePath();
    }

    @NonNull
    File getResDirById(long id) {
        // Package-visible so DubbingCommon can store this path; a single mkdir is enough because
        // the constructor already creates the dubbing root.
        File file = new File(mDubbingResRoot, String.valueOf(id));
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    private static final class DubbingResManagerHolder {

        private static final DubbingResManager INSTANCE = new DubbingResManager();
    }
}
