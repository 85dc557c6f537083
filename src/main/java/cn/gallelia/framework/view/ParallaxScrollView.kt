package cn.gallelia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds a background (the first child) behind an ObservableScrollView (the second child). When
 * the foreground scrolls, the background moves by the same share of its own extra height, so a
 * tall map scrolls slower or faster than the lessons drawn over it.
 */
class ParallaxScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ObservableScrollView.OnScrollChangedListener {

    private val background: View? get() = if (childCount > 1) getChildAt(0) else null

    override fun onFinishInflate() {
        super.onFinishInflate()
        (getChildAt(childCount - 1) as? ObservableScrollView)?.onScrollChangedListener = this
    }

    /**
     * Makes the background as tall as the given height, e.g. the map image scaled to the screen
     * width.
     */
    fun setBackgroundMaxHeight(height: Int) {
        val bg = background ?: return
        bg.layoutParams = bg.layoutParams.apply { this.height = height }
    }

    override fun onScrollChanged(view: ObservableScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
        val bg = background ?: return
        val range = (view.getChildAt(0)?.height ?: 0) - view.height
        val bgRange = bg.height - height
        if (range <= 0 || bgRange <= 0) return
        bg.translationY = -bgRange * (y.toFloat() / range)
    }
}
