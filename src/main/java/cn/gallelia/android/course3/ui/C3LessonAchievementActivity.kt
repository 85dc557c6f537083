/*
 * Shows the lesson-completion screen: it reads the lesson, replay flag and poster from the
 * launching intent, asks Lesson3ViewModel for the achievement and component progress, and plays a
 * chain of animations once the data arrives. The award board scales in on a fixed delay while
 * loading runs; the achievement observer then fills the counters and tags and, after the board has
 * finished, runs day counter, speak counter, tag checkmarks and finally the gift or report button
 * in sequence. isBoardShow, abilityCount, replay and mMidtermlist are shared between these
 * callbacks and the click handler. Tapping gift or report opens the next screen and finishes this
 * one.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.ResultFinishActivity
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.android.course3.model.bean.MidtermReport
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.utils.FaceTimeMuxHelper
import cn.gallelia.android.course3.viewmodel.CrashChecker
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.share.ShareEventBus
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import app.logging.Logger

import kotlinx.android.synthetic.main.c3_activity_achievement.*

/**
 * 课程达成页面
 */
class C3LessonAchievementActivity : BaseActivity(), View.OnClickListener {

    companion object {

        const val TAG = "C3Achievement"

        /**
         * Intent extra keys: EXTRA_LESSON3 carries a Serializable Lesson3, REPLAY a Boolean and
         * POSTER a Parcelable CoursePosterInfo, matching how onCreate and mLesson3 read them back.
         */
        const val EXTRA_LESSON3 = "Lesson3"

        const val REPLAY = "replay"

        const val POSTER = "poster"

        /**
         * Lessons for which FaceTimeMuxHelper reports a mux element go to C3MuxResultActivity with
         * the same arguments, so this screen only opens for the other lessons.
         */
        fun enter(activity: Activity, lesson: Lesson3, replay: Boolean, posterInfo: CoursePosterInfo?) {
            if (FaceTimeMuxHelper.hasMuxElement(lesson.id)) {
                C3MuxResultActivity.enter(activity, lesson, replay, posterInfo)
            } else {
                Intent().let {
                    it.setClass(activity, C3LessonAchievementActivity::class.java)
                    it.putExtra(EXTRA_LESSON3, lesson)
                    it.putExtra(REPLAY, replay)
                    activity.startActivity(it.putExtra(POSTER, posterInfo))
                }
            }
        }
    }

    // Scoped to this activity, so the same view model instance serves observe(), removeObserver()
    // and the click handler.
    private val mLesson3VM: Lesson3ViewModel by lazy {
        ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
    }

    private val mSoundPoolHelper = SoundPlayer()

    // Only used when the gift is tapped; if it is null, the reward screen is skipped but the
    // activity still finishes.
    private var mPoster: CoursePosterInfo? = null
    private var mAchievement: LessonAchievement? = null

    // Filled from the progress observer with exam report components; the report click reads its
    // first entry for lessons of type 2.
    val mMidtermlist = ArrayList<Any>()

    // Each counter gets the real total in the new view and total minus one in the old view, so the
    // flip in showCount looks like a one-step increase, e.g. totalLearnDays 5 shows 4 and then
    // flips to 5. A total of 0 leaves both views at their layout text.
    private fun initData(lessonAchievement: LessonAchievement) {
        if (lessonAchievement.totalLearnDays > 0) {
            dayCountNew.text = lessonAchievement.totalLearnDays.toString()
            dayCount.text = (lessonAchievement.totalLearnDays - 1).toString()
        }

        if (lessonAchievement.totalReadVoiceCount > 0) {
            speakCountNew.text = lessonAchievement.totalReadVoiceCount.toString()
            speakCount.text = (lessonAchievement.totalReadVoiceCount - 1).toString()
        }
        // Only the first four tags get a label; abilityCount still ends at the list size, which
        // tells showAbility how many checkmarks to animate.
        lessonAchievement.lessonTags?.let {
            it.forEachIndexed { index, item ->
                when (index) {
                    0 -> {
                        ability1.text = item
                        ability1.visibility = View.VISIBLE
                    }
                    1 -> {
                        ability2.text = item
                        ability2.visibility = View.VISIBLE
                    }
                    2 -> {
                        ability3.text = item
                        ability3.visibility = View.VISIBLE
                    }
                    3 -> {
                        ability4.text = item
                        ability4.visibility = View.VISIBLE
                    }
                }
                abilityCount = index + 1
            }
        }
    }

