package cn.gallelia.leo.book

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView whose touches can be switched off, e.g. while a book opens.
 */
class RecyclerViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    private var touchEnabled = true

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = touchEnabled && super.dispatchTouchEvent(ev)
}
