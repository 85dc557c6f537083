package cn.gallelia.common.widget.textview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that draws its start drawable next to the text, the pair centred in the view, so a
 * button with an icon and a word keeps them together.
 */
open class DrawableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        val left = compoundDrawables[0]
        if (left != null && width > 0) {
            val content = paint.measureText(text.toString()) + left.intrinsicWidth + compoundDrawablePadding
            canvas.save()
            canvas.translate(Math.max(0f, (width - paddingLeft - paddingRight - content) / 2), 0f)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
