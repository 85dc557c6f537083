/*
 * Plays a lesson video that pauses at marked time points to run interactions: multiple-choice,
 * recording or point-touch fragments, or a separate game activity. parserVideo builds timePoints
 * from the filtered node infos, and startPlaying starts a polling runnable. When the player time
 * comes near an untriggered point, startInteractiveSection pauses playback, locks the controls and
 * queues that node's data items. showInteractiveNodes shows one queued item per call, and
 * recoveryPlay calls it again, resuming playback only once the queue is empty. A seek re-arms
 * every point, and audio callbacks are suppressed while any interaction is queued or shown.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import app.logging.Logger
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.QuestionGameComponent
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.viewmodel.ChildrenLessonAdvVM
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.view.SimpleTimeBar
import com.alibaba.fastjson.JSON
import com.google.android.exoplayer2.Player
import java.util.ArrayDeque

open class ChildrenLessonAdvVideoActivity : ChildrenLessonVideoActivity() {
    protected lateinit var advVideoComponent: AdvVideoComponent
    /**
     * Built in node order; each entry's percent becomes a marker on the time bar, and its
     * triggered flag stops it firing twice until a seek clears it.
     */
    protected val timePoints = ArrayList<TimePoint>()

    protected val mViewModel by lazy { ViewModelProviders.of(this).get(ChildrenLessonAdvVM::class.java) }

    /**
     * TimePoint.index points into this filtered list, so it must stay the same list that
     * timePoints was built from.
     */
    private var interactNodeInfos: List<AdvVideoComponent.InteractNodeInfosBean?>? = null

    private var handler: Handler? = null
    /**
     * Set when a game node opens another activity; startPlaying reads it once to pick the longer
     * polling delay, then clears it.
     */
    private var enterOtherActivity = false

    /**
     * A single Runnable instance, so removeCallbacks in pausePlayer and onDestroy can cancel the
     * exact posted poll.
     */
    private val updatePositionRunner = Runnable { updatePositionInternal() }

    private val mSoundPoolHelper by lazy {
        SoundPlayer()
    }

    // Pending interactive nodes: multiple choice, record, game and point touch
    private val mNodeQueue = ArrayDeque<AdvVideoComponent.InteractNodeDatasBean>()

    /**
     * Returns false for a null or empty list, so the caller can resume playback at once; otherwise
     * it queues all items and shows the first.
     */
    private fun addInteractiveNodes(nodes: List<AdvVideoComponent.InteractNodeDatasBean>?): Boolean {
        if (nodes.isNullOrEmpty()) {
            return false
        }
        mNodeQueue.addAll(nodes)
        showInteractiveNodes()
        return true
    }

    /**
     * Returns true only when the queue was already empty, meaning nothing is left to show: the
     * overlay is cleared and any fragment removed. Otherwise it pops one item, dims the container
     * and shows that item. A type outside 0 to 3 is popped without showing anything.
     */
    private fun showInteractiveNodes(): Boolean {
        val queue = mNodeQueue
        val finished: Boolean = queue.isEmpty()
        if (finished) {
            findViewById<View>(R.id.interactContainer).setBackgroundColor(android.graphics.Color.TRANSPARENT)
            getFragment(R.id.interactContainer)?.let {
                remove(it)
            }
        } else {
            findViewById<View>(R.id.interactContainer).setBackgroundColor(Color.parseColor("#19000000"))
            val nodeBean: AdvVideoComponent.InteractNodeDatasBean = queue.pop()
            when (nodeBean.type) {
                0 -> replace(R.id.interactContainer, CLAdvVideoMultipleChoiceFragment.newInstance(
                        nodeBean.content, advVideoComponent.videoMaterialWidth, advVideoComponent.videoMaterialHeight))
                1 -> replace(R.id.interactContainer, CLAdvRecordFragment.newRecordFragment(nodeBean.content, isOffline))
                // For a game item, the question list is rewrapped as a Lesson3Component carrying
                // the current component's id and then handed to the game activity.
                2 -> {
                    enterOtherActivity = true
                    showSwitchLayer(0, Runnable {
                        val exam = JSON.parseObject(nodeBean.content, AdvVideoComponent.AdvVideoGameQuestionBean::class.java)
                        val questionGameComponent = QuestionGameComponent()
                        val lesson3Component = Lesson3Component()
                        questionGameComponent.setGameQuestionExam(exam.gameQuestionList)
                        lesson3Component.id = mLesson3Component.id
                        lesson3Component.component = JSON.toJSONString(questionGameComponent)
                        AdvVideoGameActivity.enter(this, lesson3Component)
                    })
                }
                3 -> replace(R.id.interactContainer, CLAdvVideoPointTouchFragment.newInstance(nodeBean.content,
                        advVideoComponent.videoMaterialWidth, advVideoComponent.videoMaterialHeight))
            }
        }
        // Runs in both branches, so the element window and player controller are hidden whether a
        // node is shown or the queue has just emptied.
        hideElementsWindow()
        mAudioView?.exoPlayerView?.playView?.hideController()
        return finished
    }

    /**
     * Pauses and disables the play button, code-rate frame and, in replay mode, seeking before
     * anything else. The point is marked triggered before the index check, so the poller never
     * reselects it.
     */
    private fun startInteractiveSection(point: TimePoint) {
        mAudioView?.setPlayWhenReady(false)
        findViewById<ImageView>(R.id.exo_play).isEnabled = false
        findViewById<FrameLayout>(R.id.codeRateFrame).isEnabled = false
        if (isReplay) {
            findViewById<SimpleTimeBar>(R.id.exo_progress).setSeekEnabled(false)
        }
        point.triggered = true
        if (point.index < 0 || point.index >= (interactNodeInfos?.size ?: 0)) {
            return
        }
        val nodeInfo = interactNodeInfos?.get(point.index) ?: return
        // Type 0 queues data items, and with none it resumes through recoveryPlay. Type 1 calls
        // onScreenShot with playback still paused. Types 2 and 3 resume at once and pass the node
        // to a subclass hook.
        when(nodeInfo.type) {
            0 -> {
                if (!addInteractiveNodes(nodeInfo.interactNodeDatas)) {
                    recoveryPlay()
                }
            }
            1 -> onScreenShot()

            2 -> {
                mAudioView?.setPlayWhenReady(true)
                enablePlayControls()
                onRatioChanged(nodeInfo.videoRatio)
            }
            3 -> {
                mAudioView?.setPlayWhenReady(true)
                enablePlayControls()
                onRecordChanged(nodeInfo)
            }
        }
    }

    private fun enablePlayControls() {
        findViewById<ImageView>(R.id.exo_play).isEnabled = true
        findViewById<FrameLayout>(R.id.codeRateFrame).isEnabled = true
        if (isReplay) {
            findViewById<SimpleTimeBar>(R.id.exo_progress).setSeekEnabled(true)
        }
    }

    /**
     * Checks points in list order and handles only the first untriggered one inside its window.
     * For example, a point at 12000 fires for a player time from 11950 to 12050. After a trigger
     * the early return skips rescheduling, so polling stays stopped until startPlaying posts it
     * again.
     */
    private fun updatePositionInternal() {
        val playerTime = mAudioView?.playerTime
        // Trigger the first untriggered point whose position is near the current player time
        timePoints
            .forEach {
                val min = it.position - POSITION_OFFSET
                val max = it.position + POSITION_OFFSET
                if (!it.triggered && playerTime in min..max) {
                    startInteractiveSection(it)
                    return
                }
            }
        handler?.postDelayed(updatePositionRunner, POSITION_UPDATE_INTERVAL)
    }

    /**
     * Hook for subclasses: receives the ratio from type-2 nodes and, after a seek, from the
     * nearest earlier node.
     */
    open fun onRatioChanged(type: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that polling and the rabbit timer run on the activity's thread.
        handler = Handler()
    }

    override fun onDestroy() {
        // Releases the sound player and cancels pending polls before the handler is dropped.
        mSoundPoolHelper.release()
        handler?.removeCallbacks(updatePositionRunner)
        handler?.removeMessages(0)
        handler = null
        super.onDestroy()
    }

    override fun onPositionDiscontinuity(reason: Int) {
        // Only seeks reset state: every point is re-armed, so a point the user seeks back over
        // fires again when it is reached.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            timePoints.forEach {
                it.triggered = false
            }
            // this will get last video ratio
            mViewModel.getLastNearlyPoint(mAudioView?.playerTime, interactNodeInfos)?.let {
                onRatioChanged(it.videoRatio)
            }
        }
    }

    /**
     * Shows the next queued item if there is one and returns with playback still paused. Only when
     * nothing remains does it resume and re-enable the controls.
     */
    open fun recoveryPlay() {
        if (!showInteractiveNodes()) {
            return
        }
        mAudioView?.setPlayWhenReady(true)
        findViewById<ImageView>(R.id.exo_play).isEnabled = true
        findViewById<FrameLayout>(R.id.codeRateFrame).isEnabled = true
        if (isReplay) {
            findViewById<SimpleTimeBar>(R.id.exo_progress).setSeekEnabled(true)
        }
    }

    open fun isFaceTime(): Boolean {
        return false
    }

    /**
     * timePoints is rebuilt only when there are nodes and the duration is positive. Duration is
     * scaled by 1000 to match appearTime, so appearTime 30000 with duration 120 gives percent
     * 0.25. Any failure is logged with the raw component, and the default short id is still
     * assigned.
     */
    override fun parserVideo(component: String) {
        var videoShortId = ""
        try {
            advVideoComponent = mLesson3VM.parseComponent(component, AdvVideoComponent::class.java)
            interactNodeInfos = advVideoComponent.filterInteractNodeInfos(isFaceTime())
            advVideoComponent.let { videoComponent ->
                val timePoints = interactNodeInfos
                if (!timePoints.isNullOrEmpty() && videoComponent.videoMaterialDuration > 0) {
                    val videoMaterialDuration = videoComponent.videoMaterialDuration * 1000.0
                    this.timePoints.run {
                        clear()
                        timePoints.forEachIndexed { index, timeInfo ->
                            if (timeInfo == null) {
                                // Null entries are skipped, but forEachIndexed keeps the original
                                // index, so later points still map to the right entry in
                                // interactNodeInfos.
                                return@forEachIndexed
                            }
                            val appearTime = timeInfo.appearTime.toLong()
                            add(TimePoint(index, appearTime, (appearTime / videoMaterialDuration).toFloat(), false, timeInfo.duration))
                        }
                    }
                }
            }
            videoShortId = advVideoComponent.videoMaterialShortId
        } catch (throwable: Throwable) {
            Logger.error(TAG, "Parser adv video error\n$component", throwable)
        }
        videoShortId.run {
            this@ChildrenLessonAdvVideoActivity.videoShortId = this
        }
    }

    /**
     * Stops polling while paused, so no point can trigger until startPlaying posts the runnable
     * again.
     */
    override fun pausePlayer() {
        handler?.removeCallbacks(updatePositionRunner)
        Logger.debug(TAG, "real position > ${mAudioView?.playerTime}")
        super.pausePlayer()
    }

    override fun setUpView() {
        // The scrubber drawable is set before the parent's setup. The markers are posted so they
        // are applied after the bar has been laid out.
        findViewById<SimpleTimeBar>(R.id.exo_progress).setScrubberDrawable(resources.getDrawable(R.drawable.cl_btn_video_scrubber_adv))
        super.setUpView()
        findViewById<SimpleTimeBar>(R.id.exo_progress).post {
            findViewById<SimpleTimeBar>(R.id.exo_progress).setTimePoint(timePoints.map { it.percent })
        }
    }

    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {
        // Wait longer before checking positions after returning from another activity
        val duration = if (enterOtherActivity) POSITION_UPDATE_INTERVAL_ACTIVITY else POSITION_UPDATE_INTERVAL
        handler?.postDelayed(updatePositionRunner, duration)
        enterOtherActivity = false
        super.startPlaying(sourcePosition, reource)
    }

    /**
     * While an interaction view is in the container, a continue click only records an analytics
     * event and does not continue the video.
     */
    override fun onContinueClick() {
        findViewById<FrameLayout>(R.id.interactContainer)?.let {
            if (it.childCount == 0) {
                super.onContinueClick()
            } else {
                AppAnchors.course3ComponentClick(mCourseId, mLessonId, mComponentId, "中途继续", 0)
            }
        }
    }

    open fun onScreenShot() {

    }

    open fun onRecordChanged(nodeInfo: AdvVideoComponent.InteractNodeInfosBean) {

    }

    /**
     * Open so subclasses can supply another view; it is null when the view is absent or is not an
     * ImageView.
     */
    open val rabbitView: ImageView?
        get() = findViewById<View>(R.id.rabbit) as? ImageView

    /**
     * Without a rabbit view, onDismiss runs immediately. Otherwise the appear animation and guide
     * sound start, and 2200 ms later the hide animation runs, calling onDismiss once at its end.
     * The listener removes itself.
     */
    fun showRabbit(onDismiss: () -> Unit) {
        val rabbitView: ImageView? = rabbitView
        if (rabbitView == null) {
            onDismiss()
        } else {
            // 兔子进场：
            C3Animator.rabbitAppear(rabbitView).start()
            mSoundPoolHelper.play(application, "audio/c3_adv_choice_guide.mp3")
            // 兔子退场：
            handler?.postDelayed(Runnable {
                C3Animator.rabbitHide(rabbitView)
                        .apply {
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator?) {
                                    animation?.removeListener(this)
                                    onDismiss()
                                }
                            })
                        }
                        .start()
            }, 2200)
        }
    }

    /**
     * Sends the answer to the view model, keyed by the current component id and flagged as offline
     * or not.
     */
    fun uploadUserChoice(gameQuestionIdLong: Long, isTrue: Boolean, word: String) {
        mViewModel.uploadUserChoice(mLesson3Component.id.toString(),
                gameQuestionIdLong,
                isTrue,
                word, isOffline)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for request 1001 that carries data removes the switch layer over
            // 2800 and then advances the node queue through recoveryPlay.
            if (requestCode == 1001) {
                data?.run {
                    removeSwitchLayer(2800, Runnable {
                        recoveryPlay()
                    })
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Skipped while an interaction fragment is shown or items are still queued, so the parent's
     * audio handling does not run during an interaction.
     */
    override fun onAudioStart() {
        if (hasInteractNodes()) {
            return
        }
        super.onAudioStart()
    }

    override fun onAudioResume() {
        if (hasInteractNodes()) {
            return
        }
        super.onAudioResume()
    }

    override fun onAudioStop() {
        if (hasInteractNodes()) {
            return
        }
        super.onAudioStop()
    }

    /**
     * True while a fragment occupies the container or items wait in the queue.
     */
    private fun hasInteractNodes(): Boolean {
        return getFragment(R.id.interactContainer) != null || mNodeQueue.isNotEmpty()
    }

    companion object {
        private const val TAG = "AdvVideo"

        /**
         * Half-width of the trigger window, in the same units as appearTime and the player time.
         */
        private const val POSITION_OFFSET = 50L
        private const val POSITION_UPDATE_INTERVAL = 100L
        private const val POSITION_UPDATE_INTERVAL_ACTIVITY = 300L

        /**
         * Opens this activity with the lesson and its module and component indexes as extras.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent()
            intent.setClass(context, ChildrenLessonAdvVideoActivity::class.java)
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("modelIndex", modelIndex)
            intent.putExtra("componentIndex", componentIndex)
            context.startActivity(intent)
        }
    }

}
