/*
 * Shows playback time as a rounded text label and a circular progress ring, inside a frame
 * inflated from a layout. Callers push the elapsed time through setProgress, which formats the
 * label and scales the ring.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.framework.view.CircleProgressBar

import java.util.Formatter
import java.util.Locale

class FloatAudioButton @JvmOverloads constructor(private val cxt: Context, private val attributeSet: AttributeSet? = null) : FrameLayout(cxt, attributeSet) {
    init {
        View.inflate(cxt, R.layout.c3_audio_floatbutton, this)

    }

    private fun stringForTime(timeMs: Long): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        // Rounds to the nearest second, so 1500 ms gives 2.
        val totalSeconds = (timeMs / 1000f + 0.5f).toInt()

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        formatBuilder.setLength(0)
        // Only the largest unit is shown: 3725000 ms is 1 h 2 min and formats as 1.02 h.
        return if (hours > 0) {
            formatter.format("%d.%02d h", hours, minutes).toString()
        } else if (minutes > 0) {
            formatter.format("%2d min", minutes).toString()
        } else {
            formatter.format("%2d s", seconds).toString()
        }
    }

    fun setProgress(time: Double) {
        // Without braces this guards only the label. The ring is set for any time, and 900.0 gives
        // 50.
        if (time > 0)
        findViewById<TextView>(R.id.tvTime).setText(stringForTime((time * 1000).toLong()))
        findViewById<CircleProgressBar>(R.id.progressBar).setProgress((100 * (time / 1800.0)).toInt())


    }

}
