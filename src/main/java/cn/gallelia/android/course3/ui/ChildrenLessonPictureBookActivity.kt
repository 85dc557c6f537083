/*
 * Presents a picture book as a swipeable pager of scenes, each with a background image, an
 * optional Chinese translation and a word-timed lyric that follows the scene's audio. A
 * SimpleExoPlayer plays the current scene's audio, and a Handler polls its position every 100 ms
 * so the lyric highlight follows playback. Tapping a word opens a word card, fades the scene audio
 * out and plays that word's audio through a separate AudioView. Closing the card seeks the scene
 * audio back to the start and fades it in. Swiping past the last scene reports completion once,
 * and the upload result then opens a dialog that can restart from the first scene.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.logging.Logger
import app.player.DataSourcePair
import app.player.listener.PlaybackListener
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.AnimResultDialog
import cn.gallelia.android.course3.databinding.ClFgPictureBookBinding
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.model.bean.PictureBookComponent
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.common.view.guideview.GuideManager
import cn.gallelia.common.view.guideview.GuideView
import cn.gallelia.common.view.guideview.RectFGuideItem
import cn.gallelia.common.view.guideview.ViewGuideItem
import cn.gallelia.framework.constants.AppPreferences
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.ActivityHelper.ImmersiveHelper
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider
import cn.gallelia.player.util.UriUtils
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.SPUtils
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.DyLyricCardView
import cn.gallelia.view.DyLyricContainerView
import cn.gallelia.view.DyLyricView
import cn.gallelia.view.RecyclingPagerAdapter
import cn.gallelia.view.log.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.cl_ac_picture_book.*
import java.lang.ref.WeakReference

/**
 * 绘本
 */
