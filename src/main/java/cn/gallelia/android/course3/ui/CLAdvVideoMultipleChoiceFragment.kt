/*
 * Shows a multiple-choice question as an overlay on a video screen and hands control back to the
 * hosting ChildrenLessonAdvVideoActivity once the correct option is chosen. Question JSON and
 * design dimensions come in as arguments. A step at 100 ms fits the content area to the design
 * aspect ratio, and a step at 200 ms lays out the option images at given or default positions and
 * plays the prompt. A tap plays a press animation and then either shakes a wrong option or shows a
 * badge on the right one. After the right one, the answer audio's end hides the overlay and calls
 * recoveryPlay. A repeating guide chain bounces the options every 3 s and escalates to a rabbit
 * prompt and a finger hint; isClosed stops posted work after an answer or destroy.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.AdvVideoChoiceQuestionBean
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.ChoiceQuestionAnswerContentsBean
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.http.http.HttpManager
import cn.gallelia.image.ImageUtils2
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import kotlinx.android.synthetic.main.c3_fg_video_multiple_choice.*
import java.lang.ref.WeakReference

class CLAdvVideoMultipleChoiceFragment : Fragment(), View.OnClickListener {

    /**
     * Attached to the inflated root so the root is clickable and consumes taps that land on empty
     * overlay space.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * 用户没有位置数据，需要默认给位置
     */
    private var userDefaultSize = false
    /**
     * Pixel size passed to the host's image URL conversion; lazy because it needs an attached
     * activity, which the `!!` requires.
     */
    private val mImageSize by lazy {
        PhoneUtils.dip2px(activity!!, 210f)
    }


    /**
     * Nullable because arguments?.getInt gives null when there are no arguments; both fall back to
     * 1 wherever they are used.
     */
    private var mDesignWidth: Int? = 0
    private var mDesignHeight: Int? = 0
    private var mChoiceQuestionBean: AdvVideoChoiceQuestionBean? = null
    /**
     * Set in addItemView to the last option with isTrue; playAnswerAudio and the fallback branch
     * of playQuestionAudio read it, so it must be assigned before either runs.
     */
    private lateinit var mRightAnswer: ChoiceQuestionAnswerContentsBean
    /**
     * Created in onViewCreated, which the fragment lifecycle runs before onStart, onResume,
     * onPause and onStop use it.
     */
    internal lateinit var mAudioView: AudioView
    /**
     * Set on a correct answer and in onDestroy; posted layout steps, clicks and the guide bounce
     * check it before doing anything.
     */
    internal var isClosed = false

    /**
     * Only one of these two arrays is filled, chosen by userDefaultSize in onCreateView.
     */
    private var mPointArray: Array<PointF>? = null
    private var mPointDefaultArray: Array<PointF>? = null

    /**
     * Option views in answerContents order; guide uses its size and showGuideFinger scans it for
     * the correct option.
     */
    private var mViewArray = arrayListOf<View>()
    private var mFingerView: ImageView? = null
    val layout: Int
        get() = R.layout.c3_fg_video_multiple_choice


    /**
     * One shared instance, so removeCallbacks finds the exact Runnable that was posted and its
     * step count carries across reposts.
     */
    internal val mRepeatGuideTask by lazy { RepeatGuideRunnable(this) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDesignWidth = arguments?.getInt(DESIGN_WIDTH)
        mDesignHeight = arguments?.getInt(DESIGN_HEIGHT)
        val questionData = arguments?.getString(QUESTION_DATA) ?: ""
        mChoiceQuestionBean = JSON.parseObject(questionData, AdvVideoChoiceQuestionBean::class.java)

        /**
         * 没有坐标数据时，使用默认位置
         */
        userDefaultSize = canDefaultSize()
        if (!userDefaultSize) {
            mPointArray = mChoiceQuestionBean?.coordinates?.toTypedArray()
        } else {
            // Picks a default layout by option count; for example, 3 options use POINTS_ARR3, with
            // centres at 22%, 50% and 79% of the width at half height. Counts above 6 fall back to
            // the one-point array, so only the first option gets a position.
            mPointDefaultArray = mChoiceQuestionBean?.answerContents?.size?.let {
                when (it) {
                    1 -> POINTS_ARR1
                    2 -> POINTS_ARR2
                    3 -> POINTS_ARR3
                    4 -> POINTS_ARR4
                    5 -> POINTS_ARR5
                    6 -> POINTS_ARR6
                    else -> POINTS_ARR1
                }
            }
        }

        return inflater.inflate(layout, container, false).apply {
            setOnClickListener(EmptyClickListener)
        }
    }

    /**
     * isClosed is set before teardown so that callbacks already posted see it and return.
     */
    override fun onDestroy() {
        isClosed = true
        super.onDestroy()
        mAudioView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mAudioView.onStop()
    }

    override fun onResume() {
        super.onResume()
        mAudioView.onResume()
    }

    /**
     * Pending guide callbacks are removed before a new chain is posted, so a stop/start cycle does
     * not run two chains; post defers the start until the view is attached.
     */
    override fun onStart() {
        super.onStart()
        mAudioView.onStart()
        contentView?.removeCallbacks(guide)
        contentView?.removeCallbacks(mRepeatGuideTask)
        contentView?.post {
            runGuide()
        }
    }

    override fun onStop() {
        super.onStop()
        contentView.removeCallbacks(guide)
        contentView.removeCallbacks(mRepeatGuideTask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAudioView = AudioView(activity, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        mAudioView.onCreate()
        mAudioView.setKeyScheme("gallelia")

        // The delays fix the order: the content area is resized first, and options are placed 100
        // ms later, when contentView reports its new width and height.
        view.postDelayed({
            if (isClosed) {
                return@postDelayed
            }
            setRootView()
        }, 100)
        view.postDelayed({
            if (isClosed) {
                return@postDelayed
            }
            addItemView()
            playQuestionAudio()
        }, 200)
    }

    /**
     * The result is handled only after the press animation ends. A right answer cancels the guide,
     * sets isClosed so further taps are ignored, and runs the badge and then close(). A wrong
     * answer only shakes, so the user can pick again. The feedback sound and the upload happen in
     * both cases.
     */
    override fun onClick(v: View?) {
        if (isClosed) {
            return
        }
        val anim = clickAnim(v)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                val itemData = v?.tag as ChoiceQuestionAnswerContentsBean
                if (itemData.isTrue) {
                    contentView.removeCallbacks(mRepeatGuideTask)
                    stopGuideFinger()
                    isClosed = true
                    val rightAnim = showRightAnswer(v)
                    rightAnim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            close()
                        }
                    })
                    rightAnim.start()
                } else {
                    showWrongAnswer(v)?.start()
                }
                mAudioView.startPlayer(ResourceModel(3,
                    if (itemData.isTrue) "asset:///audio/cardexam_select_audio.mp3"
                    else "asset:///audio/cardexam_select_errors.mp3"))
                mChoiceQuestionBean?.let {
                    (activity as ChildrenLessonAdvVideoActivity).uploadUserChoice(it.questionId, itemData.isTrue,
                        itemData.knowledge.english)
                }
            }
        })
        anim.start()
    }

    /**
     * Returns true when coordinates are null or any point has a zero x or y, so even one unusable
     * point switches every option to the default layout; an empty list returns false.
     */
    private fun canDefaultSize(): Boolean {
        mChoiceQuestionBean?.coordinates?.let { coordinates ->
            for (point in coordinates) {
                if (point.x == 0f || point.y == 0f) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * 入参全部转成内容区域的占比
     * 选项以坐标为中心放置
     */
    private fun addItemView() {
        // Example: content 1600x900, item size 0.31×900 = 279 px, design 1920x1080, point
        // (960,540): x = 960/1920×1600 − 139.5 = 660.5 and y = 540/1080×900 − 139.5 = 310.5, which
        // centres the item on the point.
        val designWidth = mDesignWidth ?: 1
        val designHeight = mDesignHeight ?: 1
        // Items are square and sized from content height: 38% with default positions and 31% with
        // given coordinates.
        val itemSize = contentView!!.height * if (userDefaultSize) 0.38f else 0.31f
        mChoiceQuestionBean?.answerContents?.forEachIndexed { index, answerItem ->
            val itemView = layoutInflater.inflate(R.layout.c3_item_video_multiple_choice, null)
            val imgUrl = answerItem.imgUrl
            val image = itemView.findViewById<ImageView>(R.id.image)
            setImage(imgUrl, image)

            itemView.setOnClickListener(this)
            itemView.tag = answerItem
            if (answerItem.isTrue) {
                mRightAnswer = answerItem
            }

            // Default points are already fractions of the content size, so they are multiplied
            // directly. For example, (0.5, 0.5) in 1600x1000 with a 380 px item gives x 610 and y
            // 310.
            if (userDefaultSize) { // 位置是默认给定的
                mPointDefaultArray?.getOrNull(index)?.let { itemPointF ->
                    itemView.x = itemPointF.x * contentView.width - (itemSize * 0.5f)
                    itemView.y = itemPointF.y * contentView.height - (itemSize * 0.5f)
                }
            } else {
                // Expects one coordinate per option index.
                mPointArray?.get(index)?.let { itemPointF ->
                    itemView.x = itemPointF.x * 1f / designWidth * contentView.width - (itemSize * 0.5f)
                    itemView.y = itemPointF.y * 1f / designHeight * contentView.height - (itemSize * 0.5f)
                }
            }

            val params = ViewGroup.LayoutParams(itemSize.toInt(), itemSize.toInt())
            contentView.addView(itemView, params)
            mViewArray.add(itemView)
        }
    }

    /**
     * Plays the question's own audio if it has a URL; otherwise it plays the correct option's
     * voice. RepeatGuideRunnable also calls this to replay the prompt.
     */
    internal fun playQuestionAudio() {
        if (!mChoiceQuestionBean?.questionAudioUrl.isNullOrEmpty()) { // 问题有声
            val activity = activity as? ChildrenLessonAdvVideoActivity
            activity?.let {
                it.convertUrl(mChoiceQuestionBean?.questionAudioUrl)?.let { playUrl ->
                    mAudioView.startPlayer(ResourceModel(playUrl))
                }
            }
        } else {
            mRightAnswer?.let {
                val voice = (activity as ChildrenLessonAdvVideoActivity).convertUrl(it.voiceUrl)
                mAudioView.startPlayer(ResourceModel(voice))
            }
        }
    }

    /**
     * The listener is registered before the answer audio starts, so that clip ending with
     * playWhenReady set is what hides the overlay and resumes the host. The listener removes
     * itself, and a playback error still resumes the host.
     */
    internal fun close() {
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    contentView.visibility = View.GONE

                    (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()

                    removePlayerListener(this)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.debug(TAG, "播放失败")
                removePlayerListener(this)
                (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
            }
        })
        playAnswerAudio()
    }

    private fun playAnswerAudio() {
        mRightAnswer?.let {
            val voice = (activity as ChildrenLessonAdvVideoActivity).convertUrl(it.voiceUrl)
            mAudioView.startPlayer(ResourceModel(voice))
        }
    }

    /**
     * Does nothing while the AudioView has no player yet.
     */
    private fun addPlayerListener(vararg listener: Player.EventListener) {
        if (mAudioView.player == null) {
            return
        }
        for (l in listener) {
            mAudioView.player.addListener(l)
        }
    }

    private fun removePlayerListener(vararg listener: Player.EventListener) {
        if (mAudioView.player == null) {
            return
        }
        for (l in listener) {
            mAudioView.player.removeListener(l)
        }
    }

    /**
     * Placeholder and error image are a fully transparent 60dp rounded box; an empty URL leaves
     * the ImageView untouched.
     */
    private fun setImage(url: String, imageView: ImageView) {
        val errorDrawable = ImageUtils2.createRadiusDrawable(Color.parseColor("#00D7D7D7"), 0,
            PhoneUtils.dip2px(context, 60f), PhoneUtils.dip2px(context, 60f),
            PhoneUtils.dip2px(context, 6f).toFloat())
        if (!TextUtils.isEmpty(url)) {
            activity?.let {
                (Glide.with(it).load((activity as ChildrenLessonAdvVideoActivity).convertImg(url, mImageSize)))
                    .transform(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(context, 2f))).placeholder(errorDrawable)
                    .error(errorDrawable).into(imageView)
            }
        }
    }

    /**
     * Bounces the first N children of contentView, where N is the option count, with a 160 ms
     * stagger: child 0 starts at once, child 1 at 160 ms, child 2 at 320 ms.
     */
    var guide = Runnable {
        if (!isClosed) {
            contentView?.let {
                val size = mViewArray.size
                for (i in 0 until size) {
                    val child = contentView.getChildAt(i)
                    guideView(child)?.let {
                        it.startDelay = 160 * i.toLong()
                        it.start()
                    }
                }
            }
        }
    }

    /**
     * Fits the design aspect ratio into rootView. Example: root 2000x1000 and design 1920x1080
     * give a height of 2000/1920×1080 = 1125, which exceeds 1000. The height is therefore capped
     * at 1000 and the width becomes 1000/1080×1920 ≈ 1777; bg is given the same size.
     */
    private fun setRootView() {
        /**
         * 1. 视频要占满屏幕
         * 2. 视频宽高比已知
         * 3. 将视频 拉到 最大的尺寸
         */
        val params = contentView!!.layoutParams
        val paramsContentView = contentView.layoutParams
        val videoWidth = mDesignWidth ?: 1
        val videoHeight = mDesignHeight ?: 1
        val heightComedOut = 1f * rootView.width / videoWidth * videoHeight
        val widthComedOut = 1f * rootView.height / videoHeight * videoWidth
        if (heightComedOut <= rootView.height) {
            // 以屏幕宽度为参照物
            params.width = rootView.width
            params.height = heightComedOut.toInt()
        } else {
            // 以屏幕高度为参照物
            params.height = rootView.height
            params.width = widthComedOut.toInt()
        }
        contentView.layoutParams = params
        paramsContentView.width = params.width
        paramsContentView.height = params.height
        bg!!.layoutParams = paramsContentView
    }

    /**
     * Press feedback: shrinks to 90% and back within 200 ms.
     */
    private fun clickAnim(v: View?): Animator {
        val a1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.9f, 1f)
        val a2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.9f, 1f)
        val set = AnimatorSet()
        set.playTogether(a1, a2)
        set.duration = 200
        return set
    }

    /**
     * Posts the repeat task and the bounce 3 s out. Because RepeatGuideRunnable calls this again,
     * the pair recurs every 3 s until its callbacks are removed or the fragment is not visible.
     */
    private fun runGuide() {
        contentView ?: return
        contentView.postDelayed(mRepeatGuideTask, 3000)
        contentView.postDelayed(guide, 3000)
    }

    /**
     * Returns null for a null view, which guide skips.
     */
    private fun guideView(v: View?): Animator? {
        v?.let {
            val anim = ObjectAnimator.ofFloat(v, "translationY", v.y, v.y - 10, v.y)
            anim.duration = 200
            return anim
        }
        return null
    }

    /**
     * A 280 px badge is centred over the option; for example, an option at x 100 and 300 wide
     * gives 100 + (300 − 280)×0.5 = 110. It scales from 0.4 to 1.2 over 400 ms, is hidden when the
     * animation ends, and the caller closes after the set finishes.
     */
    internal fun showRightAnswer(v: View?): Animator {
        val img = ImageView(activity)
        img.setImageResource(R.drawable.adv_video_choice_question_ps)
        val params = RelativeLayout.LayoutParams(280, 280)
        contentView.addView(img, params)
        v?.let {
            img.x = it.x + (v.width - params.width) * 0.5f
            img.y = it.y + (v.height - params.height) * 0.5f
        }
        val a1 = ObjectAnimator.ofFloat(img, "scaleX", 0.4f, 1.2f)
        val a2 = ObjectAnimator.ofFloat(img, "scaleY", 0.4f, 1.2f)
        a1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                img.visibility = View.GONE
            }
        })
        val set = AnimatorSet()
        set.playTogether(a1, a2)
        set.duration = 400

        return set
    }

    /**
     * Caches the shake animator in the view's R.id.adapterPosition tag and returns the running one
     * instead of building another, so rapid taps do not stack shakes.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun showWrongAnswer(v: View?): Animator? {
        v?.let {
            var anim = v.getTag(R.id.adapterPosition) as? Animator
            if (anim == null || !anim.isRunning) {
                anim = ObjectAnimator.ofFloat(v, "translationX", v.x, v.x + 10, v.x - 20, v.x)
                v.setTag(R.id.adapterPosition, anim)
                // A repeatCount of 2 plays the shake three times, 600 ms in all.
                anim.repeatCount = 2
                anim.duration = 200
                return anim
            } else {
                return anim
            }

        }
        return null
    }

    /**
     * Adds a new 140 px finger image down and to the right of the correct option. With the option
     * at x 100 and 300 wide, the finger's left edge is at 320, which is 70 px right of the
     * option's centre. Only the last finger added stays referenced in mFingerView.
     */
    private fun showGuideFinger() {
        for (view in mViewArray) {
            (view.tag as? ChoiceQuestionAnswerContentsBean)?.let {
                if (it.isTrue) {
                    mFingerView = ImageView(activity)
                    mFingerView?.setImageResource(R.drawable.c3_ic_adv_finger)
                    mFingerView?.isClickable = false
                    mFingerView?.isEnabled = false
                    val params = RelativeLayout.LayoutParams(140, 140)
                    contentView.addView(mFingerView, params)
                    mFingerView?.x = view.x + (view.width + params.width) * 0.5f
                    mFingerView?.y = view.y + (view.height + params.height) * 0.5f
                    val anim = AnimationUtils.loadAnimation(activity, R.anim.c3_finger)
                    mFingerView?.startAnimation(anim)
                }
            }
        }
    }

    /**
     * Plays the exit animation on the finger but leaves the view in contentView.
     */
    internal fun stopGuideFinger() {
        mFingerView?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.c3_finger_out))
    }

    companion object {
        private const val TAG = "AdvVideo"

        private const val QUESTION_DATA = "questionData"

        private const val DESIGN_WIDTH = "design_width"
        private const val DESIGN_HEIGHT = "design_height"

        /**
         * The values stored are a String and Integers, so getString and getInt in onCreateView
         * read them back.
         */
        fun newInstance(data: String, designWidth: Int, designHeight: Int):
            CLAdvVideoMultipleChoiceFragment {
            val fragment = CLAdvVideoMultipleChoiceFragment()
            val args = Bundle()
            args.putSerializable(QUESTION_DATA, data)
            args.putSerializable(DESIGN_WIDTH, designWidth)
            args.putSerializable(DESIGN_HEIGHT, designHeight)
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the fragment weakly so a posted callback does not keep it alive. step grows by 3
         * on each 3 s run, so it tracks seconds since the chain began. At 9, 18, 27 and so on it
         * asks the host to showRabbit and replays the prompt afterwards if the fragment is still
         * visible; at 18 it also shows the finger. When the fragment is not visible, it returns
         * before runGuide, which ends the chain until onStart posts a new one.
         */
        internal class RepeatGuideRunnable(fragment: CLAdvVideoMultipleChoiceFragment) : Runnable {
            private var step = 3
            private var fragmentRef: WeakReference<CLAdvVideoMultipleChoiceFragment>? = WeakReference(fragment)

            override fun run() {
                val fragment = fragmentRef?.get() ?: return
                if (!fragment.isVisible) {
                    return
                }
                if (step > 0 && step % 9 == 0) {
                    (fragment.activity as? ChildrenLessonAdvVideoActivity)?.showRabbit {
                        if (fragment.isVisible) {
                            if (step >= 9) {
                                fragment.playQuestionAudio()
                            }
                        }
                    }
                    if (step == 18) {
                        fragment.showGuideFinger()
                    }
                }
                fragment.runGuide()
                step += 3
            }
        }

        /**
         * 1个选项位置
         */
        private val POINTS_ARR1 = arrayOf(PointF(0.5f, 0.5f))

        /**
         * 2个选项位置
         */
        private val POINTS_ARR2 = arrayOf(PointF(0.31f, 0.5f),
            PointF(0.69f, 0.5f))

        /**
         * 3个选项位置
         */
        private val POINTS_ARR3 = arrayOf(PointF(0.22f, 0.5f),
            PointF(0.50f, 0.5f),
            PointF(0.79f, 0.5f))

        /**
         * 4个选项位置
         */
        private val POINTS_ARR4 = arrayOf(PointF(0.36f, 0.28f),
            PointF(0.63f, 0.28f),
            PointF(0.36f, 0.70f),
            PointF(0.63f, 0.70f))

        /**
         * 5个选项位置
         */
        private val POINTS_ARR5 = arrayOf(PointF(0.37f, 0.28f),
            PointF(0.63f, 0.28f),
            PointF(0.22f, 0.70f),
            PointF(0.50f, 0.70f),
            PointF(0.79f, 0.70f))

        /**
         * 6个选项位置
         */
        private val POINTS_ARR6 = arrayOf(PointF(0.22f, 0.28f),
            PointF(0.50f, 0.28f),
            PointF(0.79f, 0.28f),
            PointF(0.22f, 0.70f),
            PointF(0.50f, 0.70f),
            PointF(0.79f, 0.70f))
    }

}
