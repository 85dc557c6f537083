/*
 * Shows a bottom sheet that offers two share targets and reports the user's choice to the host
 * activity, which must implement ShareChannelListener. onAttach stores the activity as the
 * listener. onViewCreated wires up the clicks and styles the reward badge from the
 * "extra_award_num" argument that newInstance sets. A tap on bg_friends reports 1, a tap on
 * bg_moments reports 2, and every tap dismisses the dialog. If the dialog is destroyed with no
 * choice made, and not because of a configuration change, onDestroy reports -1.
 */
package cn.gallelia.share

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 两个渠道的对话框
 *
 */
class ShareDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Here -1 means nothing was chosen; onClick sets it to 1 or 2, and onDestroy checks for -1 to
     * report a cancel.
     */
    private var selectedTarget = -1
    private lateinit var listener: ShareChannelListener

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 23dp at density 2.75 gives
     * 63.25 + 0.5, which truncates to 63. With no context the density falls back to 0, so the
     * result is 0.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * (context?.resources?.displayMetrics?.density ?: 0f)  + 0.5f).toInt()
    }

    /**
     * The window attributes are applied here, once the dialog exists, to pin it to the bottom at
     * full width with half dimming behind it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let {
            it.window?.let { window ->
                window.setWindowAnimations(R.style.DialogAnimationPushInOut)
                window.attributes.dimAmount = 0.5f
                window.attributes.gravity = Gravity.BOTTOM
                window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Fails at once if the host does not implement ShareChannelListener, because every result is
     * delivered through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is ShareChannelListener) throw IllegalArgumentException("Context must be implements OnClickShareListener")
        listener = context
    }

    /**
     * A click on the root view matches neither id, so it only dismisses the dialog; selectedTarget
     * stays -1 and onDestroy then reports -1.
     */
    override fun onClick(v: View?) {
        if (::listener.isInitialized) {
            val id = v?.id
            when (id) {
                R.id.bg_friends -> {
                    selectedTarget = 1
                    listener.onShareChannelSelected(selectedTarget)
                }
                R.id.bg_moments -> {
                    selectedTarget = 2
                    listener.onShareChannelSelected(selectedTarget)
                }
            }
        }
        // Runs for every click, even if the listener was never set, and still works after the
        // state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be set before the super call builds the dialog, or the untitled theme
        // would not be applied.
        setStyle(STYLE_NO_TITLE, R.style.ShareDialogFragment)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_simple, container, false)
    }

    override fun onDestroy() {
        // No channel was chosen before the dialog went away
        if (::listener.isInitialized && selectedTarget == -1 && activity?.isChangingConfigurations != true) {
            listener.onShareChannelSelected(-1)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivFriends = view.findViewById<ImageView>(R.id.bg_friends)
        view.findViewById<View>(R.id.root).setOnClickListener(this)
        ivFriends.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.bg_moments).setOnClickListener(this)

        // A positive count shows the reward number, a negative count shows the completed state,
        // and zero hides both badge views.
        val awardNum = arguments?.getInt("extra_award_num", 0) ?: 0
        val icShareAward = view.findViewById<ImageView>(R.id.ic_share_award)
        icShareAward.visibility = if (awardNum == 0) View.GONE else View.VISIBLE
        val shareAward = view.findViewById<TextView>(R.id.share_award)
        shareAward.visibility = if (awardNum != 0) View.VISIBLE else View.GONE
        if (awardNum > 0) {
            icShareAward.setImageResource(MipmapIds.share_award)
            shareAward.setBackgroundResource(DrawableIds.bg_share_award)
            shareAward.text = getString(StringIds.share_award_number, awardNum.toString())
            shareAward.setTextColor(Color.parseColor("#EC942B"))
        } else if (awardNum < 0) {
            icShareAward.setImageResource(MipmapIds.share_award_disable)
            shareAward.setBackgroundResource(DrawableIds.bg_share_award_disable)
            shareAward.text = getString(StringIds.share_award_complete)
            shareAward.setTextColor(Color.parseColor("#CACACA"))
        }
        // Padding is applied in every case, in pixels converted from 23dp on the left and 10dp on
        // the right.
        shareAward.setPadding(dpToPx(23f), 0, dpToPx(10f), 0)
    }

    /**
     * Adds the fragment without a container and commits even after state is saved, so a commit
     * that lands after onSaveInstanceState does not throw.
     */
    fun show(fragmentManager: FragmentManager) {
	    fragmentManager.beginTransaction().add(this, "javaClass").commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The reward count is kept in the arguments so it survives recreation of the fragment.
         */
        fun newInstance(awardNum: Int): ShareDialogFragment {
            val fragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putInt("extra_award_num", awardNum)
            fragment.arguments = bundle
            return fragment
        }
    }

}