class ChildrenLessonPictureBookActivity : BaseChildrenLessonActivity(),
        DyLyricContainerView.OnSceneActionListener,
        DyLyricCardView.WordsCardClickListener, PlaybackListener, Player.EventListener, View.OnClickListener,
        DyLyricView.OnWordsClickListener {
    /**
     * Parsed component that every scene, translation and fill-mode lookup reads; it stays
     * uninitialized when getExtra rejects the lesson, which is why onCreate checks isInitialized
     * before using it.
     */
    private lateinit var mComponent: PictureBookComponent
    private var mIsResume: Boolean = false
    /**
     * True only when stored progress already marks this component complete; onDestroy reports it
     * to onComponentExit as 1, otherwise as 0.
     */
    private var isReplay: Boolean = false
    /**
     * Word card holder whose sound animation is running, so onReadWords can stop it when another
     * word is tapped and endPlayer can stop it when the word audio ends.
     */
    private var mCurrentCardViewHolder: DyLyricCardView.WordViewHolder? = null
    private var mGuideManager: GuideManager? = null
    private var mDyLyricCardView: DyLyricCardView? = null
    private var mPlayer: SimpleExoPlayer? = null
    private var mHandler: Handler? = null
    /**
     * Index of the scene on screen; -1 means the lesson has not started yet, which lets
     * startAudioLead run only once and lets the restart dialogs rewind to scene 0.
     */
    private var mCurrentScenesInPos = -1
    /**
     * Guards doOnFinish so that swiping past the last scene reports completion only once, until a
     * restart clears it.
     */
    private var mReaded: Boolean = false
    private var mChVisible = true//显示中文
    /**
     * When false, the scene audio plays at mPlaySpeedSlow instead of AudioView.SPEED_DEFAULT; the
     * value carries over to each new scene and to a re-created player.
     */
    private var mDefaultSpeed: Boolean = true//默认语速

    /**
     * Built on first use. It is used only for single-word audio, separate from mPlayer, and it
     * reports back through the PlaybackListener methods of this activity.
     */
    private val mAudioView: AudioView by lazy {
        AudioView(this, HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns())).apply {
            setPlayStateListener(this@ChildrenLessonPictureBookActivity)
            // The type 2 here is the same type that playAudio gives its ResourceModel, so word
            // audio is fetched through this decrypting OkHttp data source.
            addSources(DataSourcePair(2, null,
                    DefaultDataSourceFactory(applicationContext,
                            MediaSourceProvider.bandwidthMeter,
                            DecryptingDataSourceFactory(OkHttpDataSourceFactory(
                                    HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()), MediaSourceProvider.getUserAgent(this@ChildrenLessonPictureBookActivity)
                            )))))
            setKeyScheme("gallelia")

        }
    }
    /**
     * Slow playback rate for the current scene; a speedFactor of 0 in the scene data falls back to
     * 0.66.
     */
    private var mPlaySpeedSlow = DEFAULT_PLAY_SLOW_SPEED //播放慢语速默认值
    /**
     * Audio URI of the current scene, set by prepareScenesData; initializePlayer and the replay
     * buttons play nothing new while it is null.
     */
    private var mResumeUri: Uri? = null
    /**
     * playWhenReady as it was when the player was last released, so a player rebuilt after onStop
     * or onPause resumes or stays paused to match.
     */
    private var mPlayState = true
    /**
     * Volume the fade steps work from; -1 marks that no fade has run, and the first fade then
     * starts from full (fade out) or silence (fade in).
     */
    private var mCurrentVolume = -1f

    /**
     * Records that a guide was dismissed by use; showGuide checks the same keys, so once a word is
     * tapped or a scene swiped that guide never returns.
     */
    private fun setGuideSP(key: String) {
        if (!SPUtils.getBoolean(applicationContext, key, false))
            SPUtils.putBoolean(applicationContext, key, true)
    }

    companion object {
        const val MSG_REFRESH_LYRIC = 1000
        const val MSG_PLAYER_VOLUME_UP = 1001
        const val MSG_PLAYER_VOLUME_DOWN = 1002
        const val REFRESH_LYRIC_INTERVAL = 100 // ms
        const val DEFAULT_PLAY_SLOW_SPEED = 0.66f
        private const val TAG = "PictureBook"

        /**
         * Starts the book from a lesson's module and component indices and tags it with fromType
         * 2, which makes a finished upload open the children result dialog.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int,
                  componentIndex: Int) {
            val intent = Intent().apply {
                setClass(context, ChildrenLessonPictureBookActivity::class.java)
                putExtra("Lesson3", lesson3)
                putExtra("modelIndex", modelIndex)
                putExtra("componentIndex", componentIndex)
                putExtra("fromType", 2)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the book with one component passed in directly and tags it with fromType 1, which
         * makes a finished upload open the parent result dialog.
         */
        fun enter(context: Context, lesson3: Lesson3, lesson3Component: Lesson3Component) {
            val intent = Intent().apply {
                setClass(context, ChildrenLessonPictureBookActivity::class.java)
                putExtra("Lesson3", lesson3)
                putExtra("Lesson3Component", lesson3Component)
                putExtra("fromType", 1)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.cl_ac_picture_book
    }

    /**
     * Setup order matters here: setUpView creates the handler and pager adapter, and setUpData,
     * the guides and the playback calls all depend on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveHelper.applyImmersive(this)
        mChVisible = AppPreferences.isFollowupChinese()
        getExtra()
        // getExtra() leaves the component unset when the lesson is misconfigured
        if (!::mComponent.isInitialized) {
            return
        }
        // An empty scene list would leave prepareScenesData with no valid page, so the error state
        // is shown instead of the pager.
        if (mComponent.scenes.isEmpty()) {
            showError()
            ToastUtil.showShortToast(this, "没有场景数据")
            return
        }
        showContent()
        setUpView()
        setUpData()
    }

    /**
     * On API 23 and lower the player is built here because onStart skips it; on newer APIs this
     * only rebuilds it if onStart failed to. startAudioLead then loads the first scene's audio on
     * the first resume only.
     */
    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 || mPlayer == null) {
            initializePlayer()
        }
        mIsResume = true
        mAudioView.onResume()
        startAudioLead()
    }

    /**
     * The first call sets scene 0 and its URI with init=true, which does not prepare the player,
     * so initializePlayer is called next to prepare and start that audio.
     */
    private fun startAudioLead() {
        if (mCurrentScenesInPos != -1) {
            return
        }
        prepareScenesData(true, true)
        initializePlayer()
    }

    /**
     * On API 24 and up the player lives from onStart to onStop. On the first start mResumeUri is
     * still null, so this only creates the player and onResume supplies the media.
     */
    override fun onStart() {
        super.onStart()
        mAudioView.onStart()
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onStop() {
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
        super.onStop()
    }

    /**
     * The release here pairs with the onResume setup on API 23 and lower. Word audio is stopped on
     * every pause whatever the API level.
     */
    override fun onPause() {
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
        mIsResume = false
        super.onPause()
        mAudioView.setExoPlayerView(null)
        mAudioView.stopPlay()
    }


    /**
     * onComponentExit is sent even when the activity closes early, with the replay flag worked out
     * from progress.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAudioView.onDestroy()
        mAudioView.setPlayStateListener(null)
        mGuideManager?.recycler()
        mGuideManager = null
        mPlayer?.release()
        onComponentExit(mComponentId, if (isReplay) 1 else 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveHelper.applyImmersive(this)
    }

    /**
     * Only horizontal swipes move between scenes; any other TouchAction is ignored here.
     */
    override fun onAction(action: DyLyricContainerView.TouchAction?) {
        when (action) {
            DyLyricContainerView.TouchAction.LEFT, DyLyricContainerView.TouchAction.RIGHT -> {
                // A LEFT swipe moves forward, so from scene 2 it asks prepareScenesData for scene
                // 3.
                val inPos: Boolean = action == DyLyricContainerView.TouchAction.LEFT
                setGuideSP("music_lesson_slide")
                clearGuideView()
                prepareScenesData(false, inPos)
            }
            else -> {
            }
        }
    }


    private fun clearGuideView() {
        mGuideManager?.clearView()
    }

    /**
     * Created lazily with a transparent background and outside touches allowed, so the guide
     * overlay never blocks the page. onDestroy recycles it and sets it to null.
     */
    val guideManager: GuideManager
        get() {
            if (mGuideManager == null) {
                mGuideManager = GuideManager(this, GuideView.Builder()
                        .setBackgroundColor(Color.parseColor("#00000000"))
                        .setOutsideTouchable(true)
                        .build(this))
            }
            return mGuideManager as GuideManager
        }

    /**
     * Shows at most one hint per call: the tap-a-word hint until a word has been tapped, and after
     * that the swipe hint until a scene has been swiped. Called each time the word card closes.
     */
    private fun showGuide() {
        val width = PhoneUtils.dip2px(FrameworkApplication.appContext, 40f)
        val guideView = ImageView(this).apply {
            setImageResource(R.drawable.bw_music_lesson_guide_bg)
        }
        if (!SPUtils.getBoolean(FrameworkApplication.appContext, "music_lesson_lrc", false)) {
            val dyLyricView = (pager.adapter as ScenesAdapter).getDyLyricView()
            // firstWordsInfo is null when the lyric has no tappable word yet; the hint is then
            // skipped and tried again on the next card dismissal.
            if (dyLyricView.firstWordsInfo != null) {
                val location = IntArray(2)
                dyLyricView.getLocationOnScreen(location)
                // The word bounds are relative to the lyric view, so the view's screen position is
                // added to both corners to get screen coordinates for the guide.
                val rect = dyLyricView.firstWordsInfo.bounds
                val top = rect.top + location[1]
                val right = rect.right + location[0]
                val bottom = rect.bottom + location[1]
                val left = rect.left + location[0]
                guideView.animation = C3Animator.musicLessonGuideAnim(0f, 0f, -300f, 0f)

                // Centers the hint image over the word and lifts it one image height. With a 160
                // px wide by 60 px tall word and a 120 px image, offset X is (160-120)/2 = 20 and
                // offset Y is -120 + (60-120)/2 = -150.
                guideManager.show(RectFGuideItem.RectFGuideBuilder().buildrelyRectF(RectF(left, top, right, bottom))
                        .buildOffSetX(((right - left - width) / 2).toInt())
                        .buildOffSetY((-width + (bottom - top - width) / 2).toInt())
                        .buildAddView(guideView)
                        .build())
            }
        } else if (!SPUtils.getBoolean(FrameworkApplication.appContext, "music_lesson_slide", false)) {
            // Anchors the swipe hint to the current page's background, near the right edge: screen
            // width minus the image width minus 20 dp.
            val bgImage = (pager.adapter as ScenesAdapter).getBgView()
            guideView.animation = C3Animator.guideTranslateAnim(0f, -300f, 0f, 0f)
            val guideItem = ViewGuideItem.ViewGuideBuilder().buildRelyView(bgImage)
                    .buildAddView(guideView)
                    .buildOffSetX(PhoneUtils.getScreenWidth(applicationContext) - width - PhoneUtils.dip2px(applicationContext, 20f))
                    .buildOffSetY(-(bgImage.height + width) / 2)
                    .build()
            // The guide is shown only after the next layout pass, so the background view has a
            // position and size when the overlay is placed.
            bgImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bgImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    guideManager.show(guideItem)
                }
            })
        }
    }

    /**
     * TOP means show Chinese and any other action hides it. The page is rebound only when
     * visibility actually changes.
     */
    private fun switchLang(action: DyLyricContainerView.TouchAction) {
        val inCh = action == DyLyricContainerView.TouchAction.TOP
        // The payload is a bare Boolean, not a Pair, so ScenesAdapter.rebind falls through to a
        // full onBindItem, which redraws the language icon and the Chinese text from mChVisible.
        if (mChVisible != inCh) {
            mChVisible = inCh
            (pager.adapter as? RecyclingPagerAdapter<*>)?.rebindPosition(mCurrentScenesInPos, mChVisible)
        }
    }

    /**
     * Copies course and lesson ids before validating, then parses the component JSON and runs its
     * conversions, so the scenes already hold converted expressions and lyric data when the
     * adapter binds them.
     */
    private fun getExtra() {
        mCourseId = mLesson3.courseId
        mLessonId = mLesson3.id
        // A null or empty component string both fail this check; the activity finishes and
        // mComponent is left unset.
        if (mLesson3Component.component?.isEmpty() != false) {
            ToastUtil.showLongToast(this, "课程${mLesson3.id}配置有误")
            finish()
            return
        }
        mComponent = mLesson3VM.parseComponent(mLesson3Component.component, PictureBookComponent::class.java)
        mComponentId = mLesson3Component.id
        mComponent.convertExpressions()
        mComponent.convertSceneDyLyric()
    }

    /**
     * Sets the slow speed from the first scene only; prepareScenesData updates it for each later
     * scene it loads with a player present.
     */
    private fun initScenesData() {
        if (mComponent.scenes?.isNotEmpty() != true) {
            ToastUtil.showShortToast(this, "没有场景数据")
            return
        }
        //set play speed
        mComponent.scenes[0]?.audio?.let {
            mPlaySpeedSlow = if (it.speedFactor != 0f) it.speedFactor else DEFAULT_PLAY_SLOW_SPEED
        }
    }

    /**
     * The pager adapter for the scenes. It keeps the activity through a WeakReference for
     * listeners and language state, and it remembers the primary page so the guide can find that
     * page's views.
     */
    inner class ScenesAdapter(childrenLessonPictureBookActivity: ChildrenLessonPictureBookActivity,
                                      private val mData: List<PictureBookComponent.ScenesBean>) : RecyclingPagerAdapter<ScenesViewHolder>() {
        private val mActivityRef: WeakReference<ChildrenLessonPictureBookActivity> = WeakReference(childrenLessonPictureBookActivity)
        val activity get() = this@ChildrenLessonPictureBookActivity
        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateItem(parent: ViewGroup, viewType: Int): ScenesViewHolder {
            LayoutInflater.from(parent.context).run {
                val dataBinding = DataBindingUtil.inflate<ClFgPictureBookBinding>(this, R.layout.cl_fg_picture_book, parent, false)
                dataBinding.dyLyric.setForceHighlight(false)
                dataBinding.dyLyric.setDrawClickableWordsIndicator(true)
                return ScenesViewHolder(dataBinding)
            }
        }

        /**
         * Binds a scene page in full: language toggle, speed label, translation, lyric,
         * background, "n/total" indicator, and the click listeners that route back to the
         * activity.
         */
        override fun onBindItem(holder: ScenesViewHolder, position: Int) {
            val bean = mData[position]
            val activity: ChildrenLessonPictureBookActivity = mActivityRef.get() ?: return
            holder.dataBinding.lang.setImageResource(if (activity.mChVisible) R.drawable.ic_picture_book_lang_ch else R.drawable.ic_picture_book_lang_en)
            holder.dataBinding.speed.paint.isFakeBoldText = true
            holder.dataBinding.speed.setText(if (mDefaultSpeed) R.string.cl_picture_book_speed_default else R.string.cl_picture_book_speed_low)
            // Without a translation in the component the text is treated as empty, which hides
            // both the Chinese line and its toggle for every scene.
            val chinese = if (mComponent.hasTranslation()) bean.chinese else ""
            holder.dataBinding.chinese.paint.isFakeBoldText = true
            if (TextUtils.isEmpty(chinese)) {
                holder.dataBinding.lang.visibility = View.GONE
                holder.dataBinding.chinese.visibility = View.GONE
            } else {
                holder.dataBinding.lang.visibility = View.VISIBLE
                // Hidden Chinese is INVISIBLE here, so it keeps its space, while the Pair rebind
                // uses GONE.
                holder.dataBinding.chinese.visibility = if (activity.mChVisible) View.VISIBLE else View.INVISIBLE
                holder.dataBinding.chinese.text = chinese
            }
            bean.audio?.dyLyric?.let {
                holder.dataBinding.dyLyric.setAutoScroll(false, false)
                holder.dataBinding.dyLyric.setLyric(it)
            }

            val bgImage = bean.bgImage
            if (bgImage != null && mActivityRef.get() != null) {
                // Requests the image at the background view's current width. The FIT fill mode
                // scales the image to fit inside the view; any other mode crops it to fill the
                // view.
                Glide.with(mActivityRef.get() as FragmentActivity)
                        .load(convertImg(bgImage.url, holder.dataBinding.bg.width))
                        .apply(RequestOptions().placeholder(null).error(null).dontTransform().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .let {
                            if (mComponent.pictureBook.fillMode == PictureBookComponent.PictureBookBean.FIT) {
                                it.centerInside()
                            } else {
                                it.centerCrop()
                            }
                        }
                        .addListener(object : RequestListener<Drawable> {

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            // Once the image is ready, the grey placeholder colour is cleared on
                            // the view's next frame; returning false lets Glide set the drawable
                            // as usual.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                holder.dataBinding.bg.post {
                                    holder.dataBinding.bg.setBackgroundColor(Color.TRANSPARENT)
                                }
                                return false
                            }
                        })
                        .into(holder.dataBinding.bg)
            } else {
                // Scenes without a background image get a flat grey background instead.
                holder.dataBinding.bg.setBackgroundColor(resources.getColor(R.color.c3_EEEEEE))
            }
            // For the first of five scenes the text is "1/5": the slash is at index 1, so "1" is
            // bold and "/5" is drawn at 0.55 of the size.
            val positionTxt = String.format("%s/%s", position + 1, getItemCount())
            val position = SpannableString(positionTxt)
            val index = positionTxt.indexOf("/")
            position.setSpan(StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            position.setSpan(RelativeSizeSpan(0.55f), index, positionTxt.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder.dataBinding.position.text = position
            holder.dataBinding.lang.setOnClickListener(mActivityRef.get())
            holder.dataBinding.speed.setOnClickListener(mActivityRef.get())
            holder.dataBinding.bg.setOnClickListener(mActivityRef.get())
            holder.dataBinding.dyLyric.setOnWordsClickListener(mActivityRef.get())
            holder.dataBinding.replay.setOnClickListener(mActivityRef.get())
            holder.dataBinding.replay.visibility = View.VISIBLE
        }

        /**
         * Partial updates, chosen by payload type: Long is the playback position in ms for lyric
         * progress, a Pair of Booleans is (Chinese visible, default speed), Int is the lyric line
         * to select (-1 when the card closes), and anything else rebinds the whole page.
         */
        override fun rebind(holder: ScenesViewHolder, position: Int, payload: Any) {
            when (payload) {
                is Long -> holder.dataBinding.dyLyric.updateProgress(payload)
                is Pair<*, *> -> {
                    if (payload.first is Boolean) {
                        val activity = mActivityRef.get()!!
                        holder.dataBinding.lang.setImageResource(if (activity.mChVisible) R.drawable.ic_picture_book_lang_ch else R.drawable.ic_picture_book_lang_en)
                        // Only the first element of the Pair sets the Chinese line's visibility;
                        // the icon is read from the activity's current mChVisible.
                        holder.dataBinding.chinese.visibility = if (payload.first as Boolean) View.VISIBLE else View.GONE
                    }
                    if (payload.second is Boolean) {
                        holder.dataBinding.speed.setText(if (payload.second as Boolean) R.string.cl_picture_book_speed_default else R.string.cl_picture_book_speed_low)
                    }
                }
                is Int -> {
                    holder.dataBinding.dyLyric.selectLine(payload)
                }
                else -> {
                    onBindItem(holder, position)
                }
            }
        }

        private var mScenesViewHolder: ScenesViewHolder? = null

        /**
         * Records the page the pager treats as current, which getDyLyricView and getBgView return;
         * both assume this has run at least once.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            try {
                mScenesViewHolder = obj as ScenesViewHolder
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getDyLyricView(): DyLyricView {
            return mScenesViewHolder!!.dataBinding.dyLyric
        }

        fun getBgView(): ImageView {
            return mScenesViewHolder!!.dataBinding.bg
        }

    }

    inner class ScenesViewHolder(val dataBinding: ClFgPictureBookBinding) : RecyclingPagerAdapter.PagerItemHolder(dataBinding.root)

    /**
     * Network errors from the view model show a toast and the net-error screen. Component entry is
     * reported after the slow speed is read from the first scene.
     */
    private fun setUpData() {
        mLesson3VM.mError.observe(this, Observer {
            ToastUtil.showShortToast(FrameworkApplication.appContext, "网络出错了:${it?.message}")
            showNetError()
        })
        getComponentProgress(mLessonId)
        initScenesData()
        onComponentEnter(mComponentId)

        /**
         * With FIT the scene images may not fill the screen, so a decorative backdrop is drawn
         * behind them; with FILL the backdrop is hidden.
         */
        val fillMode = mComponent.pictureBook.fillMode
        if (fillMode == PictureBookComponent.PictureBookBean.FIT) {
            Glide.with(this)
                    .load(R.drawable.c3_bg_picture_book)
                    .override(bgPicktureBook.width, bgPicktureBook.height)
                    .centerCrop()
                    .into(bgPicktureBook)
        } else if (fillMode == PictureBookComponent.PictureBookBean.FILL) {
            bgPicktureBook.visibility = View.INVISIBLE
        }
    }

    /**
     * The handler is created here, before any playback, because the lyric polling, the fade steps
     * and buildMediaSource all use it.
     */
    private fun setUpView() {
        mHandler = ActivityHandler(this)
        container.setOnScenesActionListener(this)
        pager.adapter = ScenesAdapter(this, mComponent.scenes)
        mAudioView.onCreate()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Sends the player position in ms as a Long payload, so only the current page's lyric progress
     * is updated and the page is not fully rebound.
     */
    private fun notifyAdapter(position: Long) {
        val adapter = pager.adapter
        if (adapter is RecyclingPagerAdapter<*>) {
            adapter.rebindPosition(mCurrentScenesInPos, position)
        }
    }

    /**
     * Moves to scene 0 (init), the next scene (inPos) or the previous one, then pages, rebinds and
     * loads that scene's audio. Out-of-range moves are clamped, and running past the end marks
     * completion.
     */
    private fun prepareScenesData(init: Boolean, inPos: Boolean) {
        mCurrentScenesInPos = if (init) 0 else if (inPos) mCurrentScenesInPos + 1 else mCurrentScenesInPos - 1
        Logger.info(TAG, "prepareScenesData, mCurrentScenesInPos=$mCurrentScenesInPos")
        val count = mComponent.scenes.size
        val endPos = count - 1
        // With 3 scenes the valid range is 0..2; moving forward from 2 gives 3 and takes the
        // past-the-end branch below.
        if (mCurrentScenesInPos in 0..endPos) {
            pager.setCurrentItem(mCurrentScenesInPos, true)
            val adapter = pager.adapter
            if (adapter is RecyclingPagerAdapter<*>) {
                // Reapplies the current language and speed state to the page being shown, since it
                // may have been bound while those flags were different.
                adapter.rebindPosition(mCurrentScenesInPos, Pair<Boolean, Boolean>(mChVisible, mDefaultSpeed))
            }
            val musicScenes = mComponent.scenes[mCurrentScenesInPos]
            Logger.info(TAG, "prepareScenesData, musicScenes=$musicScenes")
            musicScenes?.audio?.let {
                // Scene audio is addressed by short id. Remote URIs get the course, lesson and
                // "v3" parameters added; local files are used as they are.
                mResumeUri = Uri.parse(convertShortId(it.shortId))
                Logger.info(TAG, "prepareScenesData, Util.isLocalFileUri(mResumeUri!!)=${Util.isLocalFileUri(mResumeUri!!)}, mResumeUri=$mResumeUri")
                mResumeUri = if (Util.isLocalFileUri(mResumeUri!!)) {
                    mResumeUri
                } else {
                    UriUtils.appendCourseParams(mResumeUri, mCourseId.toString(), mLessonId.toString(), "v3")
                }
                Logger.info(TAG, "prepareScenesData, init=$init, mIsResume=$mIsResume, init=$init, mPlayer=$mPlayer")
                // With init=true the player is left alone because initializePlayer prepares it
                // afterwards. Otherwise the new scene is prepared on the existing player, reusing
                // the current playWhenReady and the chosen speed.
                if (!init && mPlayer != null) {
                    mPlayer?.prepare(buildMediaSource(mResumeUri!!))
                    mPlaySpeedSlow = if (it.speedFactor != 0f) it.speedFactor else DEFAULT_PLAY_SLOW_SPEED
                    if (mDefaultSpeed) {
                        mPlayer?.setPlaybackParameters(AudioView.SPEED_DEFAULT)
                    } else {
                        mPlayer?.setPlaybackParameters(PlaybackParameters(mPlaySpeedSlow, 1f))
                    }
                }
                // The word card gets the new scene's word list, so tapping a lyric word opens a
                // card for this scene.
                val dyLyric = it.dyLyric
                val dyLyricCardView = getDyLyricCardView()
                if (dyLyric != null) {
                    dyLyricCardView.setData(dyLyric.wordsList)
                }
            }
        } else if (count > 0 && mCurrentScenesInPos >= count) {
            // Past the last scene: the pager stays on the last page, the audio pauses, and
            // completion is reported once; the upload result later opens the result dialog.
            mCurrentScenesInPos = endPos
            mPlayer?.playWhenReady = false
            if (!mReaded) {
                mReaded = true
                doOnFinish(mCourseId, mLessonId, mComponentId)
            }
        } else if (mCurrentScenesInPos < 0) {
            // Swiping back from the first scene gives -1, which is clamped back to 0 without
            // reloading audio.
            mCurrentScenesInPos = 0
        }
    }

    /**
     * Creates the card once and refreshes its layout on every access, so each caller gets a card
     * sized for the current screen.
     */
    private fun getDyLyricCardView(): DyLyricCardView {
        if (mDyLyricCardView == null) {
            mDyLyricCardView = DyLyricCardView(this).apply {
                setOnWordsCardClickListener(this@ChildrenLessonPictureBookActivity)
            }
        }
        mDyLyricCardView!!.updateLayout()
        return mDyLyricCardView!!
    }

    /**
     * Card paging becomes an Int payload, so the lyric on the current page selects the matching
     * line.
     */
    override fun onCardChange(position: Int) {
        val adapter = pager.adapter
        if (adapter is RecyclingPagerAdapter<*>) {
            adapter.rebindPosition(mCurrentScenesInPos, position)
        }
    }

    /**
     * On closing the card: maybe show a guide, restart the scene audio from 0 and fade it in from
     * the current volume, then clear the line selection with -1.
     */
    override fun onCardDismiss() {
        if (mPlayer != null) {
            showGuide()
            mPlayer?.seekTo(0)
            mPlayer?.playWhenReady = true
            // If no fade has run yet the volume is taken as 0, so the fade-in starts from silence;
            // any pending fade-out is cancelled first so the two do not fight.
            mCurrentVolume = if (mCurrentVolume == -1f) 0f else mCurrentVolume
            mHandler?.removeMessages(MSG_PLAYER_VOLUME_DOWN)
            mHandler?.obtainMessage(MSG_PLAYER_VOLUME_UP)?.sendToTarget()
            onCardChange(-1)
        }
    }

    /**
     * Moves the sound animation to the tapped word's holder and plays that word's audio through
     * AudioView, leaving mPlayer as it is.
     */
    override fun onReadWords(tag: DyLyricCardView.WordViewHolder?, url: String?) {
        val dyLyricCardView = getDyLyricCardView()
        if (mCurrentCardViewHolder != tag) {
            dyLyricCardView.stopSoundAnim(mCurrentCardViewHolder)
            mCurrentCardViewHolder = tag
        }
        dyLyricCardView.startSoundAnim(tag)
        playAudio(convertShortId(url))
    }

    /**
     * Each word is played from the start; course, lesson and "v3" are attached to the request the
     * same way as for the scene audio URIs.
     */
    fun playAudio(url: String) {
        mAudioView.player?.seekTo(0)
        val model = ResourceModel(2, url).apply {
            courseId = mCourseId.toString()
            lessonId = mLessonId.toString()
            encryptVersion = "v3"
        }
        mAudioView.startPlayer(model)
    }

    /**
     * Runs the lyric refresh and the volume fades on the thread that created it. The WeakReference
     * lets messages that arrive after the activity is gone do nothing.
     */
    private class ActivityHandler(activity: ChildrenLessonPictureBookActivity) : Handler() {
        private val mActivityRef: WeakReference<ChildrenLessonPictureBookActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivityRef.get() ?: return
            when (msg.what) {
                MSG_REFRESH_LYRIC -> activity.refreshLyric()
                // Raises the volume by 0.1 every 100 ms until it reaches 1, then sets exactly 1f
                // and stops; from 0 this takes about ten steps, roughly a second.
                MSG_PLAYER_VOLUME_UP -> {
                    if (activity.mPlayer != null) {
                        if (activity.mCurrentVolume >= 1f) {
                            activity.mPlayer?.setVolume(1f)
                            return
                        }
                        activity.mCurrentVolume += 0.1f
                        activity.mPlayer?.setVolume(activity.mCurrentVolume)
                        activity.mHandler?.sendEmptyMessageDelayed(MSG_PLAYER_VOLUME_UP, 100)
                    }
                }
                // Lowers the volume by 0.1 every 100 ms until it reaches 0, then mutes and pauses
                // the scene audio so the word audio can be heard.
                MSG_PLAYER_VOLUME_DOWN -> {
                    if (activity.mPlayer != null) {
                        if (activity.mCurrentVolume <= 0f) {
                            activity.mPlayer?.setVolume(0f)
                            activity.mPlayer?.playWhenReady = false
                            return
                        }
                        activity.mCurrentVolume -= 0.1f
                        activity.mPlayer?.setVolume(activity.mCurrentVolume)
                        activity.mHandler?.sendEmptyMessageDelayed(MSG_PLAYER_VOLUME_DOWN, 100)
                    }
                }
            }
        }
    }

    /**
     * Posted to mHandler as the repeating lyric tick; keeping one Runnable instance lets
     * removeCallbacks cancel a pending tick before a new one is posted.
     */
    private var mRefreshLyric: Runnable? = Runnable { refreshLyric() }

    /**
     * Polling loop: while playWhenReady is set, it pushes the current position to the lyric and
     * posts itself again in 100 ms. It stops by not posting once playback is paused, and player
     * state changes start it again.
     */
    private fun refreshLyric() {
        if (mHandler == null) {
            return
        }
        // Removing the pending tick first keeps repeated state changes from starting several loops
        // at once.
        mHandler?.removeCallbacks(mRefreshLyric!!)
        mPlayer?.let {
            if (it.playWhenReady) {
                notifyAdapter(it.currentPosition)
                mHandler?.postDelayed(mRefreshLyric!!, REFRESH_LYRIC_INTERVAL.toLong())
            }
        }
    }

    /**
     * Every player state change, including play, pause and end, sends a refresh, so the lyric
     * catches up at once and the polling starts again if playback resumed.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        mHandler?.obtainMessage(MSG_REFRESH_LYRIC)?.sendToTarget()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lang -> {
                // The language button toggles: while Chinese is shown it sends BOTTOM (hide),
                // otherwise TOP (show).
                switchLang(if (mChVisible) DyLyricContainerView.TouchAction.BOTTOM else DyLyricContainerView.TouchAction.TOP)
            }
            R.id.speed -> {
                // Switches between default and slow speed by comparing the player's current speed
                // with the default, and updates the flag and the button label to match.
                mPlayer?.playbackParameters?.let {
                    if (it.speed == AudioView.SPEED_DEFAULT.speed) {
                        mDefaultSpeed = false
                        mPlayer?.playbackParameters = PlaybackParameters(mPlaySpeedSlow, 1f)
                        (v as TextView).text = getString(R.string.cl_picture_book_speed_low)
                    } else {
                        mDefaultSpeed = true
                        mPlayer?.playbackParameters = AudioView.SPEED_DEFAULT
                        (v as TextView).text = getString(R.string.cl_picture_book_speed_default)
                    }
                }
                mPlayer?.let {
                    // If the audio has already reached its end, changing speed also restarts it
                    // from 0 so the new speed can be heard.
                    if (it.currentPosition < it.duration) return@let
                    it.seekTo(0)
                    it.playWhenReady = true
                }
            }
            // Tapping the background or the replay button replays the scene. On a tablet, the URI
            // is prepared again, which reloads and restarts the media; on other devices the audio
            // seeks to 0 and plays.
            R.id.bg, R.id.replay -> {
                mResumeUri?.let {
                    if (PhoneUtils.isPad(this)) {
                        mPlayer?.prepare(buildMediaSource(it))
                    } else {
                        mPlayer?.seekTo(0)
                        mPlayer?.playWhenReady = true
                    }
                } ?: kotlin.run {
                    mPlayer?.seekTo(0)
                    mPlayer?.playWhenReady = true
                }
            }
        }
    }

    /**
     * Opens the card on the tapped word, marks the lyric guide as seen, and fades the scene audio
     * down to a pause. Returning true reports the tap as handled.
     */
    override fun onWordsClick(position: Int): Boolean {
        getDyLyricCardView().show(position)
        onCardChange(position)
        if (mPlayer != null) {
            clearGuideView()
            setGuideSP("music_lesson_lrc")
            // If no fade has run yet, the fade-out starts from full volume 1; any running fade-in
            // is cancelled first.
            mCurrentVolume = if (mCurrentVolume == -1f) 1f else mCurrentVolume
            mHandler?.removeMessages(MSG_PLAYER_VOLUME_UP)
            mHandler?.obtainMessage(MSG_PLAYER_VOLUME_DOWN)?.sendToTarget()
        }
        return true
    }

    /**
     * Creates the player if needed and, once a scene URI exists, prepares it from position 0 with
     * the saved play state and the chosen speed. A rebuilt player therefore restarts the scene
     * from the beginning.
     */
    private fun initializePlayer() {
        if (mPlayer == null) {
            mPlayer = setUpPlayer()
        }
        mResumeUri?.let {
            mPlayer?.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .build(), true)
            mPlayer?.prepare(buildMediaSource(mResumeUri!!))
            mPlayer?.playWhenReady = mPlayState
            mPlayer?.seekTo(0)
            mPlayer?.repeatMode = Player.REPEAT_MODE_OFF
            if (mDefaultSpeed) {
                mPlayer?.setPlaybackParameters(AudioView.SPEED_DEFAULT)
            } else {
                mPlayer?.setPlaybackParameters(PlaybackParameters(mPlaySpeedSlow, 1f))
            }
        }
    }

    /**
     * Chooses the data sources by URI: a local file gets no first factory and the plain factory
     * second, while a remote URI gets the plain factory first and the decrypting OkHttp factory
     * second.
     */
    @SuppressLint("SwitchIntDef")
    private fun buildMediaSource(uri: Uri): MediaSource {
        val isLocalFileUri = Util.isLocalFileUri(uri)
        val userAgent = MediaSourceProvider.getUserAgent(this)
        val localFactory = DefaultDataSourceFactory(this, userAgent)
        val remoteFactory = DecryptingDataSourceFactory(OkHttpDataSourceFactory(HttpManager.getMediaOkHttpClient(RemoteConfig.useCustomDns()), userAgent))
        var forceOther = false
        try {
            // Uri rejects query lookups on non-hierarchical URIs; that failure is logged and
            // forceOther stays false.
            forceOther = uri.getBooleanQueryParameter("forceOther", false)
        } catch (t: Throwable) {
            Logger.error(TAG, "Get forceOther param error!", t)
        }
        return MediaSourceProvider.buildMediaSourceForType(uri,
                if (isLocalFileUri) null else localFactory,
                if (isLocalFileUri) localFactory else remoteFactory,
                mHandler, forceOther)
    }


    /**
     * Stores the play state before releasing, so initializePlayer can restore it; setting mPlayer
     * to null tells the lifecycle methods to build a new player.
     */
    private fun releasePlayer() {
        mPlayer?.let {
            mPlayState = it.playWhenReady
            it.release()
            mPlayer = null
        }
    }

    /**
     * The activity listens to the player, so onPlayerStateChanged drives the lyric polling.
     */
    private fun setUpPlayer(): SimpleExoPlayer {
        val player = SimpleExoPlayer.Builder(this).build()
        player.setAudioAttributes(AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .build(), true)
        player.addListener(this@ChildrenLessonPictureBookActivity)
        return player
    }

    /**
     * Called when word audio finishes; it stops the sound animation on the card that started it.
     */
    override fun endPlayer() {
        val dyLyricCardView = getDyLyricCardView()
        dyLyricCardView.stopSoundAnim(mCurrentCardViewHolder)
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
    }

    override fun skippingToQueueItem(postion: Int) {
    }

    override fun replay() {
    }

    override fun startPlaying(sourcePosition: Int, resource: ResourceModel?) {
    }

    override fun pausePlayer() {
    }


    /**
     * mFromType 2 and 1 match the fromType extras set by the two enter overloads, so each entry
     * path shows its own result dialog.
     */
    override fun onComponentProgressUpload(it: UploadResult) {
        super.onComponentProgressUpload(it)
        if (mFromType == 2) {
            showChildrenResultDialog(it)
        } else if (mFromType == 1) {
            showParentResultDialog(it)
        }


    }

    /**
     * The result dialog is told whether this is the module's last component and whether a reward
     * applies. Its refresh button reloads progress and restarts from scene 0.
     */
    private fun showChildrenResultDialog(it: UploadResult) {
        val isLastComponent = mLesson3VM.isLastComponent(mLesson3, mModelIndex, mComponentIndex)
        val isGetReward = mLesson3VM.isGetReward(true)
        showResultDialog(it, isLastComponent, isGetReward, mComponentId, mCourseId, mLessonId,
                object : ResultDialogClickListener() {
                    override fun onRefreshClick(dialog: AnimResultDialog) {
                        getComponentProgress(mLessonId)
                        mReaded = false
                        // Setting -1 before a forward move with init=false lands on scene 0 and
                        // prepares its audio on the existing player, unlike the init path.
                        mCurrentScenesInPos = -1
                        prepareScenesData(false, true)
                        if (mPlayer != null) {
                            mPlayer!!.playWhenReady = true
                        }
                    }
                })
    }

    /**
     * Shows the points earned and a parent dialog whose buttons either restart the book from scene
     * 0 or close the activity.
     */
    private fun showParentResultDialog(it: UploadResult) {
        hideElementsWindow()
        // The uploaded points are summed for the badge; points of 2 and 3 show "+5".
        var score = 0
        it.points.forEach {
            score += it
        }
        total_count.text = it.totalPoint.toString()
        fly_count.text = "+$score"
        // The count animation plays only while the component is not yet marked complete.
        if (!mLesson3VM.isComponentComplete(mComponentId)) {
            showAddCount()
        }
        val mDialog = Dialog(this, R.style.translucentDialog)
        val customView = LayoutInflater.from(this).inflate(R.layout.cl_dialog_picturebook_parent, null)
        customView.findViewById<TextView>(R.id.content).paint.isFakeBoldText = true
        mDialog.setContentView(customView)
        mDialog.window?.run {
            val mParams = this.attributes
            this.setGravity(Gravity.CENTER)
            // Fixed 304 by 234 dp dialog, centred, that cannot be dismissed by touching outside.
            mParams.width = DisplayUtils.dip2px(this@ChildrenLessonPictureBookActivity, 304f)
            mParams.height = DisplayUtils.dip2px(this@ChildrenLessonPictureBookActivity, 234f)
            this.attributes = mParams
            this.setBackgroundDrawableResource(R.drawable.c3_white_rounded_5)
        }
        mDialog.setCanceledOnTouchOutside(false)
        customView.findViewById<View>(R.id.tv_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mDialog.dismiss()
                mCurrentScenesInPos = -1
                mReaded = false
                prepareScenesData(false, true)
                if (mPlayer != null) {
                    mPlayer!!.playWhenReady = true
                }
            }
        })
        customView.findViewById<View>(R.id.tv_break).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mDialog.dismiss()
                finish()
            }
        })
        // Key code 4 is the back key; back both dismisses the dialog and finishes the activity,
        // like the break button.
        mDialog.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == 4) {
                dialog.dismiss()
                finish()
                true
            } else {
                false
            }
        }
        mDialog.show()
    }

    /**
     * Chains three steps: the total slides in from two widths to the right over 300 ms, then after
     * 400 ms the "+n" badge rises 100 px and fades over 1000 ms, then the total slides back out.
     */
    private fun showAddCount() {
        val transAnim = ObjectAnimator.ofFloat(total_count, "translationX", total_count.width * 2f, 0f).apply {
            duration = 300
        }
        val transHideAnim = ObjectAnimator.ofFloat(total_count, "translationX", 0F, total_count.width * 2f)
        val flyUpAnim = ObjectAnimator.ofFloat(fly_count, "translationY", 0f, -100f)
        val flyGoneAnim = ObjectAnimator.ofFloat(fly_count, "alpha", 1f, 0f)
        val flayShowSet = AnimatorSet().apply {
            playTogether(flyUpAnim, flyGoneAnim)
            duration = 1000
            startDelay = 400
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    transHideAnim.start()
                }

                override fun onAnimationStart(animation: Animator?) {
                    fly_count.visibility = View.VISIBLE
                }
            })
        }
        transAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                flayShowSet.start()
            }

            override fun onAnimationStart(animation: Animator?) {
                total_count.visibility = View.VISIBLE
            }
        })
        transAnim.start()
    }

    /**
     * Works out isReplay from stored progress: true only when this component has an entry marked
     * complete, and false when it has no entry.
     */
    override fun onComponentProgressUpdate(it: ComponentProgress) {
        super.onComponentProgressUpdate(it)
        isReplay = if (mLesson3VM.mComponentProgress?.componentMap?.containsKey(mComponentId) == true) {
            mLesson3VM.mComponentProgress?.componentMap?.get(mComponentId)?.isComplete ?: throw NullPointerException()
        } else {
            false
        }
        showElementsWindow(it, mComponentId)
    }
}
