/*
 * Shows a full-screen, transparent pause, replay or flutter dialog, chosen by the "type" argument
 * that onCreate reads back. onViewCreated sets which buttons are visible, plays a mode sound and,
 * outside flutter mode, schedules the rabbit to slide in and later stop. The next button pulses
 * without end until it is clicked or the view is destroyed. Every button click goes to the
 * registered OnClickListener and then dismisses the dialog. onDismiss releases the sound player
 * and drops the listener, so the listener must be set again for each new dialog.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import cn.gallelia.android.course3.R
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.framework.utils.audio.SoundPlayer

/**
 * 暂停对话框
 */
class PauseOrReplayDialog : AppCompatDialogFragment() {

    /**
     * Each getter calls getInstance on every access, so reading pauseDialog twice gives two
     * separate dialogs.
     */
    companion object {
        val pauseDialog: PauseOrReplayDialog
            get() = getInstance(TYPE_PAUSE)

        val replayDialog: PauseOrReplayDialog
            get() = getInstance(TYPE_REPLAY)

        val flutterDialog: PauseOrReplayDialog
            get() = getInstance(TYPE_FLUTTER)

        /**
         * The type goes into the arguments bundle so it survives fragment recreation; onCreate
         * reads it with !!, so a dialog built without arguments throws there.
         */
        fun getInstance(type: Int): PauseOrReplayDialog {
            val args = Bundle()
            args.putInt("type", type)
            val dialog = PauseOrReplayDialog()
            dialog.arguments = args
            return dialog
        }

        const val TYPE_PAUSE = 0
        const val TYPE_REPLAY = 1
        const val TYPE_FLUTTER = 2
    }

    private var mOnClickListener: OnClickListener? = null
    private var mType: Int = 0
    var mSoundPoolHelper: SoundPlayer? = null
    /**
     * Kept so onDestroyView can cancel the endless pulse when the dialog closes without a click on
     * next.
     */
    private var mNextAnim: Animator? = null

