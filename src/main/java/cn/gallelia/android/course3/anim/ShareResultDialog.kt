/*
 * Shows a full-screen result dialog after sharing. When the points argument is positive, it shows
 * the carrot view with the earned points and starts a CarrotAnim half a second later; otherwise it
 * shows a plain notice message. create writes the arguments, and onViewCreated reads them back and
 * wires the two buttons and the back key. The isStop flag, set in onDismiss, is checked by the
 * delayed start and by every dismiss path, so nothing starts and no second dismiss is requested
 * once the dialog is closing.
 */
package cn.gallelia.android.course3.anim

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment

import cn.gallelia.android.course3.R
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.utils.LinkAnalyzer

import org.json.JSONObject

class ShareResultDialog : AppCompatDialogFragment() {

    /**
     * Set once in onDismiss and never reset; the delayed animation start and each close path read
     * it.
     */
    private var isStop = false
    /**
     * Created only in the points branch of onViewCreated, so it stays null for a notice-only
     * dialog; onDismiss stops it only when present.
     */
    private var carrotAnim: CarrotAnim? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Requests a light dim behind a centred window that is sized to fill the screen.
                window.attributes.dimAmount = 0.3f
                window.attributes.gravity = Gravity.CENTER
                window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super builds the Dialog, because the base fragment creates
        // the Dialog with the theme that setStyle records.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialogFragment)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.c3_anim_share_result_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The flag is raised before the animation is stopped, so a pending delayed start or a
        // later click does nothing.
        isStop = true
        carrotAnim?.stop()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give 0 points and an empty message, which selects the notice branch
        // below.
        val points = arguments?.getInt(KEY_POINTS, 0) ?: 0
        val msg = arguments?.getString(KEY_MSG) ?: ""
        if (points > 0) {
            requireView().findViewById<Group>(R.id.notice_style).visibility = View.GONE
            requireView().findViewById<Group>(R.id.carrot_style).visibility = View.VISIBLE

            val totalPoints = arguments?.getInt(KEY_TOTAL_POINTS, 0) ?: 0
            val extraPoints = arguments?.getInt(KEY_EXTRA_POINTS, 0) ?: 0
            val thisTotal = points + extraPoints
            requireView().findViewById<TextView>(R.id.part1).text =
                getString(R.string.c3_share_result_dialog_part1, points)
            // With no extra points, part2 keeps the text the layout gives it.
            if (extraPoints > 0) {
                requireView().findViewById<TextView>(R.id.part2).text =
                    getString(R.string.c3_share_result_dialog_part2, extraPoints)
            }
            // For example, totalPoints 100, points 10 and extraPoints 5 give thisTotal 15 and
            // leftTotal 85, so the counter shows 85 and the animation is started with (85, 15).
            val leftTotal = totalPoints - thisTotal
            requireView().findViewById<TextView>(R.id.total_count).text =
                leftTotal.toString()
            requireView().findViewById<TextView>(R.id.c_text).text =
                getString(R.string.c3_share_result_total, thisTotal)

            val animRoot = requireView().findViewById<ConstraintLayout>(R.id.anim_root)
            carrotAnim = CarrotAnim(animRoot)
            // Runs 500 ms later; the isStop check skips the start if the dialog was dismissed
            // during the wait.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (!isStop) {
                        carrotAnim?.start(leftTotal, thisTotal)
                    }
                }
            }, 500L)

        } else {
            // The notice branch leaves group visibility as the layout sets it and fills in only
            // the message.
            requireView().findViewById<TextView>(R.id.notice_content).text = msg
        }

        // The isStop guard stops a repeated tap from requesting a second dismiss; the state-loss
        // variant still closes after the host's state has been saved.
        requireView().findViewById<ImageView>(R.id.know).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isStop) {
                    dismissAllowingStateLoss()
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.exchange).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Remote config holds a JSON string with a url field; null, empty or the literal
                // none means there is no link. Any parse or link error is caught and ignored, and
                // the dialog still closes below.
                val info = RemoteConfig.getShoppingMallInfo()
                if (info != null && !info.isEmpty() && "none" != info) {
                    try {
                        val json = JSONObject(info)
                        val url = json.optString("url")
                        if (url.toString().length > 0) {
                            val context =
                                context
                            if (context != null) {
                                LinkAnalyzer.getInstance()
                                    .analyze(context, url, LinkAnalysisType.WEB)
                            }
                        }
                    } catch (e: Throwable) {
                    }
                }

                if (!isStop) {
                    dismissAllowingStateLoss()
                }
            }
        })

        // Returning true for the back key routes it through the same guarded dismiss instead of
        // the default cancel; other keys return false and pass through.
        dialog?.let {
            it.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!isStop) {
                            dismissAllowingStateLoss()
                        }
                        return true
                    }
                    return false
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_TOTAL_POINTS = "totalPoints"
        private const val KEY_POINTS = "points"
        private const val KEY_EXTRA_POINTS = "extraPoints"
        private const val KEY_MSG = "msg"

        /**
         * JvmOverloads gives Java callers overloads for the trailing defaults. Leaving points at 0
         * produces the notice layout showing msg.
         */
        @JvmOverloads
        fun create(
            totalPoints: Int,
            points: Int = 0,
            extraPoints: Int = 0,
            msg: String = ""
        ): ShareResultDialog {
            val dialog = ShareResultDialog()
            val bundle = Bundle()
            bundle.putInt(KEY_TOTAL_POINTS, totalPoints)
            bundle.putInt(KEY_POINTS, points)
            bundle.putInt(KEY_EXTRA_POINTS, extraPoints)
            bundle.putString(KEY_MSG, msg)
            dialog.arguments = bundle
            return dialog
        }
    }
}
