package cn.gallelia.image;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files and strings.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Saves the bitmap at path, as PNG when the path ends in ".png" and as JPEG otherwise, making
     * the folder if needed. Returns whether it was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bitmap as a JPEG of the given quality (0-100), Base64 encoded without line breaks.
     */
    public static String toBase64(Bitmap bitmap, int quality) throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
