package cn.gallelia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports each scroll change to a listener, so another view can follow it.
 */
open class ObservableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollChangedListener {
        fun onScrollChanged(view: ObservableScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    var onScrollChangedListener: OnScrollChangedListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
