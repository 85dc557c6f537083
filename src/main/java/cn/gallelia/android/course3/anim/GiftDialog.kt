/*
 * Shows a full-width, dimmed dialog that hosts a gift box animation and closes itself when told
 * the animation has ended. getInstance packs the carrot counts, the reward message and the source
 * box position into arguments, and onCreate copies them into fields. onViewCreated builds
 * GiftBoxAnim over anim_root with that position and this dialog as its callback, then starts it
 * after 500 ms on the main-looper handler. onDestroyView clears that handler so a pending start
 * cannot run after the view is gone.
 */
package cn.gallelia.android.course3.anim

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialogFragment

import cn.gallelia.android.course3.R
import cn.gallelia.utils.PhoneUtils

import kotlinx.android.synthetic.main.c3_anim_gift_box.view.*

class GiftDialog : AppCompatDialogFragment(), GiftBoxCallback {

    var mTotalCarrot: Int = 0
    var mIncreasedCarrot: Int = 0
    var mSourceLeft: Int = 0
    var mSourceTop: Int = 0
    var mRewardMessage: String? = ""

    // Bound to the main looper; every post made on it is removed in onDestroyView.
    private val mHandler = Handler(Looper.getMainLooper())

    // Dismisses only while attached to a fragment manager; otherwise the call does nothing.
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }

    // Passed to GiftBoxAnim as its callback; closing goes through the guarded dismiss above.
    override fun onAnimationEnd() {
        dismissAllowingStateLoss()
    }

    companion object {
        fun getInstance(
            totalCarrot: Int,
            increasedCarrot: Int,
            rewardMessage: String,
            sourceGiftBoxLeft: Int,
            sourceGiftBoxTop: Int
        ): GiftDialog {
            val args = Bundle()
            args.putInt("totalCarrot", totalCarrot)
            args.putInt("increasedCarrot", increasedCarrot)
            args.putString("rewardMessage", rewardMessage)
            args.putInt("sourceGiftBoxLeft", sourceGiftBoxLeft)
            args.putInt("sourceGiftBoxTop", sourceGiftBoxTop)
            val fragment = GiftDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments, as set by getInstance; absent int keys read as 0 and an absent
        // message reads as null.
        arguments!!.let {
            mTotalCarrot = it.getInt("totalCarrot")
            mIncreasedCarrot = it.getInt("increasedCarrot")
            mSourceLeft = it.getInt("sourceGiftBoxLeft")
            mSourceTop = it.getInt("sourceGiftBoxTop")
            mRewardMessage = it.getString("rewardMessage")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.c3_anim_gift_box, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            dialog?.window?.attributes?.let {
                // Dims what lies behind the dialog to 0.3, and the attributes are reassigned so
                // the window applies the change.
                it.dimAmount = 0.3f
                dialog?.window?.attributes = it
            }
            // Width is the screen width, and -1 is MATCH_PARENT for the height.
            dialog?.window?.setLayout(PhoneUtils.getScreenWidth(context), -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val giftBoxAnim = GiftBoxAnim(requireView().anim_root, mSourceLeft, mSourceTop, this)

        // Starts the animation 500 ms after the view is created, with the total, the increase and
        // the message.
        mHandler.postDelayed({
            giftBoxAnim.start(mTotalCarrot, mIncreasedCarrot, mRewardMessage)
        }, 500)
    }

    override fun onDestroyView() {
        // A null token removes every pending callback and message, including the delayed start.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }


}
