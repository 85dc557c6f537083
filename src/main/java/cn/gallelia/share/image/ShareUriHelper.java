/*
 * Turns a local image file into a string that another app can open. On Android 11 and later it
 * first copies the file into the shared MediaStore images collection and returns that content URI.
 * If the copy fails and the installed share app reports a high enough API level, it returns a
 * FileProvider URI and grants that app read access. In every other case it returns the plain
 * absolute path.
 */
package cn.gallelia.share.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.gallelia.share.WxApiManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ShareUriHelper {

    // 判断是否为 Android 11 或更高版本
    private static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private static boolean isWeChatFileUriSupported() {

        // Compares the installed share app's reported API level with a fixed threshold from the
        // share SDK manager; this requires that manager and its API to be initialised.
        return WxApiManager.getInstance().getApi().getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 根据 Android 版本返回适当的 URI
     * Android 11+ 优先返回 MediaStore URI，失败时尝试 FileProvider URI，否则返回文件绝对路径
     */
    public static String getShareableUri(Context context, File file) {

        // A null or missing file yields null rather than a path.
        if (file == null || !file.exists()) {
            return null;
        }

        if (isAndroid11OrLater()) {

            // Android 11+：使用 MediaStore
            Uri mediaStoreUri = insertImageToMediaStore(context, file);
            if (mediaStoreUri != null) {
                return mediaStoreUri.toString();
            }

            // 如果 MediaStore 失败，尝试 FileProvider
            if (isWeChatFileUriSupported()) {
                // The authority is the package name plus ".fileprovider", and it must match a
                // provider declared in the manifest. The read grant goes to one fixed package, so
                // only that app can open the URI.
                Uri providerUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                context.grantUriPermission("com.tencent.mm", providerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return providerUri.toString();
            }
        }

        // 其他情况：直接返回文件绝对路径
        return file.getAbsolutePath();
    }

    /**
     * 将图片插入 MediaStore
     */
    @Nullable
    private static Uri insertImageToMediaStore(Context context, File file) {

        ContentResolver resolver = context.getContentResolver();
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues values = new ContentValues();
        // The display name is the file name with ".jpg" appended; saved files have no extension of
        // their own.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName() + ".jpg");
        // IS_PENDING set to 1 keeps other apps from seeing the entry while its bytes are still
        // being written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = resolver.insert(collection, values);

        Source inputStream = null;
        BufferedSink outputStream = null;
        try {
            OutputStream stream = resolver.openOutputStream(uri, "w");
            inputStream = Okio.source(file);
            outputStream = Okio.buffer(Okio.sink(stream));
            Buffer buffer = new Buffer();
            long realBytesRead;
            // Copies in chunks of up to 8 KiB until the source returns -1 at end of file.
            while ((realBytesRead = inputStream.read(buffer, 1024 * 8)) != -1) {
                outputStream.write(buffer, realBytesRead);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // On any failure the half-written entry is removed, so no empty or partial image
                // is left in the gallery.
                resolver.delete(uri, null, null);
            }
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        values.clear();
        // Clearing IS_PENDING only after a full copy publishes the image to other apps; entries
        // that fail never reach this point.
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }
}
