/*
 * Shows a touch-point question over a video. It parses the question JSON from its arguments, sizes
 * a content area to the design aspect ratio, and places one tappable image per choice, either at
 * scaled design coordinates or at a preset layout chosen by choice count. Tapping a choice plays a
 * press animation, records it in a selected set and shows a pulsing mark; on the mark's first
 * repeat, that choice's audio plays. Once every choice has been tapped the fragment marks itself
 * closed, and when the final audio ends it hides the content and asks the host activity to resume
 * the video. While the question is open, a three-second loop bounces unselected choices, replays
 * the question audio and shows finger hints at fixed steps. Setup runs through delayed posts: root
 * sizing at 100 ms, then the items and the optional question audio at 200 ms.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.AdvVideoPointTouchQuestionBean
import cn.gallelia.android.course3.model.bean.AdvVideoComponent.AdvVideoTouchPoint
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.http.http.HttpManager
import cn.gallelia.image.ImageUtils2
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import kotlinx.android.synthetic.main.c3_fg_video_multiple_choice.*
import java.lang.ref.WeakReference

/**
 * 触点类型题
 */
class CLAdvVideoPointTouchFragment : Fragment(), View.OnClickListener {
    private lateinit var mAudioView: AudioView
    /**
     * True when any choice has x or y equal to zero. Positions then come from the preset arrays
     * and item sizes from the content height, not from design coordinates.
     */
    private var userDefaultSize: Boolean = false
    /**
     * Lazy and derived from activity, so the first read, in setImage, must happen while the
     * fragment is attached.
     */
    private val mImageSize: Int by lazy {
        PhoneUtils.dip2px(activity!!, 210f)
    }
    /**
     * Design canvas size from the arguments; setRootView and getScaleProperty treat null as 1.
     */
    private var mDesignWidth: Int? = 0
    private var mDesignHeight: Int? = 0
    /**
     * Choice item views in insertion order. guide uses only its size and reads contentView
     * children by index, which assumes the choice items are the first children.
     */
    private var mViewArray = ArrayList<View>()
    /**
     * Keyed by the point's tag so stopGuideFinger can fade the hint of a tapped choice; a repeated
     * tag overwrites the earlier entry.
     */
    private val mFingerViews = mutableMapOf<String, View>()
    /**
     * A set ignores repeated points, so its size reaching the choice count means every distinct
     * choice has been tapped.
     */
    private var mSelectedAnswers = LinkedHashSet<AdvVideoTouchPoint>()
    private var mChoiceQuestionBean: AdvVideoPointTouchQuestionBean? = null
    private var mPointArray: Array<AdvVideoTouchPoint>? = null
    private var mPointDefaultArray: Array<AdvVideoTouchPoint>? = null
    /**
     * Set on destroy or once all choices are chosen; taps, guide bounces and delayed setup all
     * check it.
     */
    var isClosed: Boolean = false
    /**
     * Created once, so the removeCallbacks calls match the same instance that runGuide posts.
     */
    private val mRepeatGuideTask by lazy {
        RepeatGuideRunnable(this)
    }

