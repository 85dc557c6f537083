/*
 * Captures the screen with MediaProjection, saves the frame as a JPEG with an optional watermark,
 * and animates a preview overlay on top of the activity. `init` creates the projection manager and
 * an ImageReader. `takeScreenShot` attaches or resets the overlay and asks the user for capture
 * consent. `onActivityResult` hands the consent result to ScreenShotService. `handleMakeBitmap`
 * mirrors the screen into the reader and, after a short delay, calls `makeBitmap`, which processes
 * the frame on an IO thread and finishes on the main thread. All state lives in this singleton's
 * fields, so one capture runs at a time, and `destroy` releases everything.
 */
package cn.gallelia.android.course3.utils

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.image.BitmapUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Hashtable

object ScreenShotHelper {

    /**
     * Request code for the consent screen; the host activity must forward its onActivityResult
     * here so the code can be matched.
     */
    private const val REQUEST_MEDIA_PROJECTION = 0

    /**
     * The virtual display writes screen frames into mImageReader's surface; it is rebuilt on each
     * handleMakeBitmap call.
     */
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaProjection: MediaProjection? = null
    private var mMediaProjectionManager: MediaProjectionManager? = null
    private var mImageReader: ImageReader? = null
    /**
     * Image view inside the overlay that flashes, shows the saved shot and shrinks into the
     * corner.
     */
    internal var mPreview: ImageView? = null
    private var mToastView: ImageView? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * Gets the saved file path on success and null on failure or cancel.
     */
    var mOnScreenShotListener: OnScreenShotListener? = null
    private var mAnimator: ValueAnimator? = null
    private var mRootView: View? = null
    private var mDecorView: FrameLayout? = null

    /**
     * Watermark source priority in makeBitmap: mWatermarkBitmap first, then mWatermarkRes if it is
     * not -1, then the bundled default drawable.
     */
    var mWatermarked: Boolean = true
    var mWatermarkBitmap: Bitmap? = null
    var mWatermarkRes: Int? = -1
    /**
     * Set when takeScreenShot starts; cleared when makeBitmap finishes or consent is cancelled.
     */
    var isScreenShot: Boolean = false

