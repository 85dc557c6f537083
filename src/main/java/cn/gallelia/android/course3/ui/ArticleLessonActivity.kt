/*
 * Shows an article lesson and plays its audio in two ways. The lesson component comes from the
 * intent, or it is loaded by id through the view model, and once it is available the node fragment
 * is added. Short inline clips play on a local AudioView, whose ExoPlayer analytics events are
 * turned into AudioContext listener calls. The lesson's primary audio, or a one-key queue of
 * audios, plays through a bound AudioServiceManager service, whose playback and progress callbacks
 * are passed on to listeners supplied by the fragment. One-key mode runs a ValueAnimator that
 * pauses and resumes with playback, and keeps a PlayState so that a later start seeks back to the
 * saved queue index and position. onDestroy releases the view, unbinds the service and reports
 * exit statistics.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.net.ApiEndpoints
import app.player.DataSourcePair
import app.player.listener.PlaybackListener
import app.player.listener.ProgressListener
import cn.gallelia.android.course3.R
import com.alibaba.android.arouter.launcher.ARouter
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.widget.LessonDetailMenu
import cn.gallelia.android.course3.viewmodel.ArticleLessonViewModel
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.model.NodeValue
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.utils.StringUtils
import cn.gallelia.utils.ToastUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class ArticleLessonActivity : BaseActivity(), Observer<ArticleComponent>,
        AudioContext, ServiceConnection, ProgressListener, PlaybackListener,
        AnalyticsListener {
    /**
     * Null when the extra is missing or is not an ArticleComponent; onCreate then fetches the
     * component by mComponentId instead.
     */
    private val componentParam by lazy { intent.getSerializableExtra(COMPONENT) as? ArticleComponent }
    private var mComponent: ArticleComponent? = null

    private var mAudioView: AudioView? = null

    private var mNodeFragment: ArticleNodesFragment? = null

    private val mViewModelArticle by lazy {
        ViewModelProviders.of(this).get(ArticleLessonViewModel::class.java)
    }

    /**
     * These ids read 0 when their extras are absent; onDestroy reports mLessonComponentId only
     * when it is nonzero and falls back to mComponentId otherwise.
     */
    private val mComponentId by lazy { intent.getLongExtra(COMPONENTID, 0) }

    private val mLessonId by lazy { intent.getLongExtra(LESSONID, 0) }

    private val mCourseId by lazy { intent.getLongExtra(COURSEID, 0) }

    private val mLessonComponentId by lazy { intent.getLongExtra(LESSON_COMPONENT_ID, 0) }

    /**
     * Service position captured in onCreate, before any binding; onServiceConnected seeks to it
     * when the service's current source is this lesson's primary audio, so playback resumes where
     * it was.
     */
    private var mAudioPrimaryPlayedTime = C.TIME_UNSET

    /**
     * Cleared to empty on player error, on playback end and when the player is ready but not
     * playing, so currentAudioShortId reads empty whenever no inline clip is sounding.
     */
    private var mCurrentAudioShortId: String = ""

    /**
     * Short id of the primary audio; onServiceConnected matches it against the service's current
     * resource URI.
     */
    private var mPlayingShortId = ""

    private var mUpdateTimeListener: ProgressListener? = null

    private var mPlayStateListener: PlaybackListener? = null

    private var mOneKeyAnim: ValueAnimator? = null

    /**
     * A non-null value marks a one-key session: startOneKeyPlay binds when it is null and seeks
     * when it is set, and the animator's end resets it to null.
     */
    private var mAudioPlayState: PlayState? = null

    /**
     * Used as both the end value and the duration of the animator, so the animated value tracks
     * elapsed milliseconds; for example, 90000 runs the value from 0 to 90000 over 90 seconds.
     */
    private var mDuration: Long? = null

    private var mAnimatorListener: ValueAnimator.AnimatorUpdateListener? = null

    /**
     * Chooses the play mode in onServiceConnected and whether onDestroy also calls unbindAll.
     */
    private var isOneKeyPlay: Boolean? = false

    /**
     * Service binding handle; playPrimaryAudio binds only while it is null and otherwise just
     * calls setLooping(true).
     */
    private var mToken: AudioServiceManager.ServiceBinding? = null

    private var mListener: AudioContext.AudioPlayListener? = null

    private var mEnterTimeStamp = 0L

    override val currentAudioShortId: String
        get() {
        return mCurrentAudioShortId
    }

    /**
     * The inline view's content position, or 0 when there is no view.
     */
    override val playTime: Long
        get() {
        return mAudioView?.let {
            it.contentPosition
        } ?: 0
    }

    /**
     * ARouter injection is done here, together with returning the layout resource.
     */
    override fun getLayout(): Int {
        ARouter.getInstance().inject(this)
        return R.layout.c3_activity_lesson_article
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The audio view is created before lesson data, so inline audio calls from the fragment
        // find a player; without a passed component, the screen observes the live data, shows
        // loading and requests the detail.
        mComponent = componentParam
        mViewModelArticle.setLessonId(mLessonId)
        mAudioPrimaryPlayedTime = AudioServiceManager.getCurrentPosition()
        initAudioView()
        mComponent?.let {
            initLessonData(it)
        } ?: run {
            mViewModelArticle.componentLivedata.observe(this, this)
            showLoading()
            mViewModelArticle.getCourseWareDetail(mComponentId)
        }
    }

    private fun initAudioView() {
        mAudioView = AudioView(this, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()))
        mAudioView?.onCreate()
        // Media reads go through OkHttp, wrapped by the decrypting factory, wrapped by
        // DefaultDataSourceFactory with the shared bandwidth meter.
        val dataSourcePair = DataSourcePair(2, null, DefaultDataSourceFactory(applicationContext,
                MediaSourceProvider.bandwidthMeter, DecryptingDataSourceFactory(OkHttpDataSourceFactory(HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()),
                MediaSourceProvider.getUserAgent(this)))))
        mAudioView?.addSources(dataSourcePair)
    }

    private fun initLessonData(component: ArticleComponent) {
        mComponent = component
        // A null name gives an empty title.
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).setTitle(component.name ?: "")
        showContent()
        mNodeFragment = ArticleNodesFragment.newInstance(component, mLessonId, mCourseId, mLessonComponentId)
        supportFragmentManager.beginTransaction().add(R.id.container, mNodeFragment!!).commit()
        // Entry time used by onDestroy to report how long the lesson stayed open.
        mEnterTimeStamp = System.currentTimeMillis()
        //打点
        AppAnchors.componentV3Enter(null, mLessonId.toString(), mLessonComponentId.toString())
    }

    /**
     * Prefers the component held by the screen and falls back to the live data value, which may
     * still be null.
     */
    private fun saveArticleComponent(audioShortId: String) {
        mComponent?.let {
            mViewModelArticle.saveArticleComponentToLocal(this@ArticleLessonActivity, audioShortId, it)
        } ?: mViewModelArticle.saveArticleComponentToLocal(this@ArticleLessonActivity, audioShortId, mViewModelArticle.componentLivedata.value)
    }

    /**
     * Creates and starts the animator on the first call and only resumes it on later calls;
     * startPlaying calls this every time playback starts, so the animator follows playback.
     */
    private fun startOneKeyAnim(duration: Long? = 0, animatorListener: ValueAnimator.AnimatorUpdateListener?) {
        if (mOneKeyAnim == null) {
            mOneKeyAnim = ValueAnimator.ofFloat(0f, duration?.toFloat() ?: 0f)
            mOneKeyAnim?.apply {
                interpolator = LinearInterpolator()
                setDuration(duration ?: 0)
                removeAllListeners()
                removeAllUpdateListeners()
                animatorListener?.let {
                    addUpdateListener(it)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // Clears the listeners, drops the animator and discards PlayState, so the next
                    // startOneKeyPlay binds the service again from the beginning.
                    override fun onAnimationEnd(animation: Animator?) {
                        mOneKeyAnim?.apply {
                            removeAllListeners()
                            removeAllUpdateListeners()
                            mOneKeyAnim = null
                            mAudioPlayState?.index = 0
                            mAudioPlayState?.position = 0
                            mAudioPlayState = null
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }
                })
                start()
            }
        } else {
            mOneKeyAnim?.resume()
        }
    }

    /**
     * Pausing keeps the animated value, so a later resume continues from the same point.
     */
    private fun stopOneKeyAnim() {
        mOneKeyAnim?.pause()
    }

    /**
     * On the first call it builds a bundle holding the resources and auto_play, replaces any
     * earlier binding and binds; setup then finishes in onServiceConnected. Later calls seek the
     * service to the saved index and position instead.
     */
    fun startOneKeyPlay(audios: ArrayList<BwSourceModel>, playStateListener: PlaybackListener?, totalTime: Long, animatorListener: ValueAnimator.AnimatorUpdateListener?) {
        isOneKeyPlay = true
        mDuration = totalTime
        mPlayStateListener = playStateListener
        mAnimatorListener = animatorListener
        if (mAudioPlayState == null) {
            mAudioPlayState = PlayState()
            val audioList = Bundle()
            audioList.putSerializable("resources", audios)
            audioList.putBoolean("auto_play", true)
            mToken?.let {
                AudioServiceManager.unbind(it)
            }
            mToken = AudioServiceManager.bind(this, this, audioList)
        } else {
            AudioServiceManager.seekTo(mAudioPlayState!!.index, mAudioPlayState!!.position)
            AudioServiceManager.setLooping(true)
        }
    }

    /**
     * PlayState is kept, so the next startOneKeyPlay resumes by seeking rather than rebinding.
     */
    fun stopOneKeyPlay() {
        stopOneKeyAnim()
        AudioServiceManager.setLooping(false)
    }

    /**
     * Live data path: the fetched component builds the screen the same way a passed one does.
     */
    override fun onChanged(it: ArticleComponent?) {
        it?.let { component -> initLessonData(component) }
    }

    /**
     * Switches out of one-key mode and saves the component locally under this audio id. Listeners
     * are replaced only when a progress listener is given.
     */
    fun playPrimaryAudio(audioShortId: String, listener: ProgressListener?, playStateListener: PlaybackListener?) {
        isOneKeyPlay = false
        mPlayingShortId = audioShortId
        saveArticleComponent(audioShortId)
        listener?.let {
            mUpdateTimeListener = it
            mPlayStateListener = playStateListener
        }
        if (mToken == null) {
            val audioList = Bundle()
            // Single source built from the HLS base URL plus the short id.
            val sourceModel = BwSourceModel(ApiEndpoints.hlsUrl + mPlayingShortId)
            sourceModel.lessonId = mLessonId.toString()
            sourceModel.courseId = mCourseId.toString()
            sourceModel.resourceName = mComponent?.name ?: ""
            sourceModel.encryptVersion = "v3"
            sourceModel.resourceType = 2
            sourceModel.sourceType = 4
            audioList.putSerializable("resources", arrayListOf(sourceModel))
            mToken = AudioServiceManager.bind(this, this, audioList)
        } else {
            AudioServiceManager.setLooping(true)
        }
    }

    /**
     * With isEnd, the service is first sought to the start of the first item.
     */
    fun pausePrimaryAudio(isEnd: Boolean) {
        if (isEnd) {
            AudioServiceManager.seekTo(0, 0)
        }
        AudioServiceManager.setLooping(false)
    }

    /**
     * Does nothing when the view's first resource already has this URL, and mListener is not
     * replaced in that case; otherwise it registers for analytics events and starts the new
     * resource.
     */
    override fun playAudio(shortId: String, listener: AudioContext.AudioPlayListener?) {
        mCurrentAudioShortId = shortId
        val url = ApiEndpoints.hlsUrl + shortId
        if (mAudioView?.getResource(0)?.resourceUri != url) {
            mListener = listener
            mAudioView?.player?.addAnalyticsListener(this)
            val resourceModel = ResourceModel(2, ApiEndpoints.hlsUrl + shortId)
            resourceModel.encryptVersion = "v3"
            resourceModel.lessonId = mLessonId.toString()
            resourceModel.courseId = mCourseId.toString()
            mAudioView?.startPlayer(resourceModel)
        }
    }

    override fun playOrStop(play: Boolean) {
        mAudioView?.setPlayWhenReady(play)
    }

    /**
     * Service callbacks go to the fragment's listener first, then pause or start the one-key
     * animator.
     */
    override fun errorPlayer(exoPlaybackException: ExoPlaybackException?) {
        mPlayStateListener?.errorPlayer(exoPlaybackException)
        stopOneKeyAnim()
    }

    override fun pausePlayer() {
        mPlayStateListener?.pausePlayer()
        stopOneKeyAnim()
    }

    override fun startPlaying(currentWindowIndex: Int, resourceModel: ResourceModel?) {
        mPlayStateListener?.startPlaying(currentWindowIndex, resourceModel)
        startOneKeyAnim(mDuration, mAnimatorListener)
    }

    override fun endPlayer() {
        mPlayStateListener?.endPlayer()
        stopOneKeyAnim()
    }

    /**
     * Records the queue index so a resumed one-key run seeks to the same item.
     */
    override fun skippingToQueueItem(currentIndex: Int) {
        mPlayStateListener?.skippingToQueueItem(currentIndex)
        mAudioPlayState?.index = currentIndex
    }

    override fun replay() {
        mPlayStateListener?.replay()
    }

    /**
     * Seeks within the inline view's first window.
     */
    override fun seekTo(position: Long) {
        mAudioView?.seekTo(0, position)
    }

    /**
     * Listeners are registered under this class's name. In one-key mode the play mode is set to 1.
     * Otherwise the service seeks to the captured position only when its current source contains
     * mPlayingShortId, then the mode is set to 0. Both paths then set queue play and looping.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        AudioServiceManager.addPlayerListener(this::class.java.name, this)
        AudioServiceManager.addProgressListener(this::class.java.name, this)
        if (isOneKeyPlay == true) {
            AudioServiceManager.setPlayMode(1)
        } else {
            val sourceModel = AudioServiceManager.getSourceModel(AudioServiceManager.getCurrentIndex())
            if (sourceModel?.resourceUri?.contains(mPlayingShortId) == true) {
                AudioServiceManager.seekTo(0, mAudioPrimaryPlayedTime)
            }
            AudioServiceManager.setPlayMode(0)
        }
        AudioServiceManager.setPlayPlan(PlayPlan.QUEUE)
        AudioServiceManager.setLooping(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    /**
     * Position is clamped to the range 0 to duration: -5 gives 0, and 130000 with duration 120000
     * gives 120000.
     */
    override fun updatePlayingProgress(currentTime: Long, duration: Long, pctText: String?) {
        mUpdateTimeListener?.updatePlayingProgress(currentTime, duration, pctText)
        mAudioPlayState?.position = Math.min(Math.max(currentTime, 0), duration)
    }

    /**
     * Ends the inline clip for the listener after showing an error toast.
     */
    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: ExoPlaybackException) {
        ToastUtil.showShortToast(this, "音频播放出错")
        mCurrentAudioShortId = ""
        mListener?.onEnd()
    }

    /**
     * Buffering reports onBuffering. Ready reports onStart with playWhenReady and clears the id
     * when paused. Ended clears the id, reports onEnd and stops the view. Other states are
     * ignored.
     */
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> mListener?.onBuffering()
            Player.STATE_READY -> {
                if (!playWhenReady) {
                    mCurrentAudioShortId = ""
                }
                mListener?.onStart(playWhenReady)
            }
            Player.STATE_ENDED -> {
                mCurrentAudioShortId = ""
                mListener?.onEnd()
                mAudioView?.stopPlay()
            }
            else -> return
        }
    }

    override fun onPositionDiscontinuity(@Player.DiscontinuityReason reason: Int) {
        mUpdateTimeListener?.onPositionDiscontinuity(reason)
    }

    /**
     * Scans every node and keeps the content of the last NodeTitle, giving an empty title if none
     * is found; a null or empty list leaves the menu as it is.
     */
    fun onPositionScrolled(position: Int, data: List<NodeValue>?) {
        if (!data.isNullOrEmpty()) {
            var title = ""
            for (node in data) {
                if (node is ArticleComponent.NodeTitle) {
                    title = node.content
                }
            }
            findViewById<LessonDetailMenu>(R.id.lesson_detail_menu).setCurrentTitle(title)
        }
    }

    /**
     * The menu becomes visible only when there is data to show.
     */
    fun inflateMenuData(itemClickListener: LessonDetailMenu.MenuItemClickListener,
                        data: List<NodeValue>?) {
        if (!data.isNullOrEmpty()) {
            findViewById<LessonDetailMenu>(R.id.lesson_detail_menu).apply {
                visibility = View.VISIBLE
                setData(data as MutableList<ArticleComponent.NodeTitle>)
                setItemClickListener(itemClickListener)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        mAudioView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the view only when it is not playing, with auto play turned off first, so
        // returning to the screen does not start a clip by itself.
        if (mAudioView != null && !mAudioView!!.isPlaying) {
            mAudioView!!.setShouldAutoPlay(false)
            mAudioView?.onResume()
        }
    }

    override fun onDestroy() {
        // The one-key progress animator ends with the screen, so it does not run on with its
        // listener, which holds this screen's views.
        mOneKeyAnim?.cancel()
        // Detaches this screen from analytics events, then runs the view through pause, stop and
        // destroy in lifecycle order.
        if (mAudioView != null) {
            mAudioView?.player?.removeAnalyticsListener(this)
            mAudioView?.run {
                onPause()
                onStop()
                onDestroy()
            }
        }
        AudioServiceManager.playResourceNoReset(ArticleLessonActivity::class.java.name)
        // A one-key session additionally calls unbindAll with this context.
        if (mToken != null) {
            AudioServiceManager.unbind(mToken!!)
            if (isOneKeyPlay == true) {
                AudioServiceManager.unbindAll(this)
            }
        }
        //打点
        if (null != mNodeFragment) {
            // Exit report: lesson id, component id, time since entry, the fragment's max progress
            // passed to StringUtils.getScaleNum with 2, and completion flag; sent only when the
            // fragment was created.
            AppAnchors.componentV3Exit(null,
                    mLessonId.toString(),
                    (if (mLessonComponentId != 0L) mLessonComponentId else mComponentId).toString(),
                    (System.currentTimeMillis() - mEnterTimeStamp).toString(),
                    StringUtils.getScaleNum(mNodeFragment?.maxProgress?.toDouble()
                            ?: 0.toDouble(), 2).toString(),
                    mNodeFragment?.isComplete.toString())
        }
        super.onDestroy()
    }

    companion object {
        const val LESSON_COMPONENT_ID = "lesson_component_id"
        const val COMPONENT = "component"
        const val LESSONID = "lessonId"
        const val COURSEID = "courseId"
        const val COMPONENTID = "componentId"

        /**
         * Puts every extra onCreate reads, including the component, so this route skips the
         * network fetch.
         */
        fun enter(context: Context, component: ArticleComponent, componentId: Long, lessonId: Long, courseId: Long, lessonComponentId: Long) {
            val intent = Intent()
            intent.setClass(context, ArticleLessonActivity::class.java)
            intent.putExtra(COMPONENT, component)
            intent.putExtra(LESSONID, lessonId)
            intent.putExtra(COURSEID, courseId)
            intent.putExtra(COMPONENTID, componentId)
            intent.putExtra(LESSON_COMPONENT_ID, lessonComponentId)
            context.startActivity(intent)
        }
    }

    /**
     * Saved one-key position: index comes from skippingToQueueItem and position from progress
     * updates, and both are used by startOneKeyPlay to seek.
     */
    private inner class PlayState {
        var index: Int = 0
        var position: Long = 0
    }
}
