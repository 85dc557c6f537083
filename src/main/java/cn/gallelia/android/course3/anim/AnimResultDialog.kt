/*
 * Shows the end-of-component score result as a full-screen, transparent dialog and turns the end
 * of its animation into a listener callback. Arguments packed by scoreResult are read back in
 * onCreate. onCreateView picks the full or brief layout from playRabbitAnim. onViewCreated then
 * builds the matching ResultAnimInf on anim_root, registers this dialog as its listener and starts
 * it 500 ms later. When the animation reports its end, onAnimationEnd forwards to the
 * OnClickListener method chosen by mNextActionTag, while dismissal sets isStop and stops the
 * animation.
 */
package cn.gallelia.android.course3.anim

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import cn.gallelia.android.course3.R
import cn.gallelia.framework.utils.ActivityHelper

class AnimResultDialog : AppCompatDialogFragment(), ResultAnimInf.MyListener {

    private var mScore = -1//得分
    var mTotalCarrot = 0//总共的金萝卜数
    private var mIncreasedCarrot = 0//增加的金萝卜数
    private var mLastComponent: Boolean = false//是否是最后一个组件
    private var mOnClickListener: OnClickListener? = null//监听器
    var mReward: Boolean = false//是否是大奖励
    var mComponentType: Int = 0//是哪种组件
    var mComponentId: Long = -1
    var mLessonId: Long = -1
    var mCourseId: Long = -1
    private var mNextActionTag = 0//记录下一步动作标志
    var mResultAnim: ResultAnimInf? = null
    var isStop = false//关闭对话框之后,isStop变为true
    var isPlayRabbitAnim = true//是否播放兔子动画

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws when the dialog was not given an argument Bundle, so create it
        // through scoreResult; the keys read here must match the ones written there.
        val bundle = arguments!!
        mScore = bundle.getInt("score", -1)
        mTotalCarrot = bundle.getInt("totalCarrot")
        mIncreasedCarrot = bundle.getInt("increasedCarrot")
        mLastComponent = bundle.getBoolean("isLastIndexComponent")
        mReward = bundle.getBoolean("reward")
        mComponentType = bundle.getInt("componentType")
        isPlayRabbitAnim = bundle.getBoolean("playRabbitAnim")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        // Both layouts must contain a ConstraintLayout with id anim_root, because onViewCreated
        // looks it up in either case.
        return if (isPlayRabbitAnim) {
            inflater.inflate(R.layout.c3_anim_score_result, container, false)
        } else {
            inflater.inflate(R.layout.c3_anim_score_result_briefly, container, false)
        }
    }

    /**
     * Called by the result animation through ResultAnimInf.MyListener. mNextActionTag is set in
     * onViewCreated, and any other value, such as the initial 0, does nothing.
     */
    override fun onAnimationEnd() {
        when (mNextActionTag) {
            ACTION_NEXT -> mOnClickListener?.onNextClick(this)
            ACTION_GIFT -> mOnClickListener?.onGiftClick(this)
            ACTION_EAR -> mOnClickListener?.onEarMusicClick(this)
            else -> {
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Set before the animation is stopped so the back-key handler ignores later presses;
        // clearing the dismiss and cancel listeners follows, and any exception from that is only
        // printed.
        isStop = true
        mResultAnim?.stop()
        try {
            this.dialog?.setOnDismissListener(null)
            this.dialog?.setOnCancelListener(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog?.window?.let {
                // Dims what lies behind the dialog to 30% and stretches the window to fill the
                // screen in both directions.
                dialog?.window?.attributes = dialog?.window?.attributes?.apply {
                    dimAmount = 0.3f
                }
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mResultAnim = if (isPlayRabbitAnim) {
            val animRoot = requireView().findViewById<ConstraintLayout>(R.id.anim_root)
            ResultAnim(animRoot, mScore, mLastComponent, mReward, mComponentType)
        } else {
            val animRoot = requireView().findViewById<ConstraintLayout>(R.id.anim_root)
            ResultAnimBriefly(animRoot, mScore, mLastComponent, mReward, mComponentType)
        }.apply {
            setListener(this@AnimResultDialog)
        }
        // Start is deferred 500 ms after view creation, while the tag below is set synchronously,
        // so the tag is always in place before the animation can end.
        view.postDelayed(object : Runnable {
            override fun run() {
                mResultAnim?.start(mTotalCarrot, mIncreasedCarrot)
            }
        }, 500)
        // A component that is not the last ends in onNextClick; the last one ends in onGiftClick.
        mNextActionTag = if (!mLastComponent) {
            ACTION_NEXT
        } else {
            ACTION_GIFT
        }

        //拦截back键
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Every back event is consumed by returning true, so the dialog never handles back
                // itself; only while isStop is false does a press dismiss the dialog and report
                // onKeyBack.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isStop) {
                        this@AnimResultDialog.dismissAllowingStateLoss()
                        mOnClickListener?.onKeyBack(this@AnimResultDialog)
                    }
                    return true
                }
                return false
            }
        })
    }

    //设置监听器
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Skips the dismissal when the fragment has no FragmentManager, and prints any exception
     * instead of letting it propagate.
     */
    override fun dismissAllowingStateLoss() {
        try {
            if (fragmentManager != null) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ACTION_ values are the possible contents of mNextActionTag, matched in onAnimationEnd.
     */
    companion object {

        //组件结束之后会显示不同评分等级的动画，点击按钮会做相应的行为操作
        const val ACTION_NEXT = 1     //下一个组件
        const val ACTION_GIFT = 2     //奖励
        const val ACTION_EAR = 3      //点耳朵听音乐


        /**
         * 评分界面
         */
        fun scoreResult(score: Int, totalCarrot: Int, increasedCarrot: Int, isLastComponent: Boolean,
                        reward: Boolean, componentType: Int, playRabbitAnim: Boolean): AnimResultDialog {
            // Stores every parameter in the fragment's argument Bundle rather than in fields, so
            // onCreate can read the values again when the platform re-creates the fragment.
            val fragment = AnimResultDialog()
            val arguments = Bundle()
            arguments.putInt("score", score)
            arguments.putInt("totalCarrot", totalCarrot)
            arguments.putInt("increasedCarrot", increasedCarrot)
            arguments.putBoolean("isLastIndexComponent", isLastComponent)
            arguments.putBoolean("reward", reward)
            arguments.putInt("componentType", componentType)
            arguments.putBoolean("playRabbitAnim", playRabbitAnim)
            fragment.arguments = arguments
            return fragment
        }
    }

    //界面上的监听器
    interface OnClickListener {
        /**
         * Every method has an empty default body, so an implementer overrides only the callbacks
         * it needs; this dialog itself calls only onNextClick, onGiftClick, onEarMusicClick and
         * onKeyBack.
         */
        fun onRefreshClick(dialog: AnimResultDialog) {

        }

        //下一组件
        fun onNextClick(dialog: AnimResultDialog) {

        }

        //获取金萝卜
        fun onGiftClick(dialog: AnimResultDialog) {

        }

        //点耳朵继续学习课程
        fun onEarMusicClick(dialog: AnimResultDialog) {

        }

        fun onKeyBack(dialog: AnimResultDialog) {

        }

        fun onTestReportClick(dialog: AnimResultDialog) {

        }

    }


}