    /**
     * Assigned only in init, so calling destroy or handleMakeBitmap before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var soundPoolHelper: SoundPlayer


    interface OnScreenShotListener {
        fun onFinish(filePath: String?)
    }


    //合成图片
    @SuppressLint("CheckResult")
    internal fun makeBitmap() {
        // Emits exactly one saved path or one error; the frame decoding, watermarking and file
        // writing all run on the IO scheduler.
        Observable.create<String> { emitter ->
            try {
                if (mImageReader != null) {
                    // If no frame is ready yet, the next property access throws a
                    // NullPointerException, which the catch below turns into onError.
                    val image = mImageReader!!.acquireLatestImage()
                    val width = image.width
                    val height = image.height
                    val planes = image.planes
                    val buffer = planes[0].buffer

                    //每个像素的间距
                    val pixelStride = planes[0].pixelStride

                    //总的间距
                    val rowStride = planes[0].rowStride
                    // Rows in the buffer can be wider than the image. With width 1080, pixelStride
                    // 4 and rowStride 4352, rowPadding is 32 bytes. The temporary bitmap is
                    // therefore 1088 pixels wide so copyPixelsFromBuffer matches the buffer
                    // layout, and the next crop trims it back to 1080.
                    val rowPadding = rowStride - pixelStride * width

                    val bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
                    bitmap.copyPixelsFromBuffer(buffer)
                    var result = Bitmap.createBitmap(bitmap, 0, 0, width, height)

                    // The reader holds only one image, so it must be closed before another frame
                    // can be acquired.
                    image.close()

                    //添加水印
                    if (mWatermarked) {
                        if (mWatermarkBitmap != null) {
                            //有外部设置的Bitmap
                            result = addWatermark(result, mWatermarkBitmap)
                        } else {
                            if (mWatermarkRes != -1) {
                                result = addWatermark(result, mWatermarkRes)
                            } else {
                                result = addWatermark(result, R.drawable.c3_gallelia_watermark)
                            }
                        }
                    }


                    // A null result only comes from the resource-based addWatermark when the
                    // application context is unavailable.
                    if (result == null) {
                        emitter.onError(Exception("截屏失败"))
                    } else {
                        val parent = FrameworkApplication.getAppContext()!!.getExternalFilesDir(null)
                        // The file name is the current time in milliseconds, placed in the
                        // app-specific external files directory.
                        val path = File(parent, "${System.currentTimeMillis()}.jpg").absolutePath


                        BitmapUtils.saveBitmap(result, path)

                        // A copy is added to the gallery only when the activity is an
                        // AppCompatActivity. That insert happens later, in the permission
                        // callback, independently of the emitted path.
                        mActivity?.let {
                            val requestList = Hashtable<String, Int>()
                            requestList[Manifest.permission.WRITE_EXTERNAL_STORAGE] = R.string.fr_permisson_write

                            // The request may show a dialog, so it runs on the UI thread.
                            it.runOnUiThread { RequestPermissionUtil.requestPermission(it, requestList, object : PermissonCallBack {
                                override fun requestPermissionCallBack(refusePermissions: Hashtable<String, Int>?) {
                                    MediaStore.Images.Media.insertImage(FrameworkApplication.getAppContext()!!.contentResolver, result, System.currentTimeMillis().toString(), "")
                                }
                            }, {

                            }) }
                        }

                        // The path is emitted right after the JPEG is written; it does not wait
                        // for the gallery insert.
                        emitter.onNext(path)
                    }
                } else {
                    emitter.onError(Exception("截屏失败"))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The service is stopped first on both the success and the error paths.
                    stopScreenShotService()


                    try {
                        // The preview is decoded back from the saved file, so it shows the
                        // watermarked image.
                        mPreview?.setImageBitmap(BitmapFactory.decodeFile(it))
                        preViewShowAnim()
                        mOnScreenShotListener?.onFinish(it)
                    } catch (e: Exception) {
                        ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "截屏失败")
                        mOnScreenShotListener?.onFinish(null)
                    }

                    isScreenShot = false
                }, {
                    stopScreenShotService()

                    it.printStackTrace()
                    ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "截屏失败")
                    isScreenShot = false
                    mOnScreenShotListener?.onFinish(null)
                })

    }

    // 定点预览图
    internal fun preViewShowAnim() {

        // The padding becomes the final corner margin, and the screen size is the preview's
        // starting size.
        val padding = PhoneUtils.dip2px(FrameworkApplication.getAppContext(), 10f)
        val width = PhoneUtils.getScreenWidth(FrameworkApplication.getAppContext())
        val height = PhoneUtils.getScreenHeight(FrameworkApplication.getAppContext())

        mToastView?.let {
            val orginalWidth = it.width
            // The scale is the toast view's width relative to the screen. For example, 270 / 1080
            // = 0.25, so a 1080x1920 preview shrinks to 270x480.
            val scale = orginalWidth * 1.0f / width

            mPreview?.let { preView ->
                preView.alpha = 1f
                // Over 400 ms the preview shrinks linearly. At fraction 0.5 its width is 1080 -
                // 810 * 0.5 = 675.
                mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(400)
                mAnimator?.addUpdateListener {
                    val pre = it.animatedFraction

                    val layoutParams = preView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = (width - (width - orginalWidth) * pre).toInt()
                    layoutParams.height = ((height - (height - height * scale) * pre)).toInt()

                    // Margins grow from 0 to 10 dp, which pulls the shrinking preview away from
                    // the bottom-right edges.
                    layoutParams.bottomMargin = (padding * pre).toInt()
                    layoutParams.rightMargin = (padding * pre).toInt()

                    preView.requestLayout()

                }

                mAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Here `it` is mToastView from the outer let, not the animator. The toast
                        // fades in, then after 2 s the whole overlay slides down half a screen and
                        // is reset.
                        it.animate()
                                .alpha(1f).setDuration(500)
                                .start()

                        mRootView?.animate()
                                ?.translationYBy(height * 0.5f)?.setDuration(300)
                                ?.setStartDelay(2000)
                                ?.withEndAction(PreviewClearTask)
                                ?.start()
                    }
                })

                mAnimator?.start()
            }
        }
    }

    /**
     * 隐藏预览图
     */
    private val PreviewClearTask = Runnable {
        // Runs as the end action of the slide-out, so the overlay is reset only after it has left
        // the screen.
        refreshView()
    }

