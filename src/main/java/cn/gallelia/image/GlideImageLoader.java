package cn.gallelia.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images with Glide: network urls are asked from the CDN at the width they are shown at.
 * Loads for an activity that is finishing or a fragment without one are skipped.
 */
public final class GlideImageLoader {

    private GlideImageLoader() {
    }

    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * @param width the width the image is shown at, in pixels; 0 or less for the full image
     */
    public static void loadImage(Activity activity, ImageView view, String url, int width) {
        if (isGone(activity) || view == null) {
            return;
        }
        Glide.with(activity).load(ImageUtils2.toCdnUrlWithWidth(url, width)).into(view);
    }

    public static void loadImageInFragment(Fragment fragment, ImageView view, String url, int width) {
        if (fragment == null || isGone(fragment.getActivity()) || view == null) {
            return;
        }
        Glide.with(fragment).load(ImageUtils2.toCdnUrlWithWidth(url, width)).into(view);
    }

    /**
     * The image cropped to the view's shape with rounded corners of radius pixels; placeholder and
     * error are drawable resources, 0 for none.
     */
    public static void loadImageWithPlaceholder(Activity activity, ImageView view, String url, int radius, int placeholder, int error) {
        if (isGone(activity) || view == null) {
            return;
        }
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)));
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        Glide.with(activity).load(ImageUtils2.toCdnUrl(url)).apply(options).into(view);
    }

    /**
     * The same load, named for the avatars it shows (radius 100 rounds them).
     */
    public static void loadRoundedImage(Activity activity, ImageView view, String url, int radius, int placeholder, int error) {
        loadImageWithPlaceholder(activity, view, url, radius, placeholder, error);
    }

    /**
     * Fetches the image at url as a bitmap, blocking: call it off the main thread. Null when it
     * cannot be loaded.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        if (context == null || url == null) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
