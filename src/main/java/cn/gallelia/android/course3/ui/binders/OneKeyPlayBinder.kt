/*
 * Binds a "play all" audio card and also acts as a playback listener, so that its play button and
 * progress bar follow the player. A tap asks the hosting ArticleLessonActivity to start or stop
 * playing the item's audio list. The call passes this binder as the listener, plus an animator
 * callback that updates the elapsed time and the bar. The last bound item and its view are kept in
 * fields, so only the most recently bound card is tracked. Playback callbacks act only when the
 * current resource's key_id query parameter matches one of that item's audios. The context must be
 * an ArticleLessonActivity, because init casts it.
 */
package cn.gallelia.android.course3.ui.binders

import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.ui.ArticleLessonActivity
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.TimeUtil
import cn.gallelia.view.SimpleTimeBar

import com.google.android.exoplayer2.ExoPlaybackException

import app.player.listener.PlaybackListener

import me.drakeet.multitype.ItemViewBinder

class OneKeyPlayBinder(val context: Context) : ItemViewBinder<ArticleComponent.OneKeyPlayAudio, ComponentHolder>(), PlaybackListener {
    private var mLessonActivity: ArticleLessonActivity? = null
    private var mOneKeyAudio: ArticleComponent.OneKeyPlayAudio? = null
    /**
     * This holds the key_id of the audio last reported by startPlaying. endPlayer uses it to tell
     * whether the audio that finished is the last one in the list.
     */
    private var mCurrentShortId: String? = ""
    /**
     * This is set once the last audio ends, so that animator updates stop overwriting the reset
     * progress. Every tap on the button clears it.
     */
    private var mEnd = false
    /**
     * These fields are written only in onBindViewHolder, together with mOneKeyAudio. The callbacks
     * reach them only after inOneKeyPlay has passed, which needs mOneKeyAudio to be non-null.
     */
    private var mItemView: View? = null

    init {
        mLessonActivity = context as ArticleLessonActivity
    }

    // True when the resource now playing is one of this item's audios
    private fun inOneKeyPlay(): Boolean {
        if (null == mOneKeyAudio) {
            return false
        }
        val resourceModel = AudioServiceManager.getCurrentModel() ?: return false
        // For example, a URI ending in "?key_id=a2" matches an audio whose shortId is "a2".
        val shortId = Uri.parse(resourceModel.resourceUri).getQueryParameter("key_id")
        mOneKeyAudio?.audios?.forEach {
            if (it.shortId == shortId) {
                return true
            }
        }
        return false
    }

    override fun endPlayer() {
        if (!inOneKeyPlay()) {
            return
        }
        // The button is deselected on every matching end. The progress reset happens only after
        // the final audio.
        mItemView!!.findViewById<ImageView>(R.id.audioButton).isSelected = false
        mOneKeyAudio?.apply {
            val audios = this.audios
            if (null != audios) {
                val oneKeyAudioPosition = ArticleComponent.OneKeyPlayAudio.getAudioPosition(mCurrentShortId, audios)
                // With three audios, only index 2 counts as the end of the one-key sequence.
                if (oneKeyAudioPosition == audios.size - 1) {
                    mEnd = true
                    mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress).setPosition(0L)
                    mItemView!!.findViewById<TextView>(R.id.progressTime).text = "00:00"
                }
            }
        }
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
    }

    /**
     * A pause is treated like an end: the button deselects, and the reset applies if the paused
     * audio is the last one.
     */
    override fun pausePlayer() {
        endPlayer()
    }

    override fun replay() {
    }

    override fun skippingToQueueItem(position: Int) {
    }

    override fun startPlaying(sourcePosition: Int, reource: ResourceModel?) {
        if (!inOneKeyPlay()) {
            return
        }
        // A null or unparsable URI throws inside Uri.parse, and the exception is swallowed, so the
        // previous id is kept.
        try {
            mCurrentShortId = Uri.parse(reource?.resourceUri).getQueryParameter("key_id")
        } catch (e: Exception) {
        }
        mItemView!!.findViewById<ImageView>(R.id.audioButton).isSelected = true
    }

    /**
     * Binding overwrites the shared fields, so playback callbacks update only the card bound last.
     */
    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.OneKeyPlayAudio) {
        mOneKeyAudio = item
        mItemView = holder.itemView
        (mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress)).apply {
            setSeekable(false)
    
        }
        // The duration is padded by half a second. It is used for the total label and, in
        // milliseconds, for the bar and the playback call. For example, 59.7 becomes 60.2, which
        // becomes 60200 ms.
        val totalTime = item.duration + 0.5
        mItemView!!.findViewById<TextView>(R.id.totalTime).text = TimeUtil.formatSecond(totalTime)
        val milliSeconds = (totalTime * 1000).toLong()
        mItemView!!.apply {
            findViewById<ImageView>(R.id.audioButton).apply {
                isSelected = false
                findViewById<ImageView>(R.id.audioButton).setOnClickListener {
                    mEnd = false
                    // The selected state acts as the toggle. A selected button means playing, so a
                    // tap stops playback; otherwise the tap starts it.
                    if (it.isSelected) {
                        it.isSelected = false
                        mLessonActivity?.stopOneKeyPlay()
                    } else {
                        it.isSelected = true
                        mLessonActivity?.apply {
                            // Elapsed time is currentPlayTime in whole seconds, so 12345 ms shows
                            // 12. The animated float is truncated to a long to position the bar.
                            startOneKeyPlay(item.audios, this@OneKeyPlayBinder, milliSeconds, ValueAnimator.AnimatorUpdateListener { valueAnimator ->
                                if (!mEnd) {
                                    mItemView!!.findViewById<TextView>(R.id.progressTime).text = TimeUtil.formatSecond(valueAnimator.currentPlayTime / 1000L)
                                    val animatedValue = valueAnimator.animatedValue as Float
                                    val position = (animatedValue.toLong())
                                    mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress).setPosition(position)
                                }
                            })
                        }
                    }
                }
            }
        }
        (mItemView!!.findViewById<SimpleTimeBar>(R.id.audioProgress)).setDuration(milliSeconds)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        return ComponentHolder(inflater.inflate(R.layout.c3_primary_audio, parent, false))
    }
}