    /**
     * 刷新预览图布局
     */
    private fun refreshView() {
        // Restores the overlay to its hidden, full-size starting state so the next capture begins
        // with a full-screen preview. takeScreenShot also calls this when the overlay already
        // exists.
        mPreview?.setImageResource(0)

        // Requires an inflated preview; a null mPreview makes this cast throw.
        val layoutParams = mPreview?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.bottomMargin = 0
        layoutParams.rightMargin = 0

        mPreview?.requestLayout()
        mPreview?.alpha = 0f
        mRootView?.translationY = 0f
        mToastView?.alpha = 0f
    }

    /**
     * 加载布局
     */
    private fun inflate(activity: Activity) {
        // Inflated without attaching, then added to the decor view with a full-screen size.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.screenshot_layout, mDecorView, false)
        // isAdded uses this tag to detect an existing overlay on the same decor view.
        mRootView!!.tag = ScreenShotHelper::class.java.simpleName
        mDecorView!!.addView(mRootView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT))

        mPreview = mRootView?.findViewById(R.id.ivPreview)
        mToastView = mRootView?.findViewById(R.id.toastView)
    }

    /**
     * 是否加载了布局
     */
    private fun isAdded(): Boolean {
        // A match means takeScreenShot reuses the existing overlay instead of adding a second one.
        return mDecorView?.findViewWithTag<View>(ScreenShotHelper::class.java.simpleName) != null
    }

    /**
     * 关闭服务
     * @see ScreenShotService
     */
    internal fun stopScreenShotService() {
        FrameworkApplication.getAppContext()?.stopService(Intent(FrameworkApplication.getAppContext(), ScreenShotService::class.java))
    }


    //添加水印
    private fun addWatermark(screenShotBitmap: Bitmap, @DrawableRes @RawRes resId: Int?): Bitmap? {

        FrameworkApplication.getAppContext()?.let {

            // submit().get() blocks until Glide has decoded the resource. This must run off the
            // main thread, which it does inside makeBitmap's IO work.
            val future = Glide.with(it).asBitmap()
                    .load(resId)
                    .submit()
            return addWatermark(screenShotBitmap, future.get())
        }
        return null
    }

    //添加水印
    private fun addWatermark(screenShotBitmap: Bitmap, logo: Bitmap?): Bitmap {
        // Without a logo, the screenshot is returned unchanged.
        if (logo == null) {
            return screenShotBitmap
        }

        var result: Bitmap

        val shotBmpWidth = screenShotBitmap.width
        val shotBmpHeight = screenShotBitmap.height

        val logoWidth = logo.width
        val logoHeight = logo.height

        // The scale makes the logo one fifth of the screenshot width. A 1080-wide shot with a
        // 108-wide logo gives 1080 / 5 / 108 = 2.0.
        var scale = screenShotBitmap.width * 1f / 5 / logoWidth

        // RGB_565 drops the alpha channel, so the saved image is opaque.
        result = Bitmap.createBitmap(shotBmpWidth, shotBmpHeight, Bitmap.Config.RGB_565)

        try {

            val canvas = Canvas(result)

            //叠加截屏图片
            canvas.drawBitmap(screenShotBitmap, 0f, 0f, null)
            //叠加水印，水印在左下角(左边距 20, 下边距 20)
            canvas.scale(scale, scale, 20f, (shotBmpHeight - 20).toFloat()) //放大缩小
            // The scale pivots on (20, height - 20), the logo's bottom-left corner. The logo grows
            // or shrinks while that corner stays 20 px from the left and bottom edges.
            canvas.drawBitmap(logo, 20f, (shotBmpHeight - logoHeight - 20).toFloat(), null)

            canvas.save()
            //存储当前画布的状态
            canvas.restore()
            //恢复当前画布的状态

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result

    }


    /**
     * ======对外Api=======
     */


    fun init(listener: OnScreenShotListener?) {
        // A null listener leaves any earlier listener in place.
        listener?.let {
            mOnScreenShotListener = it
        }

        soundPoolHelper = SoundPlayer()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reader matches the screen size and uses RGBA_8888, which lines up with the
            // ARGB_8888 bitmap copy in makeBitmap. It holds one image at a time.
            mMediaProjectionManager = FrameworkApplication.getAppContext()?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            mImageReader = ImageReader.newInstance(PhoneUtils.getScreenWidth(FrameworkApplication.getAppContext())
                    , PhoneUtils.getScreenHeight(FrameworkApplication.getAppContext()), PixelFormat.RGBA_8888, 1)
        }
    }

    fun destroy(activity: Activity) {
        // The virtual display is released before the projection stops and before the reader it
        // draws into is closed.
        mVirtualDisplay?.release()

        mVirtualDisplay = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjection?.stop()
            mMediaProjectionManager = null
            mMediaProjection = null
        }

        mImageReader?.close()
        mImageReader = null
        // Depends on init having assigned soundPoolHelper.
        soundPoolHelper.releaseAndClear()

        mAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        mRootView?.animate()?.cancel()
        mDecorView?.removeView(mRootView)
        mRootView = null
        mPreview = null
        mToastView = null
        mDecorView = null
        mActivity = null
    }

    fun takeScreenShot(activity: Activity) {

        // Only an AppCompatActivity is kept, and only that enables the gallery insert in
        // makeBitmap.
        if (activity is AppCompatActivity) {
            mActivity = activity
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {

                isScreenShot = true

                // If the decor view is not a FrameLayout, the method returns here without asking
                // for consent and without calling the listener.
                mDecorView = activity.window.decorView as? FrameLayout ?: return

                //加载布局
                if (isAdded()) {
                    refreshView()
                } else {
                    inflate(activity)
                }


                // This shows the system consent screen; its result reaches onActivityResult
                // through the host activity.
                val intent = (activity.getSystemService(AppCompatActivity.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).createScreenCaptureIntent()
                activity.startActivityForResult(intent, REQUEST_MEDIA_PROJECTION)



            } catch (e: Exception) {
                mOnScreenShotListener?.onFinish(null)
            }
        } else {
            ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "该设备不支持截屏")
            mOnScreenShotListener?.onFinish(null)
        }
    }


    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // Result codes other than OK and CANCELED are ignored, and the listener is not called
            // for them.
            if (resultCode == Activity.RESULT_OK && data != null) {

                // The consent result travels to ScreenShotService as the "code" and "data" extras.
                val intent = Intent(activity, ScreenShotService::class.java)

                intent.putExtra("code", resultCode)
                intent.putExtra("data", data)

                activity.startService(intent)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                isScreenShot = false
                mOnScreenShotListener?.onFinish(null)
            }
        }
    }


    /**
     * Takes the consent result code and data and builds a fresh projection, stopping any previous
     * one first.
     */
    fun handleMakeBitmap(resultCode: Int, data: Intent?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && data != null) {
            mVirtualDisplay?.release()
            mVirtualDisplay = null
            if (mMediaProjectionManager != null) {
                mMediaProjection?.stop()
                mMediaProjection = mMediaProjectionManager?.getMediaProjection(resultCode, data)
            }

            // Mirrors the default display into the reader's surface at the screen's size and the
            // system density.
            mVirtualDisplay = mMediaProjection?.createVirtualDisplay("screen-mirror"
                    , PhoneUtils.getScreenWidth(FrameworkApplication.getAppContext())
                    , PhoneUtils.getScreenHeight(FrameworkApplication.getAppContext())
                    , Resources.getSystem().displayMetrics.densityDpi
                    , DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
                    , mImageReader?.surface, null, null)

            // The 500 ms delay gives the virtual display time to produce a frame before makeBitmap
            // reads the latest image. Handler() binds to the calling thread's looper, so the
            // caller must be on a looper thread.
            Handler().postDelayed({
                flashAnim()

                //播放系统截屏音效
                soundPoolHelper.play(FrameworkApplication.getAppContext(), "audio/take_picture.mp3")

                makeBitmap()

            }, 500)

        } else {
            mOnScreenShotListener?.onFinish(null)
        }
    }

    /**
     * Flashes the preview from transparent to opaque and back within 60 ms, before the saved image
     * is loaded into it.
     */
    internal fun flashAnim() {
        //闪光动画
        mPreview?.let { preview ->
            ValueAnimator.ofFloat(0f, 1f, 0f).setDuration(60).apply {
                addUpdateListener {
                    preview.alpha = it.animatedValue as Float
                }
                start()
            }
        }
    }

}
