/*
 * Shows a short transition screen before a lesson component, then opens that component. onCreate
 * reads the lesson and indices from the intent, then tints and titles the screen for the module.
 * After 200 ms it plays a Lottie animation chosen from the module's specialEffect, along with the
 * module name audio. After 3500 ms it starts the activity matching the component type and
 * finishes. mPaused is set in onPause and cleared in onResume, and both delayed callbacks check
 * it, while mAudioView follows the activity lifecycle callbacks.
 */
package cn.gallelia.android.course3.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.ViewModelProviders

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Module
import cn.gallelia.android.course3.ui.ChildrenLessonAdvVideoActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeEntryActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFaceTimeMuxActivity
import cn.gallelia.android.course3.ui.ChildrenLessonFollowUpActivity
import cn.gallelia.android.course3.ui.ChildrenLessonGameActivity
import cn.gallelia.android.course3.ui.ChildrenLessonMidtermActivity
import cn.gallelia.android.course3.ui.ChildrenLessonPictureBookActivity
import cn.gallelia.android.course3.ui.ChildrenLessonVideoActivity
import cn.gallelia.android.course3.ui.scratch.ChildrenLessonScratchActivity
import cn.gallelia.android.course3.viewmodel.Lesson3ViewModel
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

import app.logging.Logger

import kotlinx.android.synthetic.main.c3_anim_ready_go.*

/**
 * Readygo 的过渡动画
 */
class ReadyGoActivity : BaseActivity() {
    // -1 means the extra was absent; enterComponent then logs and finishes without launching
    // anything.
    private var mModelIndex = -1
    private var mComponentIndex = -1
    private lateinit var mLesson3: Lesson3
    private var mCourseId: Long = -1
    private var mLessonId: Long = -1
    // Stays -1 if getExtra returns early, so no branch in enterComponent matches and the screen
    // just finishes.
    private var mComponentType = -1
    // Must be set by getDelayTime before the second postDelayed reads it in onCreate.
    private var mPostDelayTime: Long = -1
    private var mPaused = false
    private lateinit var mAudioView: AudioView

    /// animation
    private var mModuleType = 1
    private lateinit var mLesson3VM: Lesson3ViewModel

    // Stays empty when the module has no name audio, and playAudio then skips playback.
    private var mModuleAudioURL: String = ""

    override fun getLayout(): Int {
        return R.layout.c3_anim_ready_go
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveHelper.applyImmersive(this)
        getExtra()
        setUpView()
        showContent()
        getDelayTime()
        // This runs once and is never retried, so a pause inside the first 200 ms loses both the
        // animation and the audio.
        Handler().postDelayed({
            if (!mPaused) {
                playAnim()
                playAudio()
            }
        }, 200)
        // On a phone that is paused at 3500 ms the launch is skipped and not rescheduled. On a pad
        // it goes ahead regardless.
        Handler().postDelayed({
            if (!mPaused || PhoneUtils.isPad(this)) {
                enterComponent()
            }
        }, mPostDelayTime)
    }

    private fun enterComponent() {
        if (mModelIndex == -1 || mComponentIndex == -1) {
            Logger.error(TAG, "ReadyGo enterComponent 跳转错误: $mCourseId,$mLessonId,$mModelIndex,$mComponentIndex")
            finish()
            return
        }
        // Component types 2, 3 and 6, or any other unlisted value, launch nothing.
        when (mComponentType) {
            // 视频
            1 -> ChildrenLessonVideoActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
            // 游戏
            4 -> ChildrenLessonGameActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
            // 跟读
            5 -> ChildrenLessonFollowUpActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)

            7 -> ChildrenLessonPictureBookActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)

