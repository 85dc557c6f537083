/*
 * Binds audio nodes of a course detail list to rows that show the clip length and a play or stop
 * icon, and starts or stops playback through the shared AudioContext when a row is tapped. Which
 * row looks active always comes from comparing the item's shortId with
 * audioContext.currentAudioShortId, so calls to notifyDataSetChanged let every row redraw itself.
 * lastPlayItem is shared by all rows of this binder and carries the resume position of the clip
 * being left, and each NodeAudio keeps its own playTime for seeking when it is played again.
 */
package cn.gallelia.android.course3.ui.binders

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent.NodeAudio
import cn.gallelia.android.course3.ui.AudioContext
import cn.gallelia.utils.TimeUtil

import me.drakeet.multitype.ItemViewBinder

/**
 * 课程详情音频元素Binder
 */
class AudioBinder(private val audioContext: AudioContext) : ItemViewBinder<NodeAudio, ComponentHolder>() {

    /**
     * Held across rows so that, when another row is tapped, the clip being left can have its
     * current position written back before playback switches.
     */
    private var lastPlayItem: NodeAudio? = null

    /**
     * A true state shows the animated playing icon and selects the container and duration text,
     * and false restores the idle icon.
     */
    private fun setAudioState(itemView: View, state: Boolean) {
        if (state) {
            itemView.findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.c3_lessoninfo_playaudio)
            (itemView.findViewById<ImageView>(R.id.iv_audio_play).drawable as AnimationDrawable).start()
            itemView.findViewById<ConstraintLayout>(R.id.cl_audio_container).isSelected = true
            itemView.findViewById<TextView>(R.id.tv_audio_total).isSelected = true
        } else {
            itemView.findViewById<ImageView>(R.id.iv_audio_play).setImageResource(R.drawable.c3_audioplayer_off)
            itemView.findViewById<ConstraintLayout>(R.id.cl_audio_container).isSelected = false
            itemView.findViewById<TextView>(R.id.tv_audio_total).isSelected = false
        }
    }

    override fun onBindViewHolder(holder: ComponentHolder, item: NodeAudio) {
        val itemView = holder.itemView
        // Half a second is added to the duration before formatting, so a duration of 59 is passed
        // in as 59.5.
        itemView.findViewById<TextView>(R.id.tv_audio_total).text = TimeUtil.formatSecond((item.duration.toDouble()) + 0.5)
        setAudioState(itemView, audioContext.currentAudioShortId == item.shortId)
        itemView.setOnClickListener {
            val currentAudioShortId = audioContext.currentAudioShortId
            val isPlaying = item.shortId == currentAudioShortId
            // Tapping the row that is already current goes to playOrStop(false) and does not reset
            // its position.
            if (isPlaying) {
                audioContext.playOrStop(false)
            } else {
                // remember where the previously played item stopped
                if (currentAudioShortId.isNotEmpty()) {
                    lastPlayItem?.playTime = audioContext.playTime
                }
                this.lastPlayItem = item
                audioContext.apply {
                    playAudio(item.shortId, object : AudioContext.AudioPlayListener {
                        override fun onBuffering() {

                        }

                        override fun onStart(isPause: Boolean) {
                            if (!isPause) {
                                item.playTime = audioContext.playTime
                            }
                            // The row's playing look follows the isPause flag given by the
                            // callback.
                            setAudioState(itemView, isPause)
                            // Rebinding every row lets the others clear their active look, since
                            // each reads currentAudioShortId again.
                            adapter.notifyDataSetChanged()

                        }

                        override fun onEnd() {
                            // Reset so that the next play of this clip seeks to the start.
                            item.playTime = 0
                            setAudioState(itemView, false)
                            adapter.notifyDataSetChanged()
                        }
                    })
                    // Resumes from the position stored on the item, which is 0 for a clip not yet
                    // played or one that has ended.
                    seekTo(item.playTime)

                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        val view = inflater.inflate(R.layout.c3_binder_audio, parent, false)
        return ComponentHolder(view)
    }
}