    /**
     * Scales each axis 1 → 0.9 → 1, repeating forever; the set's 800 ms duration overrides each
     * child's, so the two axes stay in step. It never ends by itself.
     */
    private fun nextAnim(v: View): Animator {
        val s0 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.9f, 1f)
        val s1 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.9f, 1f)
        s0.repeatCount = ObjectAnimator.INFINITE
        s1.repeatCount = ObjectAnimator.INFINITE
        val set = AnimatorSet()
        set.playTogether(s0, s1)
        set.duration = 800
        return set
    }

    /**
     * Returns null when the view is gone, since this runs from a delayed post. The rabbit slides
     * from one image width to the right back to 0, for example from 240px when the width is 240,
     * over 300 ms after a 200 ms start delay.
     */
    private fun rabbitAppear(): Animator? {
        if (view?.findViewById<View?>(R.id.rabbit) == null) return null
        val animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.rabbit),
            "translationX", (requireView().findViewById<View>(R.id.rabbit) as ImageView).width.toFloat(), 0f)
        animator.duration = 300
        animator.addListener(object : AnimatorListenerAdapter() {
            // The rabbit is made visible and its frame animation started only when the slide
            // begins, not when it is scheduled.
            override fun onAnimationStart(animation: Animator?) {
                if (view?.findViewById<View?>(R.id.rabbit) != null) {
                    requireView().findViewById<View>(R.id.rabbit).visibility = View.VISIBLE
                    (requireView().findViewById(R.id.rabbit) as ImageView).setImageResource(R.drawable.c3_ic_rabbit_talk)
                    if ((requireView().findViewById(R.id.rabbit) as ImageView).drawable is AnimationDrawable) {
                        ((requireView().findViewById(R.id.rabbit) as ImageView).drawable as AnimationDrawable).start()
                    }
                }
            }
        })
        animator.startDelay = 200
        return animator
    }

    /**
     * Stops and clears the image only when it is an AnimationDrawable; any other drawable is left
     * as it is.
     */
    private fun rabbitStop() {
        if (view?.findViewById<View?>(R.id.rabbit) != null) {
            if ((requireView().findViewById(R.id.rabbit) as ImageView).drawable is AnimationDrawable) {
                ((requireView().findViewById(R.id.rabbit) as ImageView).drawable as AnimationDrawable).stop()
                (requireView().findViewById(R.id.rabbit) as ImageView).setImageResource(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments!!.getInt("type")
        mSoundPoolHelper = SoundPlayer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before content is set, so this comes before
        // inflating.
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        return inflater.inflate(R.layout.cl_dialog_pause, container, false)
    }

    /**
     * Teardown runs before super.onDismiss so the sound, the listener and the rabbit frames are
     * all released however the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper!!.release()
            mSoundPoolHelper = null
        }
        mOnClickListener = null
        getDialog()?.window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        rabbitStop()
        // A failure while removing the listeners is printed and ignored, so super.onDismiss still
        // runs.
        try {
            getDialog()?.setOnDismissListener(null)
            getDialog()?.setOnCancelListener(null)
        } catch (swallow: Exception) {
            swallow.printStackTrace()
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Dim and size are set in onStart because the dialog window exists by then; MATCH_PARENT
        // on both axes makes it cover the screen.
        if (dialog != null && dialog!!.window != null) {
            val windowParams = dialog?.window?.attributes
            windowParams?.dimAmount = 0.3f
            dialog?.window?.attributes = windowParams
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flutter mode shows quit instead of refresh, relabels continue as "Next", and plays no
        // rabbit or sound.
        if (mType == TYPE_FLUTTER) {
            (requireView().findViewById(R.id.refresh) as ImageView).visibility = View.GONE
            (requireView().findViewById(R.id.quit) as ImageView).visibility = View.VISIBLE
            (requireView().findViewById(R.id.tvRestart) as TextView).visibility = View.GONE
            (requireView().findViewById(R.id.tvQuit) as TextView).visibility = View.VISIBLE
            (requireView().findViewById(R.id.tvContinue) as TextView).text = "Next"
        } else {
            // The rabbit starts moving about 400 ms after the view is created (200 ms post plus
            // 200 ms start delay) and settles near 700 ms; it is stopped at 4000 ms.
            requireView().findViewById<View>(R.id.rabbit).postDelayed({
                val appear = rabbitAppear()
                appear?.start()
            }, 200)
            requireView().findViewById<View>(R.id.rabbit).postDelayed({ rabbitStop() }, 4000)
            // Pause offers quit and replay offers refresh; any other type value changes no buttons
            // and plays no sound.
            if (mType == TYPE_PAUSE) {
                (requireView().findViewById(R.id.refresh) as ImageView).visibility = View.GONE
                (requireView().findViewById(R.id.quit) as ImageView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.tvRestart) as TextView).visibility = View.GONE
                (requireView().findViewById(R.id.tvQuit) as TextView).visibility = View.VISIBLE
                mSoundPoolHelper?.play(context, "audio/c3_dialog_pause.mp3")
            } else if (mType == TYPE_REPLAY) {
                (requireView().findViewById(R.id.refresh) as ImageView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.quit) as ImageView).visibility = View.GONE
                (requireView().findViewById(R.id.tvRestart) as TextView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.tvQuit) as TextView).visibility = View.GONE
                mSoundPoolHelper?.play(context, "audio/c3_dialog_replay.mp3")
            }
        }

        (requireView().findViewById(R.id.refresh) as View).setOnClickListener {
            // Refresh and quit fire the same callback, so the caller tells them apart only by the
            // dialog type it chose.
            if (mOnClickListener != null) {
                mOnClickListener!!.onRefreshOrQuitClick()
            }
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
        (requireView().findViewById(R.id.quit) as View).setOnClickListener {
            if (mOnClickListener != null) {
                mOnClickListener!!.onRefreshOrQuitClick()
            }
            dismissAllowingStateLoss()
        }
        val nextAnimator = nextAnim(requireView().findViewById<View>(R.id.next) as ImageView)
        mNextAnim = nextAnimator
        (requireView().findViewById(R.id.next) as View).setOnClickListener {
            // The pulse is cancelled before the callback and dismiss so it does not keep running
            // on a detached view.
            nextAnimator.cancel()
            if (mOnClickListener != null) {
                mOnClickListener!!.onContinueClick()
            }
            dismissAllowingStateLoss()
        }
        nextAnimator.start()
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        // This is a plain field, so a dialog rebuilt by the system has no listener until it is set
        // again.
        mOnClickListener = onClickListener
    }

    override fun onDestroyView() {
        mNextAnim?.cancel()
        mNextAnim = null
        super.onDestroyView()
    }

    interface OnClickListener {
        fun onRefreshOrQuitClick()
        fun onContinueClick()
    }

}
