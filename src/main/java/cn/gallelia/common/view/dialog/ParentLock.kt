/*
 * Shows a full-width dialog that asks a random addition whose sum is a single digit, answered by
 * tapping one of ten views tagged "0" to "9". The expected answer is stored as the question view's
 * tag, and onClick checks the tapped view's tag against it. A correct tap shows the digit and
 * dismisses the dialog. A wrong tap shows an error line, shakes it and swaps in a new question
 * when the shake ends. On dismissal the optional handler receives message 1 for a correct answer
 * and 0 otherwise.
 */
package cn.gallelia.common.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.resources.IdRes
import app.resources.LayoutRes2
import java.util.Random

/**
 * The default lets the fragment framework re-create a shown lock after rotation or a process
 * restore; such a lock has no handler to tell.
 */
class ParentLock(private val mHandler: Handler? = null): DialogFragment(), View.OnClickListener {
    /**
     * The flag is set on every tap and read in onDismiss, so a cancel before any correct tap
     * reports 0.
     */
    private var isRight = false

    private fun checkAnswer(answer: String?): Boolean {
        val question = requireView().findViewById<TextView>(IdRes.question)
        // The cast relies on onViewCreated, or a finished shake, having already stored a String
        // answer in the tag.
        val realAnswer = question.tag as String
        if (answer == realAnswer) {
            val result = requireView().findViewById<TextView>(IdRes.result)
            result.text = answer
            return true
        }
        // Any answer shown earlier is cleared before the error feedback appears.
        requireView().findViewById<TextView>(IdRes.result).text = ""
        requireView().findViewById<TextView>(IdRes.error).visibility = View.VISIBLE
        val anim = shakeAnimation()
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {}
            // A new question is set only after the shake ends, so the old question stays on screen
            // during the animation.
            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<TextView>(IdRes.error).visibility = View.GONE
                val pair = newQuestion()
                requireView().findViewById<TextView>(IdRes.question).text = pair.first
                requireView().findViewById<TextView>(IdRes.question).tag = pair.second
            }
            override fun onAnimationStart(animation: Animation?) {}

        })
        requireView().findViewById<TextView>(IdRes.error).startAnimation(anim)
        return false
    }

    private fun newQuestion(): Pair<String, String> {
        // num is in 1..9 because a draw of 0 is raised to 1, and num2 is in 0..num-1, so both
        // addends are non-negative. For example, num 7 and num2 3 give "3 + 4 = " with answer "7",
        // and a draw of 0 gives "0 + 1 = ".
        val num = kotlin.math.max(Random().nextInt(10), 1)
        val num2 = Random().nextInt(num)
        val question = "$num2 + ${num - num2} = "
        val answer = "$num"
        return Pair(question, answer)
    }

    private fun shakeAnimation(): Animation {
        // With one interpolator cycle, the view swings up to 10 pixels to either side of its place
        // and returns within 400 ms.
        val anim = TranslateAnimation(0f, 10f, 0f, 0f)
        anim.interpolator = CycleInterpolator(1f)
        anim.duration = 400
        return anim
    }

    override fun onClick(v: View?) {
        // A tap on a view without a String tag passes null, which never equals the answer.
        isRight = checkAnswer(v?.tag as? String)
        if (isRight) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent background, zero decor padding and match-parent width let the inflated
        // layout span the screen width.
        dialog.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attr = attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = attr
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes2.layout_parentlock, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A message is sent for every dismissal, including back-press or outside-touch cancels,
        // while a null handler, as after framework re-creation, sends nothing.
        mHandler?.sendEmptyMessage(if (isRight) 1 else 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout must hold views tagged "0" to "9", because a null from findViewWithTag would
        // throw here.
        for (i in 0..9) {
            view.findViewWithTag<View>("$i").setOnClickListener(this)
        }
        val pair = newQuestion()
        requireView().findViewById<TextView>(IdRes.question).text = pair.first
        requireView().findViewById<TextView>(IdRes.question).tag = pair.second
    }
}
