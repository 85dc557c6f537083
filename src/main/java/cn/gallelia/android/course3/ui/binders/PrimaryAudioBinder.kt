/*
 * Binds the article's primary audio item to a play/pause button, a time bar and two time labels,
 * and keeps them in step with the shared audio service. Each bind stores the item and its view in
 * fields that the player and progress callbacks later read, so those callbacks update only the
 * most recently bound view. Clicks ask the hosting ArticleLessonActivity to play or pause, passing
 * this binder as both listeners. Listeners are added when the view attaches and removed when it
 * detaches. Past 70% playback, progress is reported through a ProgressUploadMaker.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.anim.ProgressUploadMaker
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.ui.ArticleLessonActivity
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.TimeUtil
import cn.gallelia.utils.ToastUtil
import cn.gallelia.view.SimpleTimeBar

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ui.TimeBar

import app.player.listener.PlaybackListener
import app.player.listener.ProgressListener

import me.drakeet.multitype.ItemViewBinder

class PrimaryAudioBinder(val context: Context) : ItemViewBinder<ArticleComponent.PrimaryAudio, ComponentHolder>(), ProgressListener, PlaybackListener, TimeBar.OnScrubListener {

    /**
     * Overwritten on every onBindViewHolder; callbacks use these to decide whether the event
     * belongs to this item and which view to update.
     */
    private var mPrimaryAudio: ArticleComponent.PrimaryAudio? = null
    private var mItemView: View? = null

    /**
     * Recreated on each onCreateViewHolder from the activity's anim_root view; only used for the
     * upload past the progress threshold.
     */
    private var mProgressMaker: ProgressUploadMaker? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        // The cast requires the context to be an Activity and throws otherwise.
        mProgressMaker = ProgressUploadMaker((context as Activity).findViewById(R.id.anim_root))
        return ComponentHolder(inflater.inflate(R.layout.c3_primary_audio, parent, false))
    }

    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.PrimaryAudio) {
        mPrimaryAudio = item
        mItemView = holder.itemView
        mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress).setScrubEnabled(false)
        val totalTime = mItemView!!.findViewById<TextView>(R.id.totalTime)
        // item.duration is in seconds: it is formatted directly here and multiplied by 1000 for
        // the millisecond time bar below, e.g. 125 becomes 125000.
        totalTime.text = TimeUtil.formatSecond(item.duration)
        val audioButton = holder.itemView.findViewById<ImageView>(R.id.audioButton)
        audioButton.setOnClickListener {
            // Checks whether the service is playing anything at all, not whether this item is the
            // one playing.
            if (AudioServiceManager.isPlaying()) {
                it.isSelected = false
                (context as ArticleLessonActivity).pausePrimaryAudio(false)
            } else {
                it.isSelected = true
                (context as ArticleLessonActivity).playPrimaryAudio(item.shortId, this, this)
            }
        }
        val simpleTimeBar = mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress)
        simpleTimeBar.setDuration((item.duration * 1000).toLong())
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
        // Events for any other audio are ignored, so they neither reset this button nor show a
        // toast.
        if (!isPrimaryAudioCallback()) return
        mItemView?.let {
            val audioButton = it.findViewById<ImageView>(R.id.audioButton)
            audioButton?.let {
                it.isSelected = false
            }
        }
        // A null error puts the text null into the message through the string template.
        ToastUtil.showShortToast(context, "元素主音频播放出错${error?.type}")
    }

    /**
     * A non-BwSourceModel current model, including null, gives false.
     */
    private fun isPrimaryAudioCallback(): Boolean {
        val model = AudioServiceManager.getCurrentModel()
        if (model is BwSourceModel) {
            // source type 4 marks the article's primary audio
            return model.sourceType == 4
        }
        return false
    }

    override fun updatePlayingProgress(playingTime: Long, totalTime: Long, playingTimeStr: String?) {
        if (mItemView == null) return
        // Here the match is by URI instead of source type: the resource counts as this item when
        // its URI contains the item's shortId.
        val resourceModel = AudioServiceManager.getSourceModel(AudioServiceManager.getCurrentIndex())
        if (resourceModel != null) {
            if (mPrimaryAudio != null && !TextUtils.isEmpty(resourceModel.resourceUri)
                    && resourceModel.resourceUri.contains(mPrimaryAudio!!.shortId)) {
                setProgressInfo(true, playingTime.toDouble(), mItemView!!)
            } else {
                return
            }
            // upload progress once more than 70% has been played
            if (playingTime.toFloat() / totalTime > 0.7) {
                // ext stays 0 when extParam is missing or not numeric, and 0 is then uploaded;
                // e.g. 7500 of 10000 ms gives 0.75, so every tick past that point calls
                // uploadProgress again.
                var ext = 0L
                try {
                    val currentSourceModel = AudioServiceManager.getSourceModel(AudioServiceManager.getCurrentIndex())
                    ext = currentSourceModel.extParam.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mProgressMaker?.uploadProgress(ext)
            }
        }
    }

    override fun endPlayer() {
        if (!isPrimaryAudioCallback()) return
        mItemView?.let {
            // Resets the position to zero and the button to paused before telling the activity to
            // pause.
            setProgressInfo(false, 0.0, it)
            (context as ArticleLessonActivity).pausePrimaryAudio(true)
        }
    }

    override fun pausePlayer() {
        if (!isPrimaryAudioCallback()) return
        mItemView?.let {
            val audioButton = it.findViewById<ImageView>(R.id.audioButton)
            audioButton?.let {
                it.isSelected = false
            }
        }
    }

    /**
     * progress is in milliseconds: 65000 shows as formatSecond(65.0) and moves the bar to 65000.
     */
    private fun setProgressInfo(playing: Boolean, progress: Double, itemView: View) {
        val audioButton = itemView.findViewById<ImageView>(R.id.audioButton)
        audioButton.isSelected = playing
        val progressTime = itemView.findViewById<TextView>(R.id.progressTime)
        progressTime.text = TimeUtil.formatSecond(progress / 1000)
        val audioProgress = itemView.findViewById<SimpleTimeBar>(R.id.audioProgress)
        audioProgress.setPosition(progress.toLong())
    }

    override fun onViewAttachedToWindow(holder: ComponentHolder) {
        super.onViewAttachedToWindow(holder)
        // Both listeners are registered under this binder's toString(), the same key used on
        // detach.
        AudioServiceManager.addPlayerListener(toString(), this)
        AudioServiceManager.addProgressListener(toString(), this)
        // Uses mItemView, the last bound view, not holder.itemView; it throws if nothing has been
        // bound yet.
        mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress).addListener(this)
    }

    override fun onViewDetachedFromWindow(holder: ComponentHolder) {
        super.onViewDetachedFromWindow(holder)
        // Both calls pass the same toString() key used when registering.
        AudioServiceManager.playResourceNoReset(toString())
        AudioServiceManager.playResource(toString())
        mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress).removeListener(this)
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {

    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        // Seeks whatever queue entry is current to the released position, even when the drag was
        // canceled.
        AudioServiceManager.seekTo(AudioServiceManager.getCurrentIndex(), position)
    }

    override fun onScrubStart(timeBar: TimeBar, position: Long) {

    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun replay() {
    }

    override fun skippingToQueueItem(postion: Int) {
    }

    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {
    }
}
