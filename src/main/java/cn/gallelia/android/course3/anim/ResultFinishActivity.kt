/*
 * Runs the lesson-completion reward screen: it reads the launch extras, loads the lesson
 * achievement first when a compose poster lacks one, then builds the ResultFinishAnim and plays
 * either the full gift animation or, on replay, an opened cap. Each component-progress result
 * triggers receiveReward, and the reward result plays the cap-opening animation with the carrot
 * totals. It then either shows the buttons or schedules an automatic share after 3600 ms. mReplay,
 * isOpened and mHandler are shared by the click handler, the LiveData observers and
 * onActivityResult, and together they decide whether a gift tap, toast or auto-share still
 * happens.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.C3ShareCompose
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.CoursePosterInfo
import cn.gallelia.android.course3.model.bean.CoursePosterType
import cn.gallelia.android.course3.model.bean.LessonAchievement
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.C3ShareActivity
import cn.gallelia.android.course3.ui.ChildrenLessonListActivity
import cn.gallelia.android.course3.ui.LeoLessonListActivity
import cn.gallelia.android.course3.viewmodel.C3ShareBean
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.framework.model.Course3Song
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.utils.ToastUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.android.synthetic.main.c3_anim_result_finish.*

class ResultFinishActivity : BaseActivity(), View.OnClickListener {
    // Main-looper handler that holds only the delayed auto-share; its callbacks are cleared when
    // the non-replay animation starts, when a reward arrives and in onDestroy, so a stale share
    // cannot fire after the screen closes.
    private var mHandler = Handler(Looper.getMainLooper())

    // -1 marks an id missing from the intent; onCreate reports the award anchor only when both
    // course and lesson ids are set.
    private var mLessonId: Long = -1
    private var mCourseId: Long = -1
    private var mComponentId: Long = -1
    // True when the reward was already claimed, either from the extra or after a successful return
    // in onActivityResult; it blocks gift taps and skips the auto-share.
    private var mReplay: Boolean = false
    private lateinit var mLesson3VM: Lesson3ViewModel
    private var mPoster: CoursePosterInfo? = null
    private var mAchievement: LessonAchievement? = null

    private var mCourseSong: Course3Song? = null
    private var mComponentType: Int = 0
    private var mAnim: ResultFinishAnim? = null
    private var mLessonProgress: ComponentProgress? = null
    private val mSoundPoolHelper = SoundPlayer()
    // Nullable Boolean compared with == true / == false; it becomes true on the first reward
    // result and then suppresses further gift requests and the zero-points toast.
    private var isOpened: Boolean? = false

    override fun getLayout(): Int {
        return R.layout.c3_anim_result_finish
    }

    // Must run before any use of the lateinit mLesson3VM. Missing extras give ids of -1
    // (componentId 0), replay false and a null poster; the as? cast yields null for anything that
    // is not a LessonAchievement.
    private fun getExtra() {
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        mLessonId = intent.getLongExtra("lessonId", -1)
        mCourseId = intent.getLongExtra("courseId", -1)
        mReplay = intent.getBooleanExtra("replay", false)
        mComponentType = intent.getIntExtra("componentType", 0)
        mComponentId = intent.getLongExtra("componentId", 0)
        mPoster = intent.getParcelableExtra("poster")
        mAchievement = intent.getSerializableExtra("achievement") as? LessonAchievement
    }

    // A null poster counts as type 0. Example: a COMPOSE poster with no achievement passed in
    // gives true, so onCreate shows loading and fetches it; any other case gives false and
    // setUpData runs at once.
    private fun isLoadAchievement(): Boolean {
        return (mPoster?.posterType ?: 0) == CoursePosterType.COMPOSE_POSTER.type && mAchievement == null
    }

    // Stays false until the getCourseSongList callback sets mCourseSong, so the music button does
    // nothing before then.
    private fun isMusicNotEmpty(): Boolean {
        return mCourseSong?.isNotEmpty() ?: false
    }

    // Returns null for a missing or NULL-type poster, which makes showShare a no-op. The last
    // constructor flag is true for every non-ORIGIN poster. Compose data is attached only for
    // compose posters that have an achievement; the timestamp falls back to 0 while progress is
    // not loaded.
    private fun buildShareBean(): C3ShareBean? {
        val poster = mPoster
        if (poster == null || poster.posterType == CoursePosterType.NULL.type) {
            return null
        }
        val headerPic = poster.posterUrl
        val share: C3ShareBean?
        val pointOn = mLesson3VM.checkInHasPoints()

        share = C3ShareBean(headerPic, mCourseId, mLessonId, 0, "完课打卡图", pointOn, null, poster.posterType != CoursePosterType.ORIGIN_POSTER.type)
        if (poster.posterType == CoursePosterType.COMPOSE_POSTER.type) {
            if (mAchievement != null) {
                share.composeBean = C3ShareCompose.buildCompose(mAchievement!!, null, poster.words,
                        poster.sentences, poster.courseName, poster.lessonName, poster.unitName, mLessonProgress?.lessonPrimaryDetail?.createTime
                        ?: 0)
            }
        }
        return share
    }


    // Reached either directly from onCreate or from the achievement observer. The animation is
    // built inside rabbit.post so the views have been laid out. Both branches end by requesting
    // progress, which starts the progress → receiveReward → reward-observer chain.
    private fun setUpData() {
        showContent()
        mLesson3VM.getCourseSongList(mCourseId, mLessonId) {
            mCourseSong = it
        }
        rabbit.post {
            mAnim = ResultFinishAnim(anim_root, mSoundPoolHelper)
            if (mReplay) {
                showButton()
                mAnim?.openCap()?.start()
                // Hides the five carrots 50 ms after the cap-opening animation starts.
                gift_cap.postDelayed({
                    carrot5.visibility = View.GONE
                    carrot4.visibility = View.GONE
                    carrot3.visibility = View.GONE
                    carrot2.visibility = View.GONE
                    carrot1.visibility = View.GONE
                }, 50)

                ToastUtil.showShortToast(this, "您已经领取过礼盒了")
            } else {
                mAnim?.start()
                mHandler.removeCallbacksAndMessages(null)
            }
            mLesson3VM.getComponentProgress(mLessonId)
        }

    }


    private fun setUpView() {
        ivBack.setOnClickListener(this)
        gift.setOnClickListener(this)
        gift_cap.setOnClickListener(this)
        home.setOnClickListener(this)
        music.setOnClickListener(this)
        share.setOnClickListener(this)

        // Decodes the background at anim_root's current size with RGB_565, which uses half the
        // bytes per pixel of ARGB_8888.
        Glide.with(this)
                .load(R.drawable.c3_bg_result_finish)
                .override(anim_root.width, anim_root.height)
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        anim_root.background = resource
                    }
                })
    }

    private fun showButton() {
        musicLayout.visibility = View.VISIBLE
        homeLayout.visibility = View.VISIBLE
        // The share button appears only for a non-NULL poster type; a null poster falls back to
        // type 0 here.
        if ((mPoster?.posterType ?: 0) != CoursePosterType.NULL.type) {
            shareLayout.visibility = View.VISIBLE
        }
    }

    // First places the counter and carrot just past the right edge (root width + own width + 20
    // px). They slide in to half the counter width left of their layout position, then "+n" rises
    // by its own height over 2 s. Both finally slide to half a width right of their layout
    // position and are hidden.
    private fun showCountAdd() {
        total_count.x = (anim_root.width + total_count.width + 20).toFloat()
        target_carrot.x = (anim_root.width + target_carrot.width + 20).toFloat()
        val carrotMoveEnd = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                total_count.visibility = View.INVISIBLE
                target_carrot.visibility = View.INVISIBLE
            }
        }

        val flyTextMoveEnd = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                fly_count.visibility = View.INVISIBLE
                total_count.animate().translationX(total_count.width.toFloat() / 2).start()
                target_carrot.animate().translationX(total_count.width.toFloat() / 2).setListener(carrotMoveEnd).start()
            }
        }
        val countMoveEnd = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                fly_count.visibility = View.VISIBLE
                // Starts the flying text at the counter's horizontal midpoint and top edge.
                fly_count.x = total_count.x + total_count.width / 2
                fly_count.y = total_count.y
                fly_count.animate().translationY(-fly_count.height.toFloat()).setDuration(2000).setListener(flyTextMoveEnd).start()
            }

            override fun onAnimationStart(animation: Animator?) {
                total_count.visibility = View.VISIBLE
                target_carrot.visibility = View.VISIBLE
            }
        }

        total_count.animate().translationX(-total_count.width.toFloat() / 2).start()
        target_carrot.animate().translationX(-total_count.width / 2.toFloat()).setListener(countMoveEnd).start()
    }

    // Passes carrot3's current position so the share screen gets a starting point.
    private fun showShare() {
        val bean = buildShareBean()
        bean?.let {
            C3ShareActivity.enter(this, it, mReplay, PointF(carrot3.x, carrot3.y))
        }
    }

    // Only request code 1002 with RESULT_OK counts. It marks the reward as claimed and refreshes
    // progress. The count animation runs only when both values are positive, e.g. addCount=5 and
    // totalCount=30 show "30" and "+5".
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            data ?: return
            mReplay = true
            //获取最新的完成进度数据
            mLesson3VM.getComponentProgress(mLessonId)
            showButton()
            val add = data.getIntExtra("addCount", 0)
            val totalCount = data.getIntExtra("totalCount", 0)
            if (add > 0 && totalCount > 0) {
                total_count.text = totalCount.toString()
                fly_count.text = "+$add"
                showCountAdd()
            }
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.ivBack -> {
                AppAnchors.course3awardButtonClick(mCourseId.toString(), mLessonId.toString(),
                        "返回")
                finish()
            }
            // Gift and cap share one handler. It is ignored once opened or on replay; otherwise it
            // requests progress, which leads to receiveReward.
            R.id.gift, R.id.gift_cap -> {
                if (isOpened == true || mReplay) {
                    return
                }
                mLesson3VM.getComponentProgress(mLessonId)
            }
            R.id.home -> {
                AppAnchors.course3awardButtonClick(mCourseId.toString(), mLessonId.toString(),
                        "上课")
                finish()
                // Besides this screen, the home button also closes both lesson-list screens
                // through their static finishers.
                ChildrenLessonListActivity.finishActivity()
                LeoLessonListActivity.finishActivity()
            }
            R.id.music -> {
                AppAnchors.course3awardButtonClick(mCourseId.toString(), mLessonId.toString(),
                        "磨耳朵")
                if (isMusicNotEmpty()) {
                    mLesson3VM.startGridingEar(mCourseId, mLessonId, this)
                    // Finishes 100 ms after starting the ear-training flow; Handler() binds to the
                    // calling (main) thread's looper.
                    Handler().postDelayed({ finish() }, 100)
                }
            }
            R.id.share -> {
                //分享
                AppAnchors.course3awardButtonClick(mCourseId.toString(), mLessonId.toString(),
                        "打卡")

                showShare()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveHelper.applyImmersive(this)

        // Extras are read before any view or ViewModel use, and all observers are registered
        // before the first request is issued.
        getExtra()
        setUpView()
        // Every progress result, whether from setUpData, a gift tap or onActivityResult, triggers
        // a reward request.
        mLesson3VM.mProgress.observe(this, Observer {
            mLessonProgress = it
            mLesson3VM.receiveReward(mLessonId)
        })
        mLesson3VM.mReceiveReward.observe(this, Observer {
            // The zero-points toast shows only for the first result of a non-replay session.
            if (!mReplay && isOpened == false && it.point == 0) {
                ToastUtil.showShortToast(this, "没有新增胡萝卜")
            }
            isOpened = true
            it?.let {
                mAnim?.startOpenCapAnimation(it.totalPoint, it.point, it.rewardMessage)
                mHandler.removeCallbacksAndMessages(null)
                // A NULL poster or a replay shows the buttons at once; otherwise the share opens
                // automatically after 3600 ms unless the handler is cleared first.
                if (mPoster?.posterType == CoursePosterType.NULL.type || mReplay) {
                    showButton()
                } else {
                    mHandler.postDelayed({
                        AppAnchors.course3awardButtonClick(mCourseId.toString(), mLessonId.toString(), "自动打卡")
                        showShare()
                    }, 3600)
                }
            }
        })
        // This is the path taken when isLoadAchievement was true: the loaded achievement is stored
        // before setUpData builds the animation.
        mLesson3VM.mLessonAchievement.observe(this, Observer {
            this.mAchievement = it
            setUpData()
        })
        mLesson3VM.mError.observe(this, Observer {
            ToastUtil.showShortToast(this, it.message)
        })
        if (isLoadAchievement()) {
            showLoading()
            mLesson3VM.getLessonAchievement(this, mLessonId)
        } else {
            setUpData()
        }
        if (mCourseId != -1L && mLessonId != -1L) {
            AppAnchors.course3award(mCourseId.toString(), mLessonId.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mLesson3VM.mLessonAchievement.removeObservers(this)
        mLesson3VM.mProgress.removeObservers(this)
        mLesson3VM.mReceiveReward.removeObservers(this)
        mLesson3VM.mError.removeObservers(this)
        // Releases the animation's sound player reference and this activity's own instance.
        mAnim?.soundPoolHelper?.release()
        mSoundPoolHelper.release()
    }

    companion object {


        /**
         * componentType and componentId are not put into the intent, so getExtra reads them as 0;
         * the achievement defaults to null, which may trigger a fetch for compose posters.
         */
        fun enter(context: Context, lessonId: Long, courseId: Long, replay: Boolean, poster: CoursePosterInfo, achievement: LessonAchievement? = null) {
            var intent = Intent()
            intent.setClass(context, ResultFinishActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("courseId", courseId)
            intent.putExtra("replay", replay)
            intent.putExtra("poster", poster)
            intent.putExtra("achievement", achievement)
            context.startActivity(intent)
        }
    }
}
