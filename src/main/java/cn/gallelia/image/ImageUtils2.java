package cn.gallelia.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import cn.gallelia.framework.ui.base.FrameworkApplication;

import java.util.Random;

/**
 * Image urls of the CDN (Qiniu's imageView2 processing, the same form the game resources use) and
 * placeholder drawables.
 */
public final class ImageUtils2 {
    /** The grey of the placeholders. */
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#D7D7D7");
    /** Soft colours a random placeholder is picked from. */
    private static final int[] RANDOM_COLORS = {
            Color.parseColor("#FFE3D9"), Color.parseColor("#DDF3E5"), Color.parseColor("#DCEBFA"),
            Color.parseColor("#FFF3CF"), Color.parseColor("#EDE3F8")
    };
    private static final Random RANDOM = new Random();

    private ImageUtils2() {
    }

    /**
     * The url served as webp (gif kept as it is). Empty, local or already processed urls (with a
     * query) come back unchanged.
     */
    public static String toCdnUrl(String url) {
        return toCdnUrlWithWidth(url, 0);
    }

    /**
     * The url scaled on the CDN to the given width in pixels (none when 0 or less) and served as
     * webp, gif kept. For example "https://h/a.png" at 300 gives
     * "https://h/a.png?imageView2/0/w/300/format/webp".
     */
    public static String toCdnUrlWithWidth(String url, int width) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("?")) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url).append("?imageView2/0");
        if (width > 0) {
            builder.append("/w/").append(width);
        }
        if (!url.toLowerCase().endsWith(".gif")) {
            builder.append("/format/webp");
        }
        return builder.toString();
    }

    public static Drawable createPlaceholderDrawable() {
        return createPlaceholderDrawableWithColor(PLACEHOLDER_COLOR);
    }

    public static Drawable createPlaceholderDrawableWithColor(int color) {
        return new ColorDrawable(color);
    }

    public static Drawable getPlaceholderDrawable(int color) {
        return createPlaceholderDrawableWithColor(color);
    }

    /**
     * A GradientDrawable of the given colour, shape (GradientDrawable.RECTANGLE, OVAL ...) and size
     * with the same radius on every corner.
     */
    public static GradientDrawable createRadiusDrawable(int color, int shape, int width, int height, float radius) {
        GradientDrawable drawable = createDrawable(color, shape, width, height, null);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A GradientDrawable of the given colour, shape and size; cornerRadii holds 8 values, two for
     * each corner from the top left clockwise, or is null.
     */
    public static GradientDrawable createDrawable(int color, int shape, int width, int height, float[] cornerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setSize(width, height);
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        }
        return drawable;
    }

    /**
     * A rounded placeholder of the given size in a colour picked at random; resId is 0 or a drawable
     * shown in its middle.
     */
    public static Drawable createRandomDrawable(int resId, int width, int height, float[] cornerRadii) {
        int color = RANDOM_COLORS[RANDOM.nextInt(RANDOM_COLORS.length)];
        GradientDrawable background = createDrawable(color, GradientDrawable.RECTANGLE, width, height, cornerRadii);
        if (resId == 0) {
            return background;
        }
        Drawable icon = ResourcesCompat.getDrawable(FrameworkApplication.Companion.getAppContext().getResources(), resId, null);
        if (icon == null) {
            return background;
        }
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, icon});
        int insetH = Math.max(0, (width - icon.getIntrinsicWidth()) / 2);
        int insetV = Math.max(0, (height - icon.getIntrinsicHeight()) / 2);
        layer.setLayerInset(1, insetH, insetV, insetH, insetV);
        return layer;
    }
}