    val layout: Int
        get() = R.layout.c3_fg_video_multiple_choice

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        mDesignWidth = bundle?.getInt(DESIGN_WIDTH)
        mDesignHeight = bundle?.getInt(DESIGN_HEIGHT)
        val questionData = bundle?.getString(QUESTION_DATA) ?: ""
        mChoiceQuestionBean = JSON.parseObject(questionData, AdvVideoPointTouchQuestionBean::class.java)
        userDefaultSize = canDefaultSize()
        if (userDefaultSize.not()) {
            mPointArray = mChoiceQuestionBean?.multipleChoices?.toTypedArray()
        } else {
            // Preset centers depend on the choice count; for example, 3 choices sit at 22%, 50%
            // and 79% of the width, at half height. Counts above 6 fall back to the single-center
            // array, and addItemView's getOrNull then leaves the extra items unpositioned.
            mPointDefaultArray = mChoiceQuestionBean?.multipleChoices?.let {
                when (it.size) {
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
        val view = inflater.inflate(layout, container, false)
        // A click listener makes the root consume taps, so touches do not fall through to views
        // underneath.
        view.setOnClickListener(EmptyClickListener)
        return view
    }

    override fun onDestroy() {
        // Set before teardown so pending delayed posts and player callbacks skip their work.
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

    override fun onStart() {
        super.onStart()
        mAudioView.onStart()
        // Pending guide runs are cleared before re-posting, so stopping and starting again does
        // not stack duplicate three-second loops.
        contentView?.apply {
            removeCallbacks(guide)
            removeCallbacks(mRepeatGuideTask)
            post {
                runGuide()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        contentView.apply {
            removeCallbacks(guide)
            removeCallbacks(mRepeatGuideTask)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player view is built here, so the later onStart and onResume calls rely on
        // onViewCreated having run first.
        mAudioView = AudioView(activity, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        mAudioView.onCreate()
        mAudioView.setKeyScheme("gallelia")
        // The delays let rootView be measured. setRootView at 100 ms must come before addItemView
        // at 200 ms because item positions read contentView width and height.
        view.postDelayed({
            if (!isClosed) {
                setRootView()
            }

        }, 100)

        view.postDelayed({
            if (!isClosed) {
                addItemView()
                if (mChoiceQuestionBean?.isAsStartQuestion == true) {
                    playQuestionAudio()
                }
            }
        }, 200)
    }

    override fun onClick(v: View?) {
        if (isClosed) return
        // The tag is the choice point attached in addItemView.
        val point = v?.tag as AdvVideoTouchPoint
        //被点击
        if (isClicked(point)) {
            return
        }
        stopGuideFinger(point)
        val animator = clickAnim(v)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The selection is recorded only after the press animation; when it completes the
                // set, the repeating guide is cancelled.
                val checkResult = checkClickResult(point)
                isClosed = checkResult
                if (isClosed) {
                    contentView.removeCallbacks(mRepeatGuideTask)
                }
                showRightAnswer(v)
                    .setAnimationListener(object : Animation.AnimationListener {
                        var count: Int = 0
                        // The mark repeats without end, so the counter starts the answer audio
                        // only on the first repeat, roughly 400 ms after the mark appears.
                        override fun onAnimationRepeat(animation: Animation?) {
                            if (isDetached) return
                            if (count++ == 0) {
                                val audioUrl = point.audioUrl
                                playAnswerAudioAndClose(audioUrl)
                            }
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })

                // The select sound starts right away, ahead of the answer audio started on the
                // mark's first repeat.
                mAudioView.startPlayer(ResourceModel(3, "asset:///audio/cardexam_select_audio.mp3"))
            }
        })
        animator.start()
    }

    /**
     * Scales a design value by the content width over the design width. For example, with a design
     * width of 1000 and content 500 px wide, 300 becomes 150. Heights use the same factor, which
     * holds because setRootView keeps the design aspect ratio.
     */
    private fun getScaleProperty(property: Float): Float {
        val sx = (mDesignWidth ?: 1).toFloat()
        return property * (contentView.width / sx)
    }

    /**
     * Posts one bounce and one guide tick three seconds out; RepeatGuideRunnable calls this again
     * each tick, forming the loop.
     */
    private fun runGuide() {
        if (contentView == null) return
        contentView.postDelayed(mRepeatGuideTask, 3000)
        contentView.postDelayed(guide, 3000)
    }

    var guide = Runnable {
        if (isClosed || contentView == null) return@Runnable
        val count = mViewArray.size
        // Each bounce is delayed 160 ms per index, so the third child starts 320 ms after the
        // first; already selected choices are skipped.
        for (i in 0 until count) {
            val v = contentView.getChildAt(i)
            val point = v.tag as? AdvVideoTouchPoint
            if (point != null && !mSelectedAnswers.contains(point)) {
                guideView(v)?.apply {
                    startDelay = i * 160L
                    start()
                }
            }
        }
    }

    /**
     * Returns a 200 ms vertical bounce animator, or null only for a null view.
     */
    private fun guideView(v: View?): Animator? {
        if (v != null) {
            val animator = ObjectAnimator.ofFloat(v, "translationY", v.y, v.y - 10, v.y)
            animator.duration = 200
            return animator
        }
        return null
    }

    //替换真实的资源地址
    internal fun playAnswerAudioAndClose(voiceUrl: String) {
        // On error, the video resumes whatever the state. On end, the listener acts only when
        // isClosed is set, that is after the last choice, so audio for earlier choices finishes
        // without hiding anything.
        addPlayerListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                Logger.debug("AdvVideo", "播放失败")
                removePlayerListener(this)
                (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (isClosed.not()) return
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    // Guards against a second ended report, so recoveryPlay and the teardown run
                    // once.
                    if (contentView.visibility == View.GONE) return
                    contentView.visibility = View.GONE
                    contentView.removeAllViewsInLayout()
                    (activity as ChildrenLessonAdvVideoActivity).recoveryPlay()
                    removePlayerListener(this)
                }
            }
        })
        // The URL passes through the host activity's convertUrl before playback.
        val convertUrl = (activity as ChildrenLessonAdvVideoActivity).convertUrl(voiceUrl)
        val models = arrayOf(ResourceModel(convertUrl))
        mAudioView.startPlayer(*models)
    }

    /**
     * Plays only when a question URL exists, the host is ChildrenLessonAdvVideoActivity and
     * convertUrl returns non-null.
     */
    internal fun playQuestionAudio() {
        val questionAudioUrl = mChoiceQuestionBean?.questionAudioUrl
        if (null != questionAudioUrl) {
            (activity as? ChildrenLessonAdvVideoActivity)?.let {
                it.convertUrl(questionAudioUrl)?.let {
                    mAudioView.startPlayer(ResourceModel(it))
                }
            }
        }
    }

    /**
     * Returns true when the number of selected points equals the number of choices; with no bean
     * it returns false and records nothing.
     */
    internal fun checkClickResult(point: AdvVideoTouchPoint?): Boolean {
        if (mChoiceQuestionBean == null) return false
        mSelectedAnswers.add(point!!)
        return mSelectedAnswers.size == mChoiceQuestionBean?.multipleChoices?.size
    }

    /**
     * A 200 ms press effect that shrinks both axes to 90% and back together.
     */
    private fun clickAnim(v: View?): Animator {
        val scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.9f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.9f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 200
        return animatorSet

    }

    private fun isClicked(point: AdvVideoTouchPoint): Boolean {
        return mSelectedAnswers.contains(point)
    }

    /**
     * Default mode draws a square with a side of 38% of the content height, centered on the preset
     * fraction. For example, with content 1000x600 and point (0.5, 0.5), the side is 228 and the
     * item sits at x 386, y 186. Otherwise size and center come from the scaled design values.
     */
    private fun addItemView() {
        val bean = mChoiceQuestionBean ?: return
        val multipleChoices = bean.multipleChoices ?: return
        for ((index, point) in multipleChoices.withIndex()) {
            val itemView = layoutInflater.inflate(R.layout.c3_item_video_multiple_choice, null)
            val imgUrl = point.imgUrl
            val choiceImg = itemView.findViewById<ImageView>(R.id.image)
            setImage(imgUrl, choiceImg)
            itemView.setOnClickListener(this)
            itemView.tag = point
            if (userDefaultSize) {
                var d = (contentView.height * (if (userDefaultSize) 0.38f else 0.31f))
                mPointDefaultArray?.let {
                    val item = it.getOrNull(index) ?: return@let
                    itemView.x = contentView.width * item.x - d * 0.5f
                    itemView.y = contentView.height * item.y - d * 0.5f
                }
                val dp = d.toInt()
                contentView.addView(itemView, ViewGroup.LayoutParams(dp, dp))
            } else {
                // This index matches multipleChoices because mPointArray was built from the same
                // list.
                val item = mPointArray?.get(index)
                var itemWidth = 0
                var itemHeight = 0
                if (item != null) {
                    itemWidth = getScaleProperty(item.width).toInt()
                    itemHeight = getScaleProperty(item.length).toInt()
                    itemView.x = getScaleProperty(item.x) - itemWidth / 2f
                    itemView.y = getScaleProperty(item.y) - itemHeight / 2f
                }
                // Without a point, the item is added at 0x0 size.
                contentView.addView(itemView, ViewGroup.LayoutParams(itemWidth, itemHeight))
            }
            mViewArray.add(itemView)
        }
    }

    /**
     * Does nothing until AudioView has created its player.
     */
    private fun removePlayerListener(vararg playerListener: Player.EventListener?) {
        if (mAudioView.player == null) return
        for (listener in playerListener) {
            listener?.let { mAudioView.player.removeListener(it) }
        }
    }

    /**
     * Does nothing until AudioView has created its player.
     */
    private fun addPlayerListener(vararg playerListener: Player.EventListener?) {
        if (mAudioView.player == null) return
        for (listener in playerListener) {
            listener?.let { mAudioView.player.addListener(it) }
        }
    }

    private fun setImage(url: String, imageView: ImageView) {
        // A 60dp rounded rectangle used as both placeholder and error image; an empty URL leaves
        // the image view untouched.
        val drawable = ImageUtils2.createRadiusDrawable(
            Color.parseColor("#00D7D7D7"), 0,
            PhoneUtils.dip2px(context, 60f), PhoneUtils.dip2px(context, 60f),
            PhoneUtils.dip2px(context, 6f).toFloat()
        )
        if (!TextUtils.isEmpty(url)) {
            activity?.let {
                Glide.with(it).load((activity as ChildrenLessonAdvVideoActivity).convertImg(url, mImageSize))
                    .centerInside().placeholder(drawable).error(drawable).into(imageView)
            }
        }

    }

    /**
     * A single choice with x or y equal to zero switches the whole question to preset layout; an
     * empty or missing list returns false.
     */
    private fun canDefaultSize(): Boolean {
        mChoiceQuestionBean?.multipleChoices?.let { answers ->
            for (point in answers) {
                if (point.x == 0f || point.y == 0f) return true
            }
        }
        return false
    }

    /**
     * Fits the design aspect ratio inside rootView. For example, with root 1080x1920 and design
     * 1000x600, widthVH = 1080/1000*600 = 648, which is within 1920, so the content is 1080x648.
     * Otherwise the height fills the root and the width comes from heightWH. bg receives the same
     * size.
     */
    private fun setRootView() {
        val layoutParams = contentView.layoutParams
        val contentLayoutParams = contentView.layoutParams
        val designWidth = mDesignWidth ?: 1
        val designHeight = mDesignHeight ?: 1
        val widthVH =
            rootView.width * 1f / designWidth * designHeight
        val heightWH =
            rootView.height * 1f / designHeight * designWidth
        if (widthVH <= rootView.height) {
            layoutParams.width = rootView.width
            layoutParams.height = widthVH.toInt()
        } else {
            layoutParams.height = rootView.height
            layoutParams.width = heightWH.toInt()

        }
        contentView.layoutParams = layoutParams
        contentLayoutParams.width = layoutParams.width
        contentLayoutParams.height = layoutParams.height
        bg.layoutParams = contentLayoutParams
    }

    /**
     * Adds a 140 px finger for each unselected choice, with its left edge 70 px right of the item
     * center and its top 70 px below it.
     */
    private fun showGuideFinger() {
        mViewArray.forEach { view ->
            val result = view.tag as? AdvVideoTouchPoint
            result?.also {
                if (mSelectedAnswers.contains(it).not()) {
                    val imageView = ImageView(activity)
                    imageView.setImageResource(R.drawable.c3_ic_adv_finger)
                    imageView.isClickable = false
                    imageView.isEnabled = false
                    mFingerViews[result.tag] = imageView
                    val layoutParams = RelativeLayout.LayoutParams(140, 140)
                    contentView.addView(imageView, layoutParams)
                    imageView.x = view.x + (view.width + layoutParams.width) * 0.5f
                    imageView.y = view.y + (view.height + layoutParams.height) * 0.5f
                    imageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.c3_finger))
                }
            }
        }
    }

