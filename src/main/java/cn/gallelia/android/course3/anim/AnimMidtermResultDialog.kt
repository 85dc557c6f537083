/*
 * Shows a full-screen midterm result dialog in which the score picks a word image and a matching
 * sound. Half a second after the view is created, a countdown starts; when it finishes, it taps
 * the next button itself. scoreResult packs the arguments into a Bundle, and onCreate reads them
 * back, so the dialog must be created through that factory. Taps and the back key go to the
 * caller's OnClickListener, and onDismiss sets isStop so later input is ignored. Returning from
 * the test report restarts the countdown in onResume.
 */
package cn.gallelia.android.course3.anim

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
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

import java.lang.ref.WeakReference

class AnimMidtermResultDialog : AppCompatDialogFragment() {
    /**
     * Set once the test report is tapped; after that, every onResume restarts the countdown from
     * the beginning.
     */
    private var mTestReportClicked = false
    private var mLastComponent = false
    var mNextTimer: CountDownTimer? = null
    private var mScore = -1
    var mTotalCarrot = 0
    private var mIncreasedCarrot = 0
    var mResultAnim: ResultAnim? = null
    var mComponentId: Long = -1
    var mCourseId: Long = -1
    var mLessonId: Long = -1
    private var mOnClickListener: OnClickListener? = null
    var mReward = false
    var mComponentType = 0
    private val soundPoolHelper: SoundPlayer = SoundPlayer()


    /**
     * The null-safe call lets this run before any timer has been started.
     */
    private fun stopTimerNext() {
        mNextTimer?.cancel()
    }

    var isStop = false

    /**
     * The countdown holds the dialog only through a WeakReference so it does not keep the dialog
     * alive. Views are looked up on each callback, so once the dialog's view is gone the updates
     * do nothing.
     */
    private class TimeCount constructor(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        private var mDialogRef: WeakReference<AnimMidtermResultDialog>? = null

        fun setDialogRef(dialogRef: WeakReference<AnimMidtermResultDialog>?) {
            this.mDialogRef = dialogRef
        }

        override fun onFinish() {
            val ref = mDialogRef?.get()
            ref?.view?.findViewById<TextView>(R.id.nextTimer)?.text = "00s"
            ref?.view?.findViewById<ImageView>(R.id.next)?.tag = 1
            // callOnClick runs the same listener as a real tap, so advancing automatically and
            // tapping next share one path.
            ref?.view?.findViewById<ImageView>(R.id.next)?.callOnClick()
        }

        override fun onTick(millisUntilFinished: Long) {
            val ref = mDialogRef?.get()
            // Integer division truncates the remaining time; for example, 2999 ms gives 2 and
            // shows "02s".
            ref?.view?.findViewById<TextView>(R.id.nextTimer)?.text = String.format("%02ds", millisUntilFinished / 1000)
        }
    }

    private fun timerNextShow() {
        requireView().findViewById<TextView>(R.id.nextTimer)?.text = "03s"
        // The timer runs for 4000 ms, so a first tick just under 4000 ms truncates to 3 and
        // matches the preset "03s" label.
        mNextTimer = TimeCount(3000 + 1000, 1000)
        (mNextTimer as TimeCount).setDialogRef(WeakReference(this))
        mNextTimer?.start()
    }

