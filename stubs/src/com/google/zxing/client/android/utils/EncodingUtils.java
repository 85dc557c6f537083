// Stands in for the zxing Android helper EncodingUtils (com.google.zxing.client.android.utils): draws a
// QR code, encoded by zxing core, into a Bitmap, with an optional logo in its middle.
package com.google.zxing.client.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class EncodingUtils {
    private EncodingUtils() {
    }

    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo == null) {
            return bitmap;
        }
        // The logo covers the middle fifth, which the QR code's error correction reads past.
        Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(withLogo).drawBitmap(logo, null,
                new Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5), null);
        return withLogo;
    }
}