    /**
     * Centers a 280 px mark on the tapped item and scales it from 0.4 to 1.2 about its own center
     * over 400 ms.
     */
    internal fun showRightAnswer(v: View?): Animation {
        val imageTag = ImageView(activity)
        imageTag.setImageResource(R.drawable.adv_video_choice_question_ps)
        val layoutParams = RelativeLayout.LayoutParams(280, 280)
        contentView.addView(imageTag, layoutParams)
        v?.let {
            imageTag.x = it.x + (it.width - layoutParams.width) * 0.5f
            imageTag.y = it.y + (it.height - layoutParams.height) * 0.5f
        }
        val animation = ScaleAnimation(
            0.4f, 1.2f, 0.4f, 1.2f, layoutParams.width / 2f,
            layoutParams.height / 2f
        )
        animation.duration = 400
        // The mark keeps pulsing until the overlay is hidden.
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = -1
        imageTag.startAnimation(animation)
        return animation
    }

    private fun stopGuideFinger(item: AdvVideoTouchPoint) {
        // Fades the hint out if one was shown for this choice; otherwise nothing happens.
        val view = mFingerViews[item.tag]
        view?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.c3_finger_out))
    }

    companion object {
        private const val TAG = "AdvVideo"
        private const val QUESTION_DATA = "questionData"
        private const val DESIGN_WIDTH = "design_width"
        private const val DESIGN_HEIGHT = "design_height"

        /**
         * Values are stored with putSerializable and read back with getString and getInt in
         * onCreateView.
         */
        fun newInstance(data: String, designWidth: Int, designHeight: Int) =
            CLAdvVideoPointTouchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(QUESTION_DATA, data)
                    putSerializable(DESIGN_WIDTH, designWidth)
                    putSerializable(DESIGN_HEIGHT, designHeight)
                }
            }

        /**
         * Preset centers as fractions of the content width and height.
         */
        private val POINTS_ARR1 = arrayOf(
            AdvVideoTouchPoint(0.500f, 0.500f)
        )

        private val POINTS_ARR2 = arrayOf(
            AdvVideoTouchPoint(0.310f, 0.500f),
            AdvVideoTouchPoint(0.690f, 0.500f)
        )

        private val POINTS_ARR3 = arrayOf(
            AdvVideoTouchPoint(0.220f, 0.500f),
            AdvVideoTouchPoint(0.500f, 0.500f),
            AdvVideoTouchPoint(0.790f, 0.500f)
        )

        private val POINTS_ARR4 = arrayOf(
            AdvVideoTouchPoint(0.360f, 0.280f),
            AdvVideoTouchPoint(0.630f, 0.280f),
            AdvVideoTouchPoint(0.360f, 0.700f),
            AdvVideoTouchPoint(0.630f, 0.700f)
        )
        private val POINTS_ARR5 = arrayOf(
            AdvVideoTouchPoint(0.370f, 0.280f),
            AdvVideoTouchPoint(0.630f, 0.280f),
            AdvVideoTouchPoint(0.220f, 0.700f),
            AdvVideoTouchPoint(0.500f, 0.700f),
            AdvVideoTouchPoint(0.790f, 0.700f)
        )
        private val POINTS_ARR6 = arrayOf(
            AdvVideoTouchPoint(0.220f, 0.280f),
            AdvVideoTouchPoint(0.500f, 0.280f),
            AdvVideoTouchPoint(0.790f, 0.280f),
            AdvVideoTouchPoint(0.220f, 0.700f),
            AdvVideoTouchPoint(0.500f, 0.700f),
            AdvVideoTouchPoint(0.790f, 0.700f)
        )

        /**
         * step starts at 3 and grows by 3 each visible tick, so multiples of 9 (9, 18, 27…) ask
         * the host to show its rabbit and then replay the question audio if still visible; finger
         * hints appear only at 18. The weak reference lets the fragment be collected, after which
         * ticks do nothing.
         */
        private class RepeatGuideRunnable(fragment: CLAdvVideoPointTouchFragment) : Runnable {
            private var step = 3
            private var fragmentRef: WeakReference<CLAdvVideoPointTouchFragment>? = WeakReference(fragment)

            override fun run() {
                fragmentRef?.get()?.also {
                    if (it.isVisible) {
                        if (step > 0) {

                            if (step % 9 == 0) {
                                (it.activity as? ChildrenLessonAdvVideoActivity)?.showRabbit {
                                    if (it.isVisible && this@RepeatGuideRunnable.step >= 9) {
                                        it.playQuestionAudio()
                                    }
                                }
                                if (step == 18) it.showGuideFinger()
                            }

                        }
                        // Re-posting happens only while visible, so a hidden fragment ends the
                        // loop until onStart posts it again.
                        it.runGuide()
                        step += 3
                    }
                }
            }
        }
    }
}
