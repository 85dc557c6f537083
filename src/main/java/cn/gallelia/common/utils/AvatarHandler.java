/*
 * Lets the user pick an avatar from the camera or a content picker, optionally passes it through
 * the system crop screen, and turns the result into a saved file path or a Base64 string for
 * OnFinishListener. takePhoto or pickPhoto starts an activity for result and records isSkipCrop.
 * The hosting activity must forward its onActivityResult here, which routes by request code to
 * startPhotoZoom or straight to revisePhoto. The URIs kept in fields between these calls carry
 * state across the round trips, so the same instance must receive the result. MySaveTask decodes
 * and converts the image off the main thread and reports back from onPostExecute.
 */
package cn.gallelia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.logging.Logger;

import cn.gallelia.framework.constants.StoragePaths;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.image.BitmapUtils;
import cn.gallelia.utils.StringUtils;
import cn.gallelia.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AvatarHandler {
    /**
     * Intent extra read from the result data. A value of 1 asks MySaveTask for a Base64 string;
     * any other value, or a missing extra (read as 0), asks for a saved file path.
     */
    public static final String PARAM_RESPONSE_DATA_TYPE = "param_response_data_type";
    private static final String TAG = "AvatarHandler";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the three flows apart by
     * them, so they must not clash with other codes the host activity uses.
     */
    private static final int REQUEST_CODE_CAMERA = 18;
    private static final int REQUEST_CODE_ALBUM = 19;
    private static final int PHOTO_REQUEST_CUT = 30000;
    /**
     * Edge length in pixels, passed as both outputX and outputY of the 1:1 crop, so the default
     * gives a 200x200 crop.
     */
    private int mPhotoSize = 200;
    /**
     * Held weakly so a pending handler does not keep a finished activity alive; each use checks
     * get() for null and returns early.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Camera output location chosen in takePhoto before the camera starts. It is read back when
     * REQUEST_CODE_CAMERA returns, because the camera writes to it instead of returning data.
     */
    private Uri mCameraFileUri;
    /**
     * Crop output location returned by startPhotoZoom. MySaveTask uses it in preference to
     * mOriginFileUri and deletes it after decoding; it is null when cropping is skipped.
     */
    private Uri mCropFileUri;
    private Uri mOriginFileUri;
    private OnFinishListener onFinishListener;
    /**
     * Set by the latest pickPhoto or takePhoto call and read when that result arrives, to choose
     * between cropping and saving the source image directly.
     */
    private boolean isSkipCrop = false;

    public AvatarHandler(Activity activity, OnFinishListener onFinishListener) {
        mActivity = new WeakReference<>(activity);
        this.onFinishListener = onFinishListener;
    }

    /**
     * Null data, as in a result with no intent, counts as type 0 (file path).
     */
    private int getDataType(Intent data) {
        return data != null ? data.getIntExtra(PARAM_RESPONSE_DATA_TYPE, 0) : 0;
    }

    /**
     * For a picked image, returns silently when there is no URI or the activity is gone. It then
     * makes sure the image directory exists for the crop output, and either saves the picked URI
     * directly or launches the crop.
     */
    private void handleAlbum(Intent data) {
        if (data == null || data.getData() == null) return;
        if (mActivity == null || mActivity.get() == null) return;

        if (!StoragePaths.imageDir.exists()) {
            StoragePaths.imageDir.mkdirs();
        }

        if (null != onFinishListener && data.getData() == null) {
            ToastUtil.showShortToast(mActivity.get(), "抱歉，未能获取到您设备图片信息");
            onFinishListener.onFinish("");
            return;
        }

        if (isSkipCrop) {
            mCropFileUri = null;
            mOriginFileUri = data.getData();
            revisePhoto(getDataType(data));
        } else {
            // The returned output URI is kept so the PHOTO_REQUEST_CUT result can find the cropped
            // file.
            mCropFileUri = startPhotoZoom(data.getData(), mPhotoSize);
        }
    }

    /**
     * Copies the current URIs into the task, so later changes to the fields do not affect a save
     * that is already running.
     */
    private void revisePhoto(int dataType) {
        new MySaveTask(dataType, mCropFileUri, mOriginFileUri, onFinishListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Must be called from the host activity's onActivityResult. The activity argument is used only
     * for toasts; launching uses the weakly held one. A non-OK result for any of the three codes
     * shows a cancel toast and does not call the listener.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) return;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (null != mCameraFileUri) {
                        if (isSkipCrop) {
                            mCropFileUri = null;
                            mOriginFileUri = mCameraFileUri;
                            revisePhoto(getDataType(data));
                        } else {
                            mCropFileUri = startPhotoZoom(mCameraFileUri, mPhotoSize);
                        }
                    } else {
                        ToastUtil.showShortToast(activity, "拍照返回imageFile 为空");
                    }
                    break;
                case REQUEST_CODE_ALBUM:
                    handleAlbum(data);
                    break;
                // The crop screen writes to the mCropFileUri stored when it was launched, so only
                // the presence of data is checked here before that file is saved.
                case PHOTO_REQUEST_CUT:
                    if (data != null) {
                        revisePhoto(getDataType(data));
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                case REQUEST_CODE_ALBUM:
                case PHOTO_REQUEST_CUT:
                    ToastUtil.showShortToast(activity, "操作取消");
                    break;
            }

        }
    }

    public void pickPhoto() {
        pickPhoto(false);
    }

    public AvatarHandler setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        return this;
    }

    public void setPhotoSize(int mPhotoSize) {
        this.mPhotoSize = mPhotoSize;
    }

    /**
     * 调用系统裁剪
     *
     * @return 裁剪后的图片的uri
     */
    public Uri startPhotoZoom(Uri uri, int size) {
        // Launches the system crop action for a square image of size x size, written to a new JPEG
        // named by timestamp in StoragePaths.imageDir. If the crop activity cannot start, the
        // listener gets the source URI string instead, and the new output URI is still returned.
        Activity activity = mActivity.get();
        if (activity == null) return null;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Gives the crop activity read access to the source URI, which may come from the picker or
        // from AvatarImageUtils.getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("return-data", false);
        Uri outUri;
        // Naming the file by the current time in milliseconds gives each crop its own file in the
        // shared image directory.
        outUri = AvatarImageUtils.getFileUri(activity, new File(StoragePaths.imageDir, System.currentTimeMillis() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        try {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(AvatarHandler.class.getSimpleName(), "裁剪调用异常，返回原图");
            if (null != onFinishListener) {
                onFinishListener.onFinish(uri.toString());
            }
        }
        return outUri;
    }

    public void takePhoto() {
        takePhoto(false);
    }

    public void pickPhoto(boolean isSkipCrop) {
        this.isSkipCrop = isSkipCrop;
        Activity activity = mActivity.get();

        if (activity == null) return;

        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as streams,
        // which MySaveTask reads through the content resolver.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public void takePhoto(boolean isSkipCrop) {
        this.isSkipCrop = isSkipCrop;
        Activity activity = mActivity.get();

        if (activity == null) return;

        if (!StoragePaths.imageDir.exists()) {
            StoragePaths.imageDir.mkdirs();
        }
        // A new timestamped file for each capture. The camera writes the full-size image there
        // through EXTRA_OUTPUT, and the URI is kept in mCameraFileUri for the result.
        File outputImage = new File(StoragePaths.imageDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        mCameraFileUri = AvatarImageUtils.getFileUri(activity, outputImage);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);

        // If no camera activity can handle the intent, the exception is caught and only a toast is
        // shown; mCameraFileUri stays set, but no result follows.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            Logger.debug(AvatarHandler.class.getSimpleName(), e.toString());
            ToastUtil.showShortToast(activity, "摄像头尚未准备好");
        }
    }

    /**
     * Receives a file path or a Base64 string, or the source URI string when the crop screen
     * cannot start.
     */
    public interface OnFinishListener {
        void onFinish(String imageFilePath);
    }

    /**
     * Static nested task, so it holds no reference to the handler. It decodes the chosen URI,
     * converts it according to mResponseDataType and deletes the crop output.
     */
    private static class MySaveTask extends AsyncTask<Void, Void, String> {
        private final int mResponseDataType;
        private final Uri mCropUri;
        private final Uri mOriginUri;
        private final OnFinishListener mListener;

        MySaveTask(int responseDataType, Uri cropUri, Uri originUri, OnFinishListener onFinishListener) {
            mResponseDataType = responseDataType;
            mCropUri = cropUri;
            mOriginUri = originUri;
            mListener = onFinishListener;
        }

        /**
         * Returns null when the stream cannot be opened or decoded. The exception is only printed,
         * and doInBackground then skips conversion.
         */
        private Bitmap saveImage(Uri uri) {
            Bitmap bitmap = null;
            try {
                try (InputStream in = FrameworkApplication.Companion.getAppContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            // A skipped crop leaves mCropUri null, so the source image is decoded instead.
            Uri uri = mCropUri == null ? mOriginUri : mCropUri;
            Bitmap bitmap = saveImage(uri);
            String filePath = null;
            if (null != bitmap) {
                if (mResponseDataType == 1) {
                    try {
                        int quality = 100;
                        // Bitmap memory size in MiB. Above 4, the Base64 quality shrinks in
                        // proportion: 16 MiB gives (int)(4 / 16 * 100) = 25, while 3 MiB keeps
                        // 100.
                        float size = (float) bitmap.getAllocationByteCount() / 1024.0f / 1024.0f;
                        if (size > 4) {
                            quality = (int) (4 / size * 100);
                        }
                        filePath = BitmapUtils.toBase64(bitmap, quality);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // File-path mode compresses at quality 80 and returns whatever path
                    // AvatarImageUtils reports.
                    filePath = AvatarImageUtils.saveBitmapByQuality(bitmap, 80);
                }
            }

            // Deletes the temporary crop file once it has been decoded; the original camera or
            // picked image is left in place.
            if (null != mCropUri)
                AvatarImageUtils.deleteFile(FrameworkApplication.Companion.getAppContext(), mCropUri);

            Logger.debug(TAG, "压缩后图片的路径为：" + filePath);
            return filePath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty result, from a decode or conversion failure, produces no callback,
            // so onFinish does not fire on every completed task.
            if (mListener != null && !StringUtils.isEmpty(s)) {
                mListener.onFinish(s);
            }
        }
    }
}
