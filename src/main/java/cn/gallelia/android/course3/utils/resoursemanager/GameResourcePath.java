/*
 * Computes the game storage directories and keeps them in static fields that init fills. The root
 * is a game folder under the app's external files directory, or under internal storage when that
 * is not available. init creates download, unzip, resource and temp folders beneath the root. The
 * fields stay null until init has run, so it must be called before they are read.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.content.Context;
import android.os.Environment;

import cn.gallelia.utils.FileUtils;

import java.io.File;

public class GameResourcePath {

    public static String DOWNLOAD_PATH;
    public static String UNZIP_PATH;
    public static String RESOURCE_PATH;
    public static File TEMP_FILE_PATH;

    private static final String GAME_DIR = "/game";

    public static void init(Context context) {
        String rootPath;
        boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File externalPath = context.getExternalFilesDir("");
        File innerPath = context.getFilesDir();
        // Internal storage is used when external storage is not mounted or getExternalFilesDir
        // returns null, giving <filesDir>/game as the root.
        if (sdcardExist && externalPath != null) {
            rootPath = externalPath.getAbsolutePath() + GAME_DIR;
        } else {
            rootPath = innerPath.getAbsolutePath() + GAME_DIR;
        }

        FileUtils.createDirs(rootPath);
        DOWNLOAD_PATH = rootPath + "/download/";
        FileUtils.createDirs(DOWNLOAD_PATH);

        UNZIP_PATH = rootPath + "/unzip/";
        FileUtils.createDirs(UNZIP_PATH);

        RESOURCE_PATH = rootPath + "/resource/";
        FileUtils.createDirs(RESOURCE_PATH);

        TEMP_FILE_PATH = new File(rootPath + "/temp/");
        FileUtils.createDirs(TEMP_FILE_PATH.getAbsolutePath());

        // Only the root, download, unzip and resource folders get a .nomedia marker; temp gets
        // none.
        makeNoMediaFile(rootPath);
        makeNoMediaFile(DOWNLOAD_PATH);
        makeNoMediaFile(UNZIP_PATH);
        makeNoMediaFile(RESOURCE_PATH);
    }

    private static void makeNoMediaFile(String parent ){
        // A .nomedia file makes Android's media scanner skip the folder; an existing file is left
        // alone, and a failure to create one is only printed.
        File noMediaFile  = new File(parent + "/.nomedia");
        if (!noMediaFile.exists()){
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
