// Stands in for the zxing Android helper ImageUtils (com.google.zxing.client.android.utils): replaces the
// QR code found in an image with another QR code image.
package com.google.zxing.client.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.qrcode.detector.FinderPattern;

public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * @return a copy of image with qrCode drawn over the QR code that image holds, or null when image
     * holds none
     */
    public static Bitmap replaceQRcode(Bitmap image, Bitmap qrCode) {
        Result result = new BitmapDecoder().getRawResultForLargerImage(image);
        if (result == null) {
            return null;
        }
        // The finder patterns' centres lie 3.5 modules in from the code's corners.
        RectF area = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, 0, 0);
        for (ResultPoint point : result.getResultPoints()) {
            if (point instanceof FinderPattern) {
                float inset = 3.5f * ((FinderPattern) point).getEstimatedModuleSize();
                area.union(point.getX() - inset, point.getY() - inset);
                area.union(point.getX() + inset, point.getY() + inset);
            }
        }
        Bitmap replaced = image.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(replaced).drawBitmap(qrCode, null, area, null);
        return replaced;
    }
}