    // Set by showBoard when the board animation ends; observe() uses it to decide whether to wait
    // before starting the counters.
    private var isBoardShow = false
    private var abilityCount = 0

    // When the extra is missing or has the wrong type, an empty Lesson3 is returned and finish()
    // is requested, so callers never get null but may be working with default fields.
    protected val mLesson3: Lesson3 by lazy {
        (intent?.getSerializableExtra(EXTRA_LESSON3) as? Lesson3) ?: run {
            Lesson3().also {
                Logger.error("[Component]", "lesson3 is null!")
                finish()
            }
        }
    }

    private var replay = false

    private fun loadingAnim() {
        loading.setImageResource(R.drawable.anim_c3_lesson_loading)
        if (loading.drawable is AnimationDrawable) {
            (loading.drawable as AnimationDrawable).start()
        }
    }

    // Clears the image after stopping so the frame animation does not keep its drawable; the null
    // check covers calls after the view is gone.
    private fun rabbitStop() {
        if (rabbit != null && rabbit.drawable is AnimationDrawable) {
            (rabbit.drawable as AnimationDrawable).stop()
            rabbit.setImageResource(0)
        }
    }

    // Called from onDestroy before super so no achievement or error callback runs into torn-down
    // views.
    private fun removeObserver() {
        mLesson3VM.mLessonAchievement.removeObservers(this)
        mLesson3VM.mError.removeObservers(this)
    }

    // Non-Leo mode wires the gift button, which shows as already open on replay; Leo mode wires
    // the report button instead and relabels it for lesson type 2.
    private fun setView() {
        ivBack.setOnClickListener(this)
        if (!LeoLessonListActivity.isLeo()) {
            gift.setOnClickListener(this)
            if (replay) {
                gift.setImageResource(R.drawable.c3_ic_gift_open)
            }
        } else {
            report.setOnClickListener(this)
            if (mLesson3.lessonType == 2) {
                report.text = "学习周报"
            }
        }
    }

