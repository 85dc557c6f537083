/*
 * Shows one feedback question with a row of emoji options and turns them into a single choice.
 * bindData fills the question text and appends one equally weighted FeedbackEmojiItemView per
 * star, each reporting back to this view. When any option reports a toggle, every option is
 * cleared, the reported one is checked, and the matching star is passed to selectedListener.
 */
package cn.gallelia.android.course3.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.LessonFeedback

/**
 * 课后反馈--带Emoji表情的评价选项
 */

class FeedbackEmojiView @JvmOverloads constructor(
        private val cxt: Context,
        attributeSet: AttributeSet? = null,
        val defStyleAttr: Int = 0
) : LinearLayout(cxt, attributeSet, defStyleAttr), FeedbackEmojiItemView.Companion.OnCheckedListener {

    /**
     * Feedback last bound; onCheck reads its stars to map an option index back to a star.
     */
    private var mFeedback: LessonFeedback? = null
    var selectedListener: OnSelecedListener? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(cxt, R.layout.c3_item_lesson_feedback_emoji, this)
    }

    fun bindData(feedback: LessonFeedback) {
        this.mFeedback = feedback
        val questionNameTxtView = this.findViewById<TextView>(R.id.questionName)
        questionNameTxtView.text = feedback.txt
        // The index given to each option is its position in stars, matching the order in which the
        // options are appended; a second bind appends more options without removing old ones.
        feedback.stars.forEachIndexed { index, star ->
            val childView = FeedbackEmojiItemView(cxt)
            childView.bindData(index, star.txt)
            childView.checkListener = this
            findViewById<RadioGroup>(R.id.emojiLayout).addView(childView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1f })
        }
    }

    /**
     * The reported state is ignored: tapping an already checked option toggles it off, then this
     * check turns it back on, so a choice can be changed but not cleared.
     */
    override fun onCheck(state: Boolean, index: Int?) {
        index ?: return
        for (childIndex in 0 until findViewById<RadioGroup>(R.id.emojiLayout).childCount) {
            (findViewById<RadioGroup>(R.id.emojiLayout).getChildAt(childIndex) as? Checkable)?.isChecked = false
        }
        (findViewById<RadioGroup>(R.id.emojiLayout).getChildAt(index) as? Checkable)?.isChecked = true
        mFeedback?.stars?.get(index)?.apply {
            selectedListener?.onSelect(this)
        }

    }

    /**
     * Receives the star for the option the user picked.
     */
    interface OnSelecedListener {
        fun onSelect(star: LessonFeedback.Star)
    }
}
