/*
 * Frame layout that shows one of three states, chosen by button type: a lock icon, submit text, or
 * audio controls. In the audio state it tracks playback of the component's primary audio through
 * AudioServiceManager. The button registers itself as a player and progress listener under the
 * component's id string. With no component set, that tag is the string "null", so mComponent needs
 * setting before setButtonType or visibility changes. Each playback callback hides the loading
 * spinner and calls setAudioState, which updates the play/stop icon and the 0–100 progress.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.framework.model.BwSourceModel
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils

import com.google.android.exoplayer2.ExoPlaybackException

import app.player.listener.PlaybackListener
import app.player.listener.ProgressListener

import kotlinx.android.synthetic.main.c3_component_button.view.*

class ComponentButton @JvmOverloads constructor(cxt: Context, attributeSet: AttributeSet? = null) : FrameLayout(cxt, attributeSet), ProgressListener, PlaybackListener {
    // The progress bar works in percent.
    private val MAX_PROGRESS = 100

    private var mButtonType = 0
    var mComponent: Lesson3Component? = null

    companion object {
        const val NONE = 0
        const val LOCK = 1
        const val SUBMIT = 2
        const val AUDIO = 3
    }

    init {
        LayoutInflater.from(cxt).inflate(R.layout.c3_component_button, this)
        val padding = PhoneUtils.dip2px(cxt, 10f)
        setPadding(0, padding, 0, padding)
        audioProgress.max = MAX_PROGRESS
    }

    private fun hideLoading() {
        progress.visibility = View.GONE
        progress.animation?.cancel()
        progress.clearAnimation()
    }

    // The current source counts as this button's audio only when the key_id query parameter of its
    // URI equals the primary audio's shortId.
    private fun isCurrentPlay(source: BwSourceModel): Boolean {
        if (mComponent == null) return false
        val primaryAudio: Lesson3Component.PrimaryAudio = mComponent!!.primaryAudio
        val resourceId = Uri.parse(source.resourceUri)
        val shortId = primaryAudio.shortId
        val keyId = resourceId.getQueryParameter("key_id")
        return shortId == keyId
    }

    // Nothing happens when no model is current or the button is not of type AUDIO. For example, a
    // position of 30000 in a duration of 120000 gives 0.25, then 25.5, which truncates to 25.
    private fun setAudioState() {
        val model = AudioServiceManager.getCurrentModel()
        if (model != null) {
            val sourceModel = model as BwSourceModel
            if (mButtonType != AUDIO) return
            // Another item is playing, so this button resets to the idle play icon with empty
            // progress.
            if (!isCurrentPlay(sourceModel)) {
                ivAudioState.setImageResource(R.drawable.c3_ic_play)
                audioProgress.progress = 0
                return
            }
            ivAudioState.setImageResource(if (AudioServiceManager.isPlaying()) R.drawable.c3_ic_stop else R.drawable.c3_ic_play)
            val currentPosition = AudioServiceManager.getCurrentPosition()
            val playProgress = currentPosition * 1.0f / AudioServiceManager.getDuration()
            audioProgress.visibility = View.VISIBLE
            audioProgress.progress = (MAX_PROGRESS * playProgress + 0.5f).toInt()
        }
    }

    // Finished playback hides the progress bar before the state refresh.
    override fun endPlayer() {
        hideLoading()
        audioProgress.visibility = View.GONE
        setAudioState()
    }

    override fun errorPlayer(error: ExoPlaybackException?) {
        hideLoading()
        setAudioState()
    }

    fun getButtonType(): Int = mButtonType

    // NONE hides the whole view along with every child. Any other type shows only its matching
    // child. AUDIO subscribes to player events, while the other visible types call
    // playResourceNoReset with the tag.
    fun setButtonType(type: Int) {
        mButtonType = type
        if (type == NONE) {
            visibility = View.GONE
            ivLock.visibility = View.GONE
            tvSubmit.visibility = View.GONE
            audioState.visibility = View.GONE
        } else {
            ivLock.visibility = if (type == LOCK) View.VISIBLE else View.GONE
            tvSubmit.visibility = if (type == SUBMIT) View.VISIBLE else View.GONE
            if (type == AUDIO) {
                AudioServiceManager.addPlayerListener(mComponent?.id.toString(), this)
             } else {
                AudioServiceManager.playResourceNoReset(mComponent?.id.toString())
            }
            audioState.visibility = if (type == AUDIO) View.VISIBLE else View.GONE
        }
    }

    override fun pausePlayer() {
        hideLoading()
        setAudioState()
    }

    // Text goes to the submit label or to the time label. It is ignored for NONE and LOCK.
    fun setButtonText(text: String) {
        when (mButtonType) {
            SUBMIT -> {
                tvSubmit.text = text
            }
            AUDIO -> {
                tvTime.text = text
            }
        }
    }

    fun showLoading() {
        progress.visibility = View.VISIBLE
        progress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.view_progress_rotate))
    }

    override fun replay() {

    }

    override fun startPlaying(sourcePosition: Int, resource: ResourceModel?) {
        hideLoading()
        audioProgress.visibility = View.VISIBLE
        setAudioState()
    }

    override fun updatePlayingProgress(playingTime: Long, totalTime: Long, playingTimeStr: String?) {
        setAudioState()
    }

    override fun skippingToQueueItem(postion: Int) {
    }

    // Both playResourceNoReset and playResource run on every visibility change. Listeners are
    // registered, and the state refreshed, only when an AUDIO button becomes visible.
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val tag = mComponent?.id.toString()
        AudioServiceManager.playResourceNoReset(tag)
        AudioServiceManager.playResource(tag)
        if (visibility == View.VISIBLE && mButtonType == AUDIO) {
            setAudioState()
            AudioServiceManager.addPlayerListener(tag, this)
            AudioServiceManager.addProgressListener(tag, this)
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }
}
