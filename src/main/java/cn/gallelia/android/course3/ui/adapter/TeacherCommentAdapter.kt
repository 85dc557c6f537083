/*
 * Renders teacher comments for TeacherCommentActivity and handles taps on a comment's audio button
 * or its whole row. convert fills each TeacherComment's course, lesson, time, text, star rating
 * and audio controls, hiding parts whose data is empty. The activity holds the playback state, so
 * the adapter compares each comment's voice URL with cxt.currentAudioShortId to decide which horn
 * animates. An audio tap either stops the current clip or starts a new one, logs a play event and
 * marks the comment read through addAndUpdateReadState. A row tap opens a lesson report link as a
 * web page.
 */
package cn.gallelia.android.course3.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.LessonReport
import cn.gallelia.android.course3.model.bean.TeacherComment
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.android.course3.ui.AudioContext
import cn.gallelia.android.course3.ui.TeacherCommentActivity
import cn.gallelia.common.view.ratingbar.RatingBar
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.TimeUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.Date

/**
 * Suppresses the lint warning for text built by string templates, as in the course and unit name
 * line.
 */
@SuppressLint("SetTextI18n")
class TeacherCommentAdapter(private val cxt: TeacherCommentActivity) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(arrayListOf()),
        BaseQuickAdapter.OnItemChildClickListener {
    private val mLinkAnalyze: LinkAnalyzer by lazy { LinkAnalyzer.getInstance() }

    init {
        // Only item type 1 is registered, so only items whose itemType is 1 get this layout.
        addItemType(1, R.layout.c3_item_teacher_comment)
        // The adapter listens to its own child clicks, and only views registered with
        // helper.addOnClickListener in convert reach onItemChildClick.
        onItemChildClickListener = this
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
        val item = adapter?.getItem(position) as TeacherComment
        when (v?.id) {
            R.id.audioComment -> {
                // When this comment's voice URL is the activity's current clip, the tap goes to
                // playOrStop(false) instead of starting playback again.
                if (item.commentVoiceUrl == cxt.currentAudioShortId) {
                    cxt.playOrStop(false)
                } else {
                    // The play event is tagged with the all-comments or unread-comments label,
                    // chosen by cxt.mRead.
                    AppAnchors.commentAudioPlay(item.courseId, item.lessonId, if (cxt.mRead) "全部点评" else "未读点评")
                    cxt.playAudio(item.commentVoiceUrl, object : AudioContext.AudioPlayListener {
                        override fun onEnd() {
                            // When playback ends, the tapped row's horn returns to the static icon
                            // and the whole list is redrawn, so convert recomputes every row's
                            // playing state.
                            this@TeacherCommentAdapter.setAudioState(v!!.findViewById(R.id.audioHorn), false)
                            adapter?.notifyDataSetChanged()
                        }

                        override fun onStart(playWhenReady: Boolean) {
                            // The horn animates only when the player reports a start, not at tap
                            // time.
                            this@TeacherCommentAdapter.setAudioState(v!!.findViewById(R.id.audioHorn), true)
                        }

                        override fun onBuffering() {
                        }
                    })
                    // Read state is recorded only on the first play, and the default arguments
                    // also refresh the list.
                    if (!item.isCommentRead) {
                        addAndUpdateReadState(item.lessonId)
                    }

                }
            }

            R.id.itemRoot -> {
                // The report's third argument is 2 when cxt.mRead is true and 1 otherwise.
                mLinkAnalyze.analyze(cxt, LessonReport(item.lessonId, item.courseId, if (cxt.mRead) 2 else 1, true).link,
                        LinkAnalysisType.WEB)
            }

            else -> {
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Items that are not TeacherComment are left unbound.
        if (item !is TeacherComment) {
            return
        }
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.courseName).text = "${item.courseName} ${item.unitName}"
        itemView.findViewById<TextView>(R.id.lessonName).text = item.lessonName
        // commentUpdateTime is read as epoch milliseconds, so a row shows a value such as "03-15
        // 14:05".
        itemView.findViewById<TextView>(R.id.time).text = TimeUtils.formatDate(Date(item.commentUpdateTime), "MM-dd HH:mm")
        itemView.findViewById<TextView>(R.id.textComment).visibility = if (TextUtils.isEmpty(item.commentText)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Text is assigned only when the view is shown; a hidden view keeps whatever text it held
        // before.
        if (itemView.findViewById<TextView>(R.id.textComment).visibility == View.VISIBLE) {
            itemView.findViewById<TextView>(R.id.textComment).text = item.commentText
        }
        if (TextUtils.isEmpty(item.commentVoiceUrl)) {
            itemView.findViewById<FrameLayout>(R.id.audioComment).visibility = View.GONE
            itemView.findViewById<View>(R.id.unReadDot).visibility = View.GONE
            if (!item.isCommentRead) {
                // A comment without a voice URL counts as read as soon as it is bound.
                // update=false avoids calling notifyDataSetChanged during binding, which would
                // bind every row again.
                addAndUpdateReadState(item.lessonId, false, false)
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.audioComment).visibility = View.VISIBLE
            // The unread dot hides when either the server flag or the activity's own record marks
            // the lesson read.
            itemView.findViewById<View>(R.id.unReadDot).visibility = if (item.isCommentRead || cxt.isCommentReaded(item.lessonId)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The playing state is recomputed on each bind, so a recycled row does not keep
            // another row's animation.
            val audioPlaying = cxt.currentAudioShortId == item.commentVoiceUrl
            setAudioState(itemView.findViewById(R.id.audioHorn), audioPlaying)
            helper.addOnClickListener(R.id.audioComment)
        }
        // A star count of 0 or below hides the rating row.
        itemView.findViewById<LinearLayout>(R.id.score).visibility = if (item.knowledgeOverallStar > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        itemView.findViewById<LinearLayout>(R.id.score).findViewById<RatingBar>(R.id.rating).rating = item.knowledgeOverallStar.toFloat()
        helper.addOnClickListener(R.id.itemRoot)
    }

    /**
     * true swaps in the animated drawable and starts it. false stops any running animation before
     * putting back the static icon.
     */
    private fun setAudioState(view: ImageView, state: Boolean) {
        if (state) {
            view.setImageResource(R.drawable.c3_lessoninfo_playaudio)
            (view.drawable as AnimationDrawable).start()
        } else {
            (view.drawable as? AnimationDrawable)?.stop()
            view.setImageResource(R.drawable.c3_audioplayer_3)
        }
    }

    /**
     * The lessonId is passed here as commentId. fromHtml goes to the activity unchanged, and
     * update decides whether the list redraws.
     */
    fun addAndUpdateReadState(commentId: Long, update: Boolean = true, fromHtml: Boolean = false) {
        // An id of 0 records nothing and triggers no refresh.
        if (commentId == 0L) {
            return
        }
        cxt.appendReadedCommentID(commentId, fromHtml)
        if (update) {
            notifyDataSetChanged()
        }
    }
}
