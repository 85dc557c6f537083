/*
 * Shows a bottom dialog that cannot be cancelled by back press or outside tap. It displays one
 * share text picked at random from the ShareSlogan array passed to newInstance, lets the user
 * cycle through the rest, and copies the current one to the clipboard. The host activity must
 * implement ShareChannelListener, and every exit path (close, copy, or an empty array) reports
 * channel 2 to it. The slogan on screen is kept as the copy button's tag, so onActivityCreated and
 * the switch handler update the tag and the text together. Copying fades in a success label and,
 * once that animation ends, reports, posts a ShareEvent and dismisses.
 */
package cn.gallelia.share

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.gallelia.share.bean.ShareEvent
import cn.gallelia.share.bean.ShareSlogan
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.PhoneUtils
import java.util.Random

/**
 * 分享文案对话框
 *
 */
class SloganDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Index into slogans of the text on screen; the switch branch only increases it and reduces it
     * modulo the array size when reading.
     */
    private var sloganIndex = 0

    private lateinit var listener: ShareChannelListener

    /**
     * Stays empty until onActivityCreated reads the arguments, and the switch branch in onClick
     * relies on that having happened.
     */
    private var slogans = arrayOf<ShareSlogan>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing or mistyped array turns into an empty one instead of failing.
        slogans = arguments?.getParcelableArray("slogans") as? Array<ShareSlogan>
                ?: arrayOf()
        dialog?.let {
            it.window?.let { window ->
                window.setWindowAnimations(R.style.DialogAnimationPushInOut)
                // Back presses and outside taps cannot dismiss the dialog, so it ends only through
                // close, copy, or the empty case below.
                isCancelable = false
                window.attributes.dimAmount = 0.5f
                window.attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // With nothing to show, the dialog reports channel 2 and closes at once, skipping
                // the picker.
                if (slogans.isEmpty()) {
                    listener.onShareChannelSelected(2)
                    dismissAllowingStateLoss()
                    return
                }
                // nextInt(size) returns 0 to size-1, for example 0, 1 or 2 for three slogans; the
                // empty case has already returned, so the bound is positive.
                sloganIndex = Random().nextInt(slogans.size)
                val shareSlogan = slogans[sloganIndex]
                // The copy handler later reads this tag back to build the ShareEvent.
                requireView().findViewById<Button>(R.id.btCopy).tag = shareSlogan
                requireView().findViewById<TextView>(R.id.tvContent).text = shareSlogan.content
            }
        }
    }

    /**
     * Fails at once without a ShareChannelListener host, because every exit path reports through
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ShareChannelListener)
            throw IllegalArgumentException(
                    "Context must be implements OnClickShareListener")
        listener = context
    }

    override fun onClick(v: View?) {
        if (::listener.isInitialized) {
            when (v?.id) {
                R.id.btCopy -> {
                    // Disabled so a second tap cannot start another animation and report twice.
                    v?.isEnabled = false
                    StatisticManager.getInstance().track("copy_btn_click")
                    PhoneUtils.copy(context, requireView().findViewById<TextView>(R.id.tvContent).text.toString())
                    val objectAnimator = ObjectAnimator.ofFloat(requireView().findViewById(R.id.tvSuccess), View.ALPHA, 0F, 1F)
                            .setDuration(800)
                    objectAnimator.addListener(object : AnimatorListenerAdapter() {
                        // Reporting, posting the event and dismissing all wait until the 800 ms
                        // fade-in of tvSuccess has finished.
                        override fun onAnimationEnd(animation: Animator?) {
                            listener.onShareChannelSelected(2)
                            // Reads the tag rather than sloganIndex, so the event matches the text
                            // that was actually copied.
                            val shareSlogan = v?.tag as ShareSlogan
                            ShareEvent.post(shareSlogan.id, shareSlogan.shareType)
                            dismissAllowingStateLoss()
                        }
                    })
                    objectAnimator.start()
                }
                R.id.ivSwitch, R.id.tvSwitch -> {
                    val rotateAnim = ObjectAnimator.ofFloat(requireView().findViewById(R.id.ivSwitch),
                            View.ROTATION, 0f, 360f).setDuration(400)
                    rotateAnim.start()
                    // Increments first, then wraps: with three slogans and index 2, the index
                    // becomes 3, and 3 % 3 selects slogans[0].
                    val shareSlogan = slogans[++sloganIndex % slogans.size]
                    requireView().findViewById<Button>(R.id.btCopy).tag = shareSlogan
                    requireView().findViewById<TextView>(R.id.tvContent).text = shareSlogan.content
                }
                R.id.close -> {
                    listener.onShareChannelSelected(2)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NO_TITLE, R.style.ShareDialogFragment)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_slogan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view gets the listener, but onClick has no branch for it, so taps there do
        // nothing.
        view.findViewById<View>(R.id.root).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.close).setOnClickListener(this)
        view.findViewById<Button>(R.id.btCopy).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivSwitch).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvSwitch).setOnClickListener(this)
    }

    /**
     * Returns this so the caller can keep a reference to the shown instance.
     */
    fun show(fragmentManager: FragmentManager): SloganDialogFragment {
        fragmentManager.beginTransaction().add(this, "javaClass").commitAllowingStateLoss()
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores the array under "slogans", the key that onActivityCreated reads back.
         */
        fun newInstance(shareSlogans: Array<ShareSlogan>): SloganDialogFragment {
            val fragment = SloganDialogFragment()
            val bundle = Bundle()
            bundle.putParcelableArray("slogans", shareSlogans)
            fragment.arguments = bundle
            return fragment
        }
    }

}