            //小测试
            8 -> ChildrenLessonMidtermActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)

            // Type 9 is split again by getAdvVideoType; a result outside 0 to 2 launches nothing.
            9 ->
                //视频
                when (Lesson3ViewModel.getAdvVideoType(mLesson3, mModelIndex, mComponentIndex)) {
                    0 -> ChildrenLessonAdvVideoActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
                    1 -> ChildrenLessonFaceTimeEntryActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
                    2 -> ChildrenLessonFaceTimeMuxActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
                }
            // 涂鸦
            10 -> ChildrenLessonScratchActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)

        }
        // Finishing removes this screen from the back stack, so going back from the component
        // skips the transition.
        finish()
    }

    private fun getDelayTime() {
        mPostDelayTime = 3500
    }

    // The cast fails if the Lesson3 extra is missing. Intents built by enter always carry it under
    // this key.
    private fun getExtra() {
        mLesson3VM = ViewModelProviders.of(this).get(Lesson3ViewModel::class.java)
        mModelIndex = intent.getIntExtra("modelIndex", -1)
        mComponentIndex = intent.getIntExtra("componentIndex", -1)
        mLesson3 = intent.getSerializableExtra("Lesson3") as Lesson3
        mCourseId = mLesson3.courseId
        mLessonId = mLesson3.id
        if (mModelIndex == -1) {
            return
        }
        // An index outside primaryModules throws here, as does one outside lessonComponents below.
        val lesson3Module: Lesson3Module = mLesson3.primaryModules[mModelIndex]
        // Uses moduleEnName when it is non-empty, otherwise moduleName.
        moduleTitle.text = if (lesson3Module.moduleEnName.isNullOrEmpty()) lesson3Module.moduleName else lesson3Module.moduleEnName
        // The remainder selects an asset folder: specialEffect 9 gives module2, and 7 gives 0,
        // which maps to module1. A negative value such as -3 gives -3, so playAnim skips the
        // animation.
        mModuleType = lesson3Module.specialEffect % 7
        if (mModuleType == 0) mModuleType = 1
        mModuleAudioURL = lesson3Module.nameAudioUrl ?: ""
        val lesson3Component = lesson3Module.lessonComponents[mComponentIndex]
        // An empty component name is treated as a configuration error. The screen shows a toast
        // and finishes, leaving mComponentType at -1.
        if (lesson3Component.component.isNullOrEmpty()) {
            ToastUtil.showLongToast(this, "课程${mLesson3.id}配置有误")
            finish()
            return
        }
        mComponentType = lesson3Component.componentType
    }

    private fun playAnim() {
        if (mModuleType > 0) {
            lottieAnimationView.apply {
                imageAssetsFolder = ("c3animation/module" + mModuleType + "/images/")
            }
            // For mModuleType 2 this loads c3animation/module2/data.json, with images from
            // c3animation/module2/images/.
            lottieAnimationView.setAnimation(("c3animation/module" + mModuleType + "/data.json"))
            lottieAnimationView.playAnimation()
            titleShow().start()
        }
    }

    private fun playAudio() {
        if (!mModuleAudioURL.isEmpty()) {
            // The spread passes a one-element array as the vararg list of resources.
            mAudioView.startPlayer(*arrayOf(ResourceModel(mModuleAudioURL)))
        }
    }

    private fun setUpView() {
        anim_root.setBackgroundColor(LessonUtils.getColor(mModelIndex))
        moduleTitle.setTextColor(LessonUtils.getColor(mModelIndex))
        // Scales the title to zero in 10 ms, so it stays hidden until titleShow grows it back.
        titleInit().start()
        // The player uses the media HTTP client, with custom DNS turned on or off by remote
        // config.
        mAudioView = AudioView(this,HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        mAudioView.onCreate()
        mAudioView.setKeyScheme("gallelia")
    }

    private fun titleInit(): Animator {
        val animatorX = ObjectAnimator.ofFloat(moduleTitle, "scaleX", 1.0f, 0.0f)

        val animatorY = ObjectAnimator.ofFloat(moduleTitle, "scaleY", 1.0f, 0.0f)
        val set = AnimatorSet()
        set.duration = 10
        set.playTogether(animatorX, animatorY)
        return set
    }

    private fun titleShow(): Animator {
        val animatorX = ObjectAnimator.ofFloat(moduleTitle, "scaleX", 0.0f, 1.0f)

        val animatorY = ObjectAnimator.ofFloat(moduleTitle, "scaleY", 0.0f, 1.0f)
        val set = AnimatorSet()
        set.playTogether(animatorX, animatorY)
        set.duration = 300
        // This delay counts from the start call in playAnim, which itself runs 200 ms after
        // onCreate. The title therefore starts growing at about 400 ms and is full size at about
        // 700 ms.
        set.startDelay = 200
        return set
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player created in setUpView.
        mAudioView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The flag is read by both delayed callbacks from onCreate. onResume clears it, so on a
        // phone they are skipped only while the screen is paused.
        mPaused = true
        mAudioView.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag lets any delayed callback that has not yet fired run normally.
        mPaused = false
        mAudioView.onResume()
        ImmersiveHelper.applyImmersive(this)
    }

    override fun onStart() {
        super.onStart()
        mAudioView.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveHelper.applyImmersive(this)
    }

    companion object {
        private const val TAG = "ReadyGoActivity"

        /**
         * Packs the three extras under the same keys getExtra reads back.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent()
            intent.setClass(context, ReadyGoActivity::class.java)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("modelIndex", modelIndex)
            intent.putExtra("componentIndex", componentIndex)
            context.startActivity(intent)
        }
    }
}
