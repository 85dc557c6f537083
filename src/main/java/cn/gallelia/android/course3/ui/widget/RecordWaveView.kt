/*
 * Shows a record and playback control made of mic, record, audio and two wave images inflated from
 * a layout, and passes taps on the mic and record icons to an OnActionClickListener.
 * startRecordAnim pulses the record icon and suspends the caller for the given milliseconds,
 * telling the CircleProgressView.AnimListener when it starts and ends. cancelRecordAnim stops that
 * pulse and reports animCancel. playbackAnim runs the wave animation, and reset puts the view back
 * to idle with only the mic visible. The record animator is kept in a field so the cancel and
 * reset calls can reach it.
 */
package cn.gallelia.android.course3.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.C3Animator
import cn.gallelia.framework.view.CircleProgressView
import kotlinx.android.synthetic.main.c3_layout_record_wav.view.*
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging.Logger
import kotlin.math.roundToInt

class RecordWaveView @JvmOverloads constructor(
    val cxt: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(cxt, attributeSet, defStyleAttr), View.OnClickListener {

    companion object {
        private const val TAG = "RecordWaveView"
    }

    var onActionClickListener: OnActionClickListener? = null
    private var progressAnimListener: CircleProgressView.AnimListener? = null
    private var recordAnim: ObjectAnimator? = null

    init {
        LayoutInflater.from(cxt).inflate(R.layout.c3_layout_record_wav, this)
        // Lets the record icon, scaled to 1.4x in startRecordAnim, draw past its own bounds
        // instead of being cut off.
        clipChildren = false
        ivMic.setOnClickListener(this)
        ivRecord.setOnClickListener(this)
    }

    fun cancelRecordAnim() {
        ivMic.setVisibility(View.INVISIBLE)
        ivRecord.setVisibility(View.INVISIBLE)
        recordAnim?.cancel()
        // Dropping the reference means a later reset finds no animator to pause.
        recordAnim = null
        Logger.error(TAG, "record anim cancel")
        progressAnimListener?.animCancel()
    }

    interface OnActionClickListener {
        fun onStartRecordClick()
        fun onStopRecordClick()
    }

    override fun onClick(v: View?) {
        // Taps are ignored while this whole view is not clickable, so callers can lock both icons
        // at once through isClickable.
        if (v == null || !isClickable) return
        when (v.id) {
            R.id.ivMic -> {
                // The tapped icon is hidden before the listener runs, so the listener decides what
                // shows next.
                ivMic.setVisibility(View.INVISIBLE)
                Logger.error(TAG, "click start")
                onActionClickListener?.onStartRecordClick()
            }
            R.id.ivRecord -> {
                ivRecord.setVisibility(View.INVISIBLE)
                Logger.error(TAG, "click stop")
                onActionClickListener?.onStopRecordClick()
            }
        }
    }

    fun playbackAnim(duration: Double) {
        ivMic.setVisibility(View.INVISIBLE)
        ivAudio.setVisibility(View.VISIBLE)
        ivRecord.setVisibility(View.INVISIBLE)
        ivWaveLeft.setVisibility(View.VISIBLE)
        ivWaveRight.setVisibility(View.VISIBLE)
        // The duration is truncated to whole milliseconds, so 1500.9 becomes 1500.
        val set = C3Animator.waveOut(ivWaveLeft, ivWaveRight, duration.toLong())
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                ivWaveLeft.setVisibility(View.INVISIBLE)
                ivWaveRight.setVisibility(View.INVISIBLE)
            }
        })
        set.start()
    }

    fun reset() {
        ivMic.setVisibility(View.VISIBLE)
        ivWaveLeft.setVisibility(View.INVISIBLE)
        ivWaveRight.setVisibility(View.INVISIBLE)
        ivAudio.setVisibility(View.INVISIBLE)
        ivRecord.setVisibility(View.INVISIBLE)
        // Pauses rather than cancels, so no animCancel is reported and the animator stays in the
        // field.
        recordAnim?.pause()
    }

    fun setRecordAnimListener(listener: CircleProgressView.AnimListener) {
        this.progressAnimListener = listener
    }

    suspend fun startRecordAnim(duration: Double) {
        ivMic.setVisibility(View.VISIBLE)
        ivAudio.setVisibility(View.INVISIBLE)
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X.name, 1f, 1.4f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y.name, 1f, 1.4f)
        val recordAnim = ObjectAnimator.ofPropertyValuesHolder(ivRecord, scaleX, scaleY).apply {
            this.repeatMode = ObjectAnimator.REVERSE
            // Each pass lasts 700 ms and reverses on every repeat. For a duration of 2100 the
            // count is 3, which gives four passes. The suspension below still lasts 2100 ms.
            this.repeatCount = (duration / 700).roundToInt()
            this.duration = 700
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    // The record icon appears only once the animator actually starts.
                    ivRecord.setVisibility(View.VISIBLE)
                    progressAnimListener?.animStart()
                }
            })
        }
        recordAnim.start()
        // The local animator shadows this field, and storing it here lets cancelRecordAnim and
        // reset act on it.
        this.recordAnim = recordAnim
        // Suspends until the delayed runnable resumes it after the record duration
        suspendCancellableCoroutine<Unit> { coroutine ->
            coroutine.invokeOnCancellation {
                Logger.error(TAG, "record anim cancel")
            }
            Logger.error(TAG, "record anim start - duration: $duration")
            // The view's handler runs the resume after the duration in milliseconds. If the
            // coroutine is cancelled first, a CancellationException is thrown here and animEnd
            // below is not called.
            postDelayed(ResumeContinuationRunnable(coroutine), duration.toLong())
        }
        Logger.error(TAG, "record anim end")
        this.progressAnimListener?.animEnd()
    }
}
