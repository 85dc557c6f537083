package cn.gallelia.framework.view

import android.content.Context
import android.util.AttributeSet

/**
 * A round progress bar, 0 to 100, drawn as a ring around the view's content (e.g. a button).
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CircleProgressView(context, attrs, defStyleAttr)
