/*
 * Shows a once-per-second countdown and runs a callback after it passes zero, pausing with the
 * lifecycle it observes. The view posts itself as the Runnable. The state field acts as a flag in
 * which DESTROYED means paused or finished, so run and onResume can tell when no tick may be
 * posted. start sets the seconds, the callback and the observer.
 */
package cn.gallelia.leo.init

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cn.gallelia.leo.R

/**
 * 倒数计时器
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr),
    DefaultLifecycleObserver, Runnable {

    private var state: Lifecycle.State? = null
    private var onFinish: Runnable? = null
    private var remainingSeconds = 0
    private val intervalMillis = 1000L

    fun start(lifecycleOwner: LifecycleOwner, totalSeconds: Int, onFinish: Runnable?) {
        this.remainingSeconds = totalSeconds;
        this.onFinish = onFinish;
        lifecycleOwner.lifecycle.addObserver(this);
        text = context.getString(R.string.splash_count_down, remainingSeconds)
        this.postDelayed(this, intervalMillis)
    }

    override fun onPause(owner: LifecycleOwner) {
        state = Lifecycle.State.DESTROYED
        removeCallbacks(this)
    }

    /**
     * Adding the observer in start may deliver onResume right away; state is still null then, so
     * no second runnable is posted. After finishing, remainingSeconds is -1, so resuming does not
     * restart the countdown.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (state == Lifecycle.State.DESTROYED && remainingSeconds >= 0) {//防止在onPause之前调用过onResume,造成runnable堆积
            postDelayed(this, intervalMillis)
            state = Lifecycle.State.RESUMED
        }
    }

    override fun run() {
        if (state == Lifecycle.State.DESTROYED) return
        // With totalSeconds 3, the text shows 3, 2, 1 and 0 one second apart. The tick after 0
        // drops the count to -1, hides the view and calls onFinish, about four seconds after
        // start.
        if (--remainingSeconds < 0) {
            state = Lifecycle.State.DESTROYED
            visibility = INVISIBLE
            removeCallbacks(null)
            onFinish?.run()
        } else {
            text = context.getString(R.string.splash_count_down, remainingSeconds)
            this.postDelayed(this, intervalMillis)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
    }

}
