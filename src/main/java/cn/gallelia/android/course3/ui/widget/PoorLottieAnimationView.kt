/*
 * Lottie view that, on detach, clears the composition held by its LottieDrawable and empties the
 * shared LottieCompositionCache, so every cached composition must be loaded again afterwards.
 */
package cn.gallelia.android.course3.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.model.LottieCompositionCache

import kotlin.jvm.JvmOverloads

class PoorLottieAnimationView @JvmOverloads constructor(
    private val cxt: Context,
    attributeSet: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : LottieAnimationView(cxt, attributeSet, defStyleAttr) {

    @SuppressLint("RestrictedApi")
    override fun onDetachedFromWindow() {
        // super runs first, so the base view finishes its own detach work before the drawable is
        // cleared.
        super.onDetachedFromWindow()
        //页面移除时手动清理lottieDrawable
        if (drawable is LottieDrawable) {
            ((drawable as LottieDrawable?))!!.clearComposition()
        }
        //清除缓存的lottie引用
        LottieCompositionCache.getInstance().clear()
    }

}
