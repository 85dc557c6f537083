/*
 * Shows a loading panel with a background image decoded at roughly screen size off the main
 * thread, a looping Lottie animation, and a fake progress bar with a percentage label. After
 * inflation binds the child views, startBeginAnim runs the bar to 60% in one second.
 * startEndingAnim must follow it: it cancels the shared mAnimator and carries the bar on to 100%
 * before running the caller's callback.
 */
package cn.gallelia.android.course3.ui.scratch

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.widget.FakeProgress

import com.airbnb.lottie.LottieAnimationView

import cn.gallelia.utils.PhoneUtils

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class ScratchLoadingView @JvmOverloads constructor(
    private val mContext: Context,
    attributes: AttributeSet? = null
) : ConstraintLayout(mContext, attributes) {

    /**
     * Holds whichever progress animator is current; startEndingAnim reads its value, so
     * startBeginAnim must have set it first.
     */
    private var mAnimator: ValueAnimator? = null
    /**
     * Set true when the beginning animation starts and cleared by its first update at 0.0.
     */
    private var mStartFlag: Boolean? = null

    init {
        // Decode the background off the main thread, then apply it on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Any decoding failure is swallowed, so the view keeps its previous background.
            try {
                val bitmap = getSampledBitmap(PhoneUtils.getScreenWidth(mContext), PhoneUtils.getScreenHeight(mContext))
                GlobalScope.launch(Dispatchers.Main) {
                    background = BitmapDrawable(bitmap)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Takes the smaller rounded ratio as the subsampling factor. For example, a 2160x3840 image
     * requested at 1080x1920 gives ratios 2 and 2, so the factor is 2. If one side is already
     * smaller than requested, its ratio can round to 0, and BitmapFactory treats values below 1 as
     * 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val widthRatio: Int = (width.toFloat() / reqWidth).roundToInt()
            val heightRatio: Int = (height.toFloat() / reqHeight).roundToInt()
            inSampleSize = if (widthRatio < heightRatio) widthRatio else heightRatio
        }
        return inSampleSize
    }

    internal fun getSampledBitmap(reqWidth: Int, reqHeight: Int): Bitmap {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // The first pass only fills outWidth and outHeight without allocating pixels, so the
        // factor is known before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, R.drawable.cl_loading_bg, options)
        val inSampleSize: Int = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize
        return BitmapFactory.decodeResource(context.resources, R.drawable.cl_loading_bg, options)
    }

    private lateinit var animView: LottieAnimationView
    private lateinit var fakeProgressView: FakeProgress
    private lateinit var loadingTextView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must provide children with ids anim, progress and text; until this runs, the
        // lateinit fields throw if either animation method is called.
        animView = findViewById(R.id.anim)
        animView.setImageAssetsFolder("scratch/loading/images/")
        animView.setAnimation("scratch/loading/ufo.json")
        animView.repeatMode = ValueAnimator.REVERSE
        animView.repeatCount = ValueAnimator.INFINITE
        // Plays back and forth over the first 65% of the animation without end.
        animView.setMaxProgress(0.65f)
        fakeProgressView = findViewById(R.id.progress)
        loadingTextView = findViewById(R.id.text)
    }

    fun startBeginAnim() {
        animView.playAnimation()
        mStartFlag = true
        mAnimator = ValueAnimator.ofFloat(0.0f, 0.6f).setDuration(1000)
        mAnimator?.addUpdateListener {
            fakeProgressView.setRatio(it.animatedValue as Float) {
                loadingTextView.text = PROGRESS_TEXT + it + "%"
                ""
            }
            when {
                // Listeners are dropped once the end value 0.6 is reported, so the bar stays at
                // 60% until startEndingAnim.
                it.animatedValue as Float == 0.6f -> mAnimator?.removeAllUpdateListeners()
                it.animatedValue as Float == 0.0f && mStartFlag == true -> mStartFlag = false
            }
        }
        mAnimator?.start()
    }

    fun startEndingAnim(runnable: Runnable) {
        // Resumes from wherever the first animator reached; for example, from 0.4 the bar runs
        // from 0.4 to 1.0 in 200 ms.
        val progress = mAnimator?.animatedValue as Float
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(progress, 1.0f).setDuration(200)
        mAnimator?.addUpdateListener {
            animView.pauseAnimation()
            fakeProgressView.setRatio(it.animatedValue as Float) {
                loadingTextView.text = PROGRESS_TEXT + it + "%"
                ""
            }
            // Listeners are removed before the callback so it runs only once.
            if (it.animatedValue as Float == 1.0f) {
                mAnimator?.removeAllUpdateListeners()
                runnable.run()
            }
        }
        mAnimator?.start()
    }

    companion object {
        private const val PROGRESS_TEXT = "Loading… "
    }
}
