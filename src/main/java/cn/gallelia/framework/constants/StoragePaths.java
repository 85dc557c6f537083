/*
 * Holds static File paths for image, download, temp, audio and upload storage. initDirs sets them
 * under the app's external files directory when that is mounted, or else under internal storage.
 * The fields stay null until initDirs has run in the main process.
 */
package cn.gallelia.framework.constants;

import android.content.Context;
import android.os.Environment;

import cn.gallelia.utils.apk.AppUtils;

import java.io.File;

/**
 * Storage paths of the app
 */
public class StoragePaths {
    public static File imageDir;
    public static File downloadDir;
    public static File tempDir;
    public static File audioDir;
    public static File uploadDir;
    public static String fileProviderAuthority = "cn.gallelia.android.fileprovider";

    /**
     * Initializes the paths, only in the main process
     */
    public static void initDirs(Context context) {
        // Other processes return here, leaving every directory null and the default authority.
        if (!AppUtils.isMainProcess(context)) { return; }
        boolean isExternalAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File file = context.getExternalFilesDir("");
        File localDir = context.getFilesDir();
        // External storage is used only if it is mounted and getExternalFilesDir returned
        // non-null; otherwise internal files are used.
        String dirStr = isExternalAvailable && file != null ? file.getAbsolutePath() : localDir.getAbsolutePath();
        // Only File objects are built here; no directory is created on disk.
        imageDir = new File(dirStr + "/image/");
        downloadDir = new File(dirStr + "/download/");
        tempDir = new File(dirStr + "/temp/");
        audioDir = new File(dirStr + "/audio_file/");
        new File(dirStr + "/h5_audio_file/");
        uploadDir = new File(dirStr + "/upload/");
        // The authority follows the package name, for example "a.b" gives "a.b.fileprovider".
        fileProviderAuthority = context.getPackageName() + ".fileprovider";
    }

}
