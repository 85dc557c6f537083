/*
 * A full-screen loading view: a vertical, centred column holding a frame-animated image above a
 * FakeProgress bar, with a background image decoded on the IO dispatcher and set on the main
 * thread. Callers run startBeginAnim, then startEndingAnim, then explode. Both animation methods
 * share mAnimator, so the ending animation picks up from wherever the beginning one left the bar.
 * explode stops the animations, cancels the pending background load and removes the view from its
 * parent.
 */
package cn.gallelia.android.course3.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.gallelia.android.course3.R
import cn.gallelia.utils.PhoneUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CourseLoadingView @JvmOverloads constructor(
    private val mContext: Context,
    attributes: AttributeSet? = null
) : LinearLayout(mContext, attributes) {

    /**
     * Parent job of the background-loading coroutine, so explode can cancel it; being lazy, it is
     * created on first use in init.
     */
    private val mJob: Job by lazy {
        SupervisorJob()
    }

    /**
     * startBeginAnim casts this image's drawable to AnimationDrawable unconditionally, so
     * course_loading must inflate as a frame animation there; explode uses a safe cast instead.
     */
    private val mBunnyView: ImageView by lazy {
        ImageView(mContext).apply {
            setImageDrawable(mContext.resources.getDrawable(R.drawable.course_loading))
        }
    }

    private val mFakeProgress: FakeProgress by lazy {
        FakeProgress(mContext)
    }

    /**
     * Null until startBeginAnim sets it true; it is cleared when onStart fires, so onStart runs at
     * most once per begin animation.
     */
    private var mStartFlag: Boolean? = null
    private var mAnimator: ValueAnimator? = null
    private var mBackgroundBMP: Bitmap? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        // The Main dispatcher lets the background be assigned on the UI thread, while only the
        // decode itself runs on IO.
        CoroutineScope(Dispatchers.Main + mJob).launch {
            try {
                mBackgroundBMP = withContext(Dispatchers.IO) {
                    val width = PhoneUtils.getScreenWidth(mContext)
                    val height = PhoneUtils.getScreenHeight(mContext)
                    getSampledBitmap(width, height)
                }
                background = BitmapDrawable(mContext.resources, mBackgroundBMP)
            } catch (e: Exception) {
                // the background image is optional
            }
        }

        addView(mBunnyView)

        // A 200 x 50 dp bar placed 40 dp below the image.
        val fakeProgressLayoutParams = LayoutParams(
            dip2px(mContext, 200f),
            dip2px(mContext, 50f)
        )
        fakeProgressLayoutParams.topMargin = dip2px(mContext, 40f)
        addView(mFakeProgress, fakeProgressLayoutParams)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // The smaller ratio keeps the tighter dimension at least as large as requested: a
        // 3000x1000 image for 1080x1920 gives widthRatio 3 and heightRatio 1, so 1.
        if (height > reqHeight || width > reqWidth) {
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        return inSampleSize
    }

    private suspend fun getSampledBitmap(reqWidth: Int, reqHeight: Int): Bitmap? =
        suspendCancellableCoroutine {
            val options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
            // the sample-size calculation needs.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(
                this@CourseLoadingView.context.resources, R.drawable.bg_course_loading, options
            )

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false

            BitmapFactory.decodeResource(
                this@CourseLoadingView.context.resources, R.drawable.bg_course_loading, options
            )

            // Resumes with the bitmap decoded at the reduced inSampleSize, so memory scales down
            // with the ratio.
            it.resume(
                BitmapFactory.decodeResource(
                    this@CourseLoadingView.context.resources, R.drawable.bg_course_loading, options
                )
            )
        }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 200 dp at density 2.75 gives 550.5, truncated to
        // 550.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun startBeginAnim(listener: ProgressListener) {
        val animationDrawable = mBunnyView.drawable as AnimationDrawable
        animationDrawable.start()
        mStartFlag = true

        // Fills the bar to 60% in 200 ms.
        mAnimator = ValueAnimator.ofFloat(0f, 0.6f).setDuration(200)
        mAnimator?.addUpdateListener {
            mFakeProgress.setRatio(it.animatedValue as Float)
            // Exact float comparisons rely on the animator reporting its start and end values
            // exactly; removing the listeners ensures onEnd runs only once.
            if (it.animatedValue as Float == 0.6f) {
                mAnimator?.removeAllUpdateListeners()
                listener.onEnd()
            } else if (it.animatedValue as Float == 0.0f && mStartFlag == true) {
                mStartFlag = false
                listener.onStart()
            }
        }
        mAnimator?.start()
    }

    fun startEndingAnim(runnable: Runnable) {
        // Continues from the current bar position, e.g. 0.3 if the begin animation was still
        // running; with no prior animator it animates from 1 to 1.
        val ratio = (mAnimator?.animatedValue as? Float) ?: 1f
        mAnimator?.cancel()

        mAnimator = ValueAnimator.ofFloat(ratio, 1f).setDuration(200)
        mAnimator?.addUpdateListener {
            mFakeProgress.setRatio(it.animatedValue as Float)
            if (it.animatedValue as Float == 1f) {
                mAnimator?.removeAllUpdateListeners()
                runnable.run()
            }
        }
        mAnimator?.start()
    }

    fun explode() {
        (mBunnyView.drawable as? AnimationDrawable)?.stop()
        // Frees the bitmap's pixel memory, and cancelling mJob stops a load that has not yet
        // finished.
        mBackgroundBMP?.recycle()
        mJob.cancel()
        // Cancelled before being dropped, so no queued update calls onEnd or the runnable after
        // teardown.
        mAnimator?.cancel()
        mAnimator = null
        this.visibility = GONE
        val parent = this.parent as? ViewGroup
        parent?.removeView(this)
    }

    interface ProgressListener {
        fun onStart()
        fun onEnd()
    }
}
