/*
 * Builds and shares images for the share flow. A view can be rendered to a bitmap at a given
 * width. Bitmaps can be JPEG-compressed under a byte budget, or decoded from a file with a coarse
 * sample size. shareBitmapAsync writes the bitmap to the app's external pictures directory on an
 * IO thread, recycles it, then on the main thread wraps the saved path in a ShareEntity and starts
 * ShareHandlerActivity. The shareLocalFile variants skip the saving step and share an existing
 * file directly. Every caller-facing outcome goes through ShareCallback, which reports success as
 * soon as the share screen is launched.
 */
package cn.gallelia.share.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.StringIds;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.share.bean.ShareSlogan;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ShareImageUtils {
    /**
     * Receives true once the share screen has been started, or false when the image could not be
     * produced or found; it does not report how the share itself ended.
     */
    public interface ShareCallback {
        void onResult(boolean success);
    }

    @NonNull
    public static String getShareType(@NonNull ShareEntity info) {
        // Image shares map to the fixed type "img"; any other share takes its type from the
        // entity's mini path.
        if (info.isImg()) {
            return "img";
        } else {
            return info.getMiniPath();
        }
    }

    /**
     * @param maxSize Bytes
     * @param recycle 是否回收Bitmap
     */
    public static byte[] compressBitmap(@NonNull Bitmap srcBit, int maxSize, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at full quality and only ever lowers it, so an image already under maxSize is
        // encoded once.
        int quality = 100;
        //压缩的格式，png不支持质量的压缩
        srcBit.compress(Bitmap.CompressFormat.JPEG, quality, out);
        int size = out.size();
        logDebug("Bitmap origin output size: " + size);
        // The step size depends on how far over budget the output is. For example, with maxSize
        // 100,000 and a first output of 1,200,000 bytes (more than 10x), quality drops 100→70. If
        // the next output is 600,000 bytes (more than 5x), it drops to 50. Outputs between 1x and
        // 5x drop it by 10 each pass.
        while (size > maxSize) {
            if (size > maxSize * 10) {
                quality -= 30;
            } else if (size > maxSize * 5) {
                quality -= 20;
            } else {
                quality -= 10;
            }
            // Once quality would reach zero the loop stops without re-encoding, so the bytes
            // returned are from the last positive quality and may still exceed maxSize.
            if (quality <= 0) {
                break;
            }
            // The stream must be reset before re-encoding, otherwise the new JPEG would be
            // appended to the old one and size would only grow.
            out.reset();
            srcBit.compress(Bitmap.CompressFormat.JPEG, quality, out);
            size = out.size();
        }
        logDebug("Bitmap final output size: " + size);
        // Recycling happens only after all encoding is done; when recycle is true the caller must
        // not touch srcBit afterwards.
        if (recycle) {
            srcBit.recycle();
        }
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            //忽略异常
        }

        return bytes;
    }


    /**
     * 将某view的宽度指定为width，并获取其截图。
     *
     * @param view  截图view。
     * @param width 要求转成bitmap的指定宽度。
     * @return 返回转换完成的Bitmap
     */
    @Nullable
    public static Bitmap captureViewWithWidth(@Nullable View view, int width) {
        if (view == null) {
            return null;
        }
        // The width is forced with EXACTLY, or set to the screen width when 0 is passed. The
        // height is UNSPECIFIED, so the view takes its full natural height, such as an entire
        // scrolling layout rather than what fits on screen.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width == 0 ? PhoneUtils.getScreenWidth(view.getContext()) : width,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // Layout at the origin with the measured size is required before draw, otherwise children
        // would have no positions.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return drawViewToBitmap(view);
    }

    /**
     * 将某view的宽高测量完成后，对应的获取其截图。
     *
     * @param view 截图view，需要已经完成measure的view。
     * @return 返回转换完成的Bitmap
     */
    @Nullable
    public static Bitmap drawViewToBitmap(@Nullable View view) {
        if (view == null) {
            return null;
        }
        // Bitmap.createBitmap rejects a zero width or height, so the view must have measured to a
        // non-zero size before this call.
        Bitmap screenshots = Bitmap
                .createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshots);
        Drawable bgDrawable = view.getBackground();
        // The background is painted first so the view's content draws over it. Without a
        // background the canvas is filled white, so transparent areas do not come out black in
        // JPEG output.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return screenshots;
    }


    public static void logDebug(String msg) {
        // 不输出日志
    }


    /**
     * Decodes at roughly the requested size to limit memory. RGB_565 halves the per-pixel cost
     * compared with ARGB_8888 but drops the alpha channel.
     */
    public static Bitmap decodeSampledBitmap(String file, float reqWidth, float reqHeight) {
        int sampleSize = computeSampleSize(file, reqWidth, reqHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file, opts);
    }

    // 计算缩放比例
    private static int computeSampleSize(String file, float reqWidth, float reqHeight) {
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取图片宽高信息
        options.inJustDecodeBounds = true;
        // 解码图片边界
        BitmapFactory.decodeFile(file, options);
        double scaleFactor = computeScaleFactor(reqWidth, reqHeight, options.outWidth, options.outHeight);
        // Truncates toward zero, so a factor of 2.78 becomes a sample size of 2. The decoder
        // itself treats inSampleSize values below 1 as 1.
        sampleSize = (int) scaleFactor;
        return sampleSize;
    }

    private static double computeScaleFactor(float reqWidth, float reqHeight, float width, float height) {
        double scaleFactor = 1.0d;
        // Landscape images are compared against the request with its sides swapped. For example,
        // 4000x3000 with req 1080x1920 gives rateX = 4000/1920 ≈ 2.08 and rateY = 3000/1080 ≈
        // 2.78, so rint gives 3.
        if (width >= height) {// 如果宽大于高 按宽进行比较缩放
            float rateX = width / reqHeight;
            float rateY = height / reqWidth;
            if (rateX >= rateY) {
                scaleFactor = Math.rint(rateX);
            } else {
                scaleFactor = Math.rint(rateY);
            }
        } else {
            // Portrait or square images compare side to side and keep the fraction unrounded. For
            // example, 3000x4000 with req 1080x1920 gives 2.78, which becomes 2 after the int cast
            // in computeSampleSize.
            float rateX = width / reqWidth;
            float rateY = height / reqHeight;
            if (rateX >= rateY) {
                scaleFactor = rateX;
            } else {
                scaleFactor = rateY;
            }
        }
        // Covers negative ratios from a failed bounds decode, and zero from an empty image, so the
        // sample size never goes below 1.
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }
        return scaleFactor;
    }


    @Nullable
    public static String saveBitmapToPictures(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }

        if (bitmap == null) {
            // A null bitmap and unmounted external storage each show their own toast and return
            // null; a null context returns null silently.
            ToastUtil.showShortToast(context, StringIds.share_img_error_init);
            return null;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showShortToast(context, StringIds.share_img_error_sdcard);
            return null;
        }

        File picturesFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String directory = null;
        if (picturesFile != null) {
            directory = picturesFile.getAbsolutePath();
        }
        if (!TextUtils.isEmpty(directory)) {
            File file = new File(directory);
            // Every existing file in the app's pictures directory is deleted before saving. Only
            // the newest saved image survives, and any path handed out earlier stops existing.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null && f.exists()) {
                            f.delete();
                        }
                    }
                }
            } else {
                // Returns null when the path exists but is not a directory.
                return null;
            }
            if (!directory.endsWith(File.separator)) {
                // The file name is the current time in milliseconds with no extension, although
                // the content is PNG.
                directory += File.separator + System.currentTimeMillis();
            } else {
                directory += System.currentTimeMillis();
            }
            FileOutputStream outputStream = null;
            try {
                File imageFile = new File(directory);
                imageFile.createNewFile();
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        //忽略异常
                    }
                }
            }

        }

        // Returns the full file path even when writing failed inside the try block. It returns
        // null or empty when no pictures directory was available, which is why callers also check
        // that the file exists.
        return directory;
    }

    /**
     * 将bitmap保存至sdcard，并分享
     *
     * @param activity      调起分享的activity
     * @param bitmap        要分享的bitmap
     * @param shareChannel  分享渠道
     * @param unlockType    解锁方式
     * @param from          分享来源
     * @param courseId      课程id
     * @param shareCallback 回调结果
     */
    public static void shareImage(final Activity activity, Bitmap bitmap, int shareChannel,
                                  String unlockType, String from, String courseId,
                                  @Nullable ShareCallback shareCallback, int reqCode, String noteId) {
        // Convenience form with no slogans and an empty lessonId.
        shareBitmapAsync(activity, bitmap, shareChannel, unlockType, from, courseId, shareCallback, reqCode, noteId
                , null, "");
    }

    public static void shareBitmapAsync(final Activity activity, final Bitmap bitmap, final int shareChannel,
                                        final String unlockType, final String from, final String courseId,
                                        @Nullable final ShareCallback shareCallback, int reqCode, String noteId,
                                        @Nullable final ArrayList<ShareSlogan> slogans, final String lessonId) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) {
                // Runs on an IO scheduler thread, because PNG encoding and file deletion must stay
                // off the main thread.
                String imgPath = ShareImageUtils.saveBitmapToPictures(activity, bitmap);
                // The bitmap is recycled right after saving, whether or not saving succeeded, so
                // the caller gives up ownership of it by calling this method.
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
                subscriber.onNext(imgPath);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(final String imgPath) {
                        boolean isImgAvailable = true;
                        // An empty path or a missing file counts as failure; the observer is
                        // disposed and the callback gets false.
                        if (TextUtils.isEmpty(imgPath)) {
                            isImgAvailable = false;
                            dispose();
                        }
                        if (!new File(imgPath).exists()) {
                            isImgAvailable = false;
                            dispose();
                        }
                        if (!isImgAvailable) {
                            if (shareCallback != null) {
                                shareCallback.onResult(false);
                            }
                            return;
                        }
                        // Built on the main thread because starting an activity from here requires
                        // it; observeOn switches to that thread.
                        ShareEntity.Builder shareInfo = new ShareEntity.Builder();
                        shareInfo.setImg(true)
                                .setImgPath(imgPath)
                                .setUnlockType(unlockType)
                                .setFrom(from)
                                .setCourseId(courseId)
                                .setNoteId(noteId)
                                .setSlogans(slogans)
                                .setLessonId(lessonId);
                        ShareEntity data = shareInfo.build();
                        ShareHandlerActivity.startShareForResult(activity, data, shareChannel, reqCode);
                        // Reports true as soon as the share activity has been requested, not when
                        // the user finishes sharing.
                        if (shareCallback != null) {
                            shareCallback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (shareCallback != null) {
                            shareCallback.onResult(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 分享本地图片（currentActivity）
     *
     * @param activity      调起分享的activity
     * @param path          要分享的图片路径
     * @param shareChannel  分享渠道
     * @param unlockType    解锁方式
     * @param from          分享来源
     * @param courseId      课程id
     * @param shareCallback 回调结果
     * @param isAccelerate  是否可以加速
     * @param type          分享类型
     * @param slogans       文案
     * @param lessonId      课程id
     */
    public static void shareLocalFile(Activity activity, String path,
                                      int shareChannel, String unlockType, String from,
                                      String courseId, ShareCallback shareCallback,
                                      int isAccelerate, String type,
                                      @Nullable ArrayList<ShareSlogan> slogans, String lessonId) {
        // The file must already exist; nothing is written here, and the given path is shared as
        // is.
        boolean available = true;
        if (TextUtils.isEmpty(path)) {
            available = false;
        } else if (!new File(path).exists()) {
            available = false;
        }
        if (!available) {
            if (shareCallback != null) {
                shareCallback.onResult(false);
            }
            return;
        }
        ShareEntity.Builder shareEntityBuilder = new ShareEntity.Builder();
        shareEntityBuilder.setImg(true)
                .setImgPath(path)
                .setUnlockType(unlockType)
                .setFrom(from)
                .setCourseId(courseId)
                .setType(type)
                .setSlogans(slogans)
                .setLessonId(lessonId);
        // isAccelerate is passed in the position that shareBitmapAsync uses for reqCode.
        ShareHandlerActivity.startShareForResult(activity, shareEntityBuilder.build(), shareChannel,
                isAccelerate);
        if (shareCallback != null) {
            shareCallback.onResult(true);
        }
    }

    /**
     * 分享本地图片（非currentActivity）
     */
    public static void shareLocalFileWithContext(Context context, String path, String unlockType, String type) {
        boolean available = true;
        if (TextUtils.isEmpty(path)) {
            available = false;
        } else if (!new File(path).exists()) {
            available = false;
        }
        // Fails silently: no callback or toast is available with only a Context.
        if (!available) {
            return;
        }
        ShareEntity.Builder shareEntityBuilder = new ShareEntity.Builder();
        shareEntityBuilder.setImg(true)
                .setImgPath(path)
                .setUnlockType(unlockType)
                .setType(type);
        // startShareDirect is used so that a non-Activity Context can start the share.
        ShareHandlerActivity.startShareDirect(context, shareEntityBuilder.build());
    }

    /**
     * 1 maps to 0 and any other value maps to 1, so 0→1 but also 2→1.
     */
    public static int invertFlag(int flag) {
        return 1 == flag ? 0 : 1;
    }
}
