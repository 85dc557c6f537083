package cn.gallelia.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.gallelia.framework.constants.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the avatar flow: uris the camera and cropper can write to, the saved JPEG, and
 * clean-up of temporary files.
 */
public final class AvatarImageUtils {

    private AvatarImageUtils() {
    }

    /**
     * A content uri through the app's FileProvider from Android 7 on (file uris may not leave the
     * app there), a file uri before that or when the provider does not cover the file.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, StoragePaths.fileProviderAuthority, file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Saves the bitmap as a JPEG of the given quality (0-100) in the image folder and returns its
     * path, or null when it could not be written.
     */
    public static String saveBitmapByQuality(Bitmap bitmap, int quality) {
        if (!StoragePaths.imageDir.exists()) {
            StoragePaths.imageDir.mkdirs();
        }
        File file = new File(StoragePaths.imageDir, "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the file behind a file or content uri.
     */
    public static void deleteFile(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            if ("file".equals(uri.getScheme())) {
                new File(uri.getPath()).delete();
            } else {
                context.getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