    override fun dismissAllowingStateLoss() {
        // Any exception thrown while dismissing is only printed, so a late dismiss from a click or
        // the back key cannot crash.
        try {//fragmentmanager==null，不阔执行super
            if (fragmentManager != null) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the dialog was built without arguments. A missing score stays -1 and so
        // falls in the lowest result band.
        val bundle = arguments!!
        mScore = bundle.getInt("score", -1)
        mTotalCarrot = bundle.getInt("totalCarrot")
        mIncreasedCarrot = bundle.getInt("increasedCarrot")
        mLastComponent = bundle.getBoolean("isLastIndexComponent")
        mReward = bundle.getBoolean("reward")
        mComponentType = bundle.getInt("componentType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is styled before inflating so the dialog shows borderless and full screen.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        return inflater.inflate(R.layout.c3_anim_midterm_score_result, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // isStop is raised before the rest of teardown so click and back handlers ignore input
        // from then on; the animation is stopped and the sound player released.
        isStop = true
        super.onDismiss(dialog)
        mResultAnim?.stop()
        soundPoolHelper.release()
    }

    override fun onResume() {
        super.onResume()
        if (mTestReportClicked) {
            stopTimerNext()
            timerNextShow()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window size is set here, after the dialog is showing, to make the result fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wordView = this.requireView().findViewById<ImageView>(R.id.word)
        // Scores map to three bands: below 20, 20 to 79, and 80 or more. For example, 85 picks the
        // perfect image and, below, the perfect sound.
        val resId = when {
            mScore < 20 -> R.drawable.c3_midterm_result_good
            20 <= mScore && mScore <= 79 -> R.drawable.c3_midterm_result_great
            else -> R.drawable.c3_midterm_result_perfect
        }
        wordView.setImageResource(resId)
        when {
            mScore < 20 -> soundPoolHelper.play(context, "audio/c3_good_job.mp3")
            20 <= mScore && mScore <= 79 -> soundPoolHelper.play(context, "audio/c3_great_job.mp3")
            else -> soundPoolHelper.play(context, "audio/c3_perfect.mp3")
        }
        // Handler() posts on the current thread's looper; the check skips the countdown if the
        // view was destroyed within the 500 ms.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (this@AnimMidtermResultDialog.view != null) {
                    timerNextShow()
                }
            }

        }, 500)
        // The countdown is paused while the report is shown; the flag lets onResume restart it.
        this.requireView().findViewById<ImageView>(R.id.test_report).setOnClickListener { v ->
            if (!isStop) {
                stopTimerNext()
                mOnClickListener?.onTestReportClick(this@AnimMidtermResultDialog)
                mTestReportClicked = true
            }
        }

        this.requireView().findViewById<ImageView>(R.id.refresh).setOnClickListener { v ->
            if (!isStop) {
                // The dialog dismisses itself before the timer is stopped and the listener is
                // told.
                dismissAllowingStateLoss()
                stopTimerNext()
                mOnClickListener?.onRefreshClick(this@AnimMidtermResultDialog)
            }
        }
        this.requireView().findViewById<ImageView>(R.id.next).setOnClickListener { v ->
            if (!isStop) {
                stopTimerNext()
                mOnClickListener?.onNextClick(this@AnimMidtermResultDialog)
            }
        }
        // The back key is always consumed, even after dismissal has started; other keys pass on to
        // default handling.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isStop) {
                        dismissAllowingStateLoss()
                        mOnClickListener?.onKeyBack(this@AnimMidtermResultDialog)
                    }
                    return true
                }
                return false
            }
        })
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    /**
     * The empty default bodies let a caller override only the events it cares about.
     */
    interface OnClickListener {
        fun onTestReportClick(dialog: AnimMidtermResultDialog) {

        }

        fun onRefreshClick(dialog: AnimMidtermResultDialog) {

        }

        fun onNextClick(dialog: AnimMidtermResultDialog) {

        }

        fun onKeyBack(dialog: AnimMidtermResultDialog) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The Bundle keys here must match the ones onCreate reads.
         */
        fun scoreResult(score: Int, totalCarrot: Int, increasedCarrot: Int, isLastIndexComponent: Boolean, reward: Boolean, componentType: Int): AnimMidtermResultDialog {

            val bundle = Bundle()
            bundle.putInt("score", score)
            bundle.putInt("totalCarrot", totalCarrot)
            bundle.putInt("increasedCarrot", increasedCarrot)
            bundle.putBoolean("isLastIndexComponent", isLastIndexComponent)
            bundle.putBoolean("reward", reward)
            bundle.putInt("componentType", componentType)
            val dialog = AnimMidtermResultDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