    // Recursive chain: each checkmark fades in and slides from -20 px over 300 ms, and its end
    // listener starts the next index. When index reaches count the callback runs, so a count of 0
    // calls it at once and 3 tags take about 900 ms.
    fun showAbility(index: Int, count: Int, callback: () -> Unit) {
        if (index == count) {
            callback()
            return
        }
        // Indexes past 3 fall back to the first checkmark view.
        val view = when (index) {
            0 -> {
                ability1Right
            }
            1 -> {
                ability2Right
            }
            2 -> {
                ability3Right
            }
            3 -> {
                ability4Right
            }
            else -> ability1Right
        }
        val animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val animatorMoveX = ObjectAnimator.ofFloat(view, "translationX", -20f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                mSoundPoolHelper.play(applicationContext, "audio/c3_lesson_achievement_right.mp3")
            }

            override fun onAnimationEnd(animation: Animator?) {
                showAbility(index + 1, count, callback)
            }
        })
        animatorSet.playTogether(animatorAlpha, animatorMoveX)
        animatorSet.duration = 300
        animatorSet.start()
    }

    // Scales the award board from 60% to full size and fades it in, starting after 1000 ms and
    // lasting 500 ms, so it finishes 1500 ms after onCreate.
    private fun showBoard() {
        val animatorAlpha = ObjectAnimator.ofFloat(award, "alpha", 0f, 1f)
        val animatorSx = ObjectAnimator.ofFloat(award, "scaleX", 0.6f, 1f)
        val animatorSy = ObjectAnimator.ofFloat(award, "scaleY", 0.6f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                award.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                isBoardShow = true
            }
        })
        animatorSet.playTogether(animatorSx, animatorSy, animatorAlpha)
        animatorSet.duration = 500
        animatorSet.startDelay = 1000
        animatorSet.start()
    }

    // Fades in showView while sliding it down 22 px and squashes hideView to zero height, calling
    // the callback when the 400 ms set ends.
    fun showCount(showView: View, hideView: View, callback: () -> Unit) {
        val animatorAlpha = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f)
        val animatorMoveY = ObjectAnimator.ofFloat(showView, "translationY", -22f, 0f)
        val animatorHideAlpha = ObjectAnimator.ofFloat(hideView, "alpha", 1f, 0f)
        val animatorHideSy = ObjectAnimator.ofFloat(hideView, "scaleY", 1f, 0f)
        // Putting the pivot at the bottom makes the old value collapse downward instead of toward
        // its centre.
        hideView.pivotY = hideView.height.toFloat()
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                mSoundPoolHelper.play(applicationContext, "audio/c3_lesson_achievement_flip.mp3")
            }

            override fun onAnimationEnd(animation: Animator?) {
                callback()
            }
        })
        animatorSet.playTogether(animatorAlpha, animatorMoveY, animatorHideAlpha, animatorHideSy)
        animatorSet.duration = 400
        animatorSet.start()
    }

    // In non-Leo mode the gift pops from zero scale in 500 ms and then wobbles through -10, 0, 10
    // and 0 degrees for another 500 ms; in Leo mode it is hidden and the report button shown
    // instead.
    fun showGift() {
        if (gift == null) return
        if (!LeoLessonListActivity.isLeo()) {
            val animatorSx = ObjectAnimator.ofFloat(gift, "scaleX", 0f, 1f)
            val animatorSy = ObjectAnimator.ofFloat(gift, "scaleY", 0f, 1f)
            val animatorRotate = ObjectAnimator.ofFloat(gift, "rotation", -10f, 0f, 10f, 0f)
            animatorRotate.duration = 500
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorSx, animatorSy)
            animatorSet.duration = 500
            val animatorSetRotate = AnimatorSet()
            animatorSetRotate.playSequentially(animatorSet, animatorRotate)
            animatorSetRotate.start()
        } else {
            gift.visibility = View.GONE
            report.visibility = View.VISIBLE
        }
    }

    // Swaps the loading area for content, then runs the sequence: day counter, speak counter, tag
    // checkmarks, optional rabbit tip, gift.
    private fun startAnim() {
        loadingContent.visibility = View.INVISIBLE
        content.visibility = View.VISIBLE
        stopLoadingAnim()

        showCount(dayCountNew, dayCount) {
            showCount(speakCountNew, speakCount) {
                showAbility(0, abilityCount) {
                    // The rabbit voice tip only plays the first time in non-Leo mode, not on
                    // replay.
                    if (!LeoLessonListActivity.isLeo() && !replay) {
                        giftAudioTips()
                    }
                    showGift()
                }
            }
        }
    }

    private fun stopLoadingAnim() {
        if (loading != null && loading.drawable is AnimationDrawable) {
            (loading.drawable as AnimationDrawable).stop()
            loading.setImageResource(0)
        }
    }

    override fun getLayout() = R.layout.c3_activity_achievement

    // The rabbit appears with the talking image and the gift prompt sound, then after 5000 ms its
    // animation is stopped and it is hidden; the null checks cover the view being gone by then.
    fun giftAudioTips() {
        if (rabbit == null) return
        rabbit.setImageResource(R.drawable.c3_ic_rabbit_talk)
        C3Animator.rabbitAppear(rabbit).start()
        mSoundPoolHelper.play(applicationContext, "audio/c3_result_finish_gift.mp3")

        rabbit?.postDelayed({
            if (rabbit != null) {
                rabbitStop()
                C3Animator.rabbitHide(rabbit).start()
            }
        }, 5000)
    }

    // Observers are registered before the two requests are issued so the first results are
    // delivered to them.
    fun observe() {
        mLesson3VM.mLessonAchievement.observe(this, Observer<LessonAchievement> { lessonAchievement ->
            mAchievement = lessonAchievement
            initData(lessonAchievement)
            // If the board has already finished the counters start at once; otherwise waiting 1500
            // ms matches the board's 1000 ms delay plus 500 ms duration.
            val duration = if (isBoardShow) 0L else 1500L
            award.postDelayed({ startAnim() }, duration)
        })

        // On error the toast appears only for online lessons with a non-empty message; in every
        // case the error view is shown and the gift or report button still appears so the user can
        // continue.
        mLesson3VM.mError.observe(this, Observer {
            if (!mLesson3.isOffline) {
                if (!it.message.isNullOrEmpty()) ToastUtil.showShortToast(this@C3LessonAchievementActivity, it.message)
            }
            error.visibility = View.VISIBLE
            loadingContent.visibility = View.INVISIBLE
            showGift()
        })

        // Each progress emission appends the exam report components picked for this lesson and
        // passes the list with the progress to updateExamReportStatus.
        mLesson3VM.mProgress.observe(this, Observer { progress ->
            mMidtermlist.addAll(mLesson3VM.pickExamReportComponent(mLesson3))
            mLesson3VM.updateExamReportStatus(mMidtermlist, progress)
        })

        mLesson3VM.getLessonAchievement(this, mLesson3.id, mLesson3.isOffline)
        mLesson3VM.getComponentProgress(mLesson3.id)
    }

    override fun onBackPressed() {
        finish()
    }

    // Both gift and report finish this screen after starting the next one; back simply finishes.
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.ivBack -> onBackPressed()
            R.id.gift -> {
                mPoster?.let {
                    ResultFinishActivity.enter(this, mLesson3.id, mLesson3.courseId, replay, it, mAchievement)
                }
                finish()
            }
            R.id.report -> {
                if (!LeoLessonListActivity.isLeo()) {
                    LeoLessonListActivity.gotoReport(this, mLesson3.courseId, mLesson3.id)
                } else if (mLesson3.lessonType == 2 && mMidtermlist.size > 0) {
                    if (mMidtermlist[0] is MidtermReport) {
                        LeoLessonListActivity.gotoTestReport(this, (mMidtermlist[0] as MidtermReport).componentId)
                    }
                } else {
                    LeoLessonListActivity.gotoReport(this, mLesson3.courseId, mLesson3.id)
                }
                finish()
            }
        }
    }

    // Order matters: intent flags are read before setView uses replay, observers start before the
    // loading and board animations, and the completion anchor and CrashChecker cleanup run once
    // per creation.
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent()
        replay = intent.getBooleanExtra(REPLAY, false)
        mPoster = intent.getParcelableExtra(POSTER)
        observe()

        setView()
        loadingAnim()
        showBoard()

        // The background is decoded in RGB_565 and sized to the bg view's current dimensions to
        // reduce memory use.
        Glide.with(this)
                .load(R.drawable.c3_bg_achievement)
                .override(bg.width, bg.height)
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(bg)

        // The award background keeps a 1308:789 proportion at 270 dp tall, so the width is 1308 *
        // awardHeight / 789 truncated to an int, e.g. a height of 810 px gives 1342 px.
        val awardHeight = PhoneUtils.dip2px(this, 270f)
        Glide.with(this)
                .load(R.drawable.c3_bg_achievement_award)
                .override((1308 * awardHeight / 789f).toInt(), awardHeight)
                .format(DecodeFormat.PREFER_RGB_565).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                award.background = resource
            }
        })

        AppAnchors.course3Complete("${mLesson3.courseId}", "${mLesson3.id}")

        CrashChecker.deleteAllRecorder()
    }

    // Observers are removed and the sound player released before super.onDestroy.
    override fun onDestroy() {
        removeObserver()
        mSoundPoolHelper.release()
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        ShareEventBus.getInstance().register(this)
    }

    // Immersive mode is applied again on every resume.
    override fun onResume() {
        super.onResume()
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
    }

    // Event bus registration is tied to the visible period, paired with unregister in onStop.
    override fun onStart() {
        super.onStart()
        ShareEventBus.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        ShareEventBus.getInstance().unregister(this)
    }
}
