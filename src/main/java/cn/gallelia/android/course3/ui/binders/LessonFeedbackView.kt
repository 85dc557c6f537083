/*
 * Builds and drives a lesson feedback form: a RecyclerView of questions whose rows are
 * star-rating, free-text or emoji items, plus a submit button and a success panel. Call bindView
 * before bindData and setOnSubmitClickListener, since all three work through nullable view fields
 * and otherwise silently do nothing. Star and emoji rows report ratings back through onStarChange,
 * which enables submit once enough questions are rated. Those rows also store their answers in a
 * map keyed by question id. On submit, text answers read from the text rows are merged with those
 * stored answers and passed to the OnSubmitListener.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.LessonFeedback
import cn.gallelia.android.course3.model.bean.LessonFeedbackList
import cn.gallelia.android.course3.ui.widget.FeedbackEmojiView
import cn.gallelia.common.utils.recyclerview.LinearLayoutManagerWithoutScroll
import cn.gallelia.common.view.ratingbar.RatingBar
import cn.gallelia.framework.utils.AppUserInfoHelper

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

class LessonFeedbackView(val mContext: Context) : OnStarChangeListener {
    /**
     * Both drawables are loaded on first use, which is the first rating change on a star row.
     */
    private val mGoodRating: Drawable by lazy { mContext.resources.getDrawable(R.drawable.c3_rating_course_feedback_good) }
    private val mBadRating: Drawable by lazy { mContext.resources.getDrawable(R.drawable.c3_rating_course_feedback_bad) }
    // 问题列表
    private var mQuestionRecyclerView: RecyclerView? = null
    // star Question Number
    private var mStarQuestionNumber: Int = 0
    // 评价界面
    private var mEvaPanel: View? = null
    // 反馈成功
    private var mFeedbackSuccess: View? = null
    // 提交反馈
    private var mSubmitBt: Button? = null
    // 反馈成功提示
    private var mSuccessTips: TextView? = null
    // 打分
    private val mStarCount = HashSet<Long>()
    // 答案列表 key: questionId
    private var mAnswerHashMap = HashMap<Long, Map<String, Any>>()
    /**
     * Text answers are not stored anywhere; they are read live from the EditTexts of the rows
     * currently attached to the RecyclerView, then rating answers from the map are appended.
     */
    private val answers: List<Map<String, Any>>?
        get() {
            val rst = ArrayList<Map<String, Any>>()
            // Requires bindView to have run; otherwise this throws.
            val questions = mQuestionRecyclerView!!
            for (index in 0 until questions.childCount) {
                val holder: RecyclerView.ViewHolder? = questions.getChildViewHolder(questions.getChildAt(index))
                when (holder) {
                    is QuestionAdapter.TextHolder -> rst.add(holder.answer)
                }
            }
            rst.addAll(mAnswerHashMap.values.toList())
            return rst
        }

    fun bindData(data: LessonFeedbackList) {
        // A null question list leaves any previously installed adapter and star count untouched.
        if (data.feedBackList == null) return
        mStarQuestionNumber = data.starQuestionNumber
        mQuestionRecyclerView?.adapter = QuestionAdapter(data.feedBackList, this)
    }

    fun bindView(view: View) {
        mQuestionRecyclerView = view.findViewById(R.id.questions)
        // The layout manager is installed here so that the adapter set later in bindData can lay
        // out at once.
        mQuestionRecyclerView?.layoutManager = LinearLayoutManagerWithoutScroll(view.context, LinearLayoutManager.VERTICAL, false, false)
        mEvaPanel = view.findViewById(R.id.evaPanel)
        mFeedbackSuccess = view.findViewById(R.id.feedbackSuccess)
        mSubmitBt = view.findViewById(R.id.submitBt)
        mSuccessTips = view.findViewById(R.id.successTips)
    }

    /**
     * Called by both star and emoji rows. Submit is enabled only when the number of distinct
     * questions with a positive rating equals mStarQuestionNumber: with 3 required, rating two
     * leaves it disabled, rating a third enables it, and dropping any one back to 0 removes its id
     * and disables it again.
     */
    override fun onStarChange(questionId: Long, starCount: Int) {
        if (starCount > 0) {
            mStarCount.add(questionId)
        } else {
            mStarCount.remove(questionId)
        }
        mSubmitBt?.isEnabled = mStarCount.size == mStarQuestionNumber
    }

    fun setOnSubmitClickListener(listener: OnSubmitListener) {
        // The answers are collected at click time, so edits made after this listener is set are
        // included.
        mSubmitBt?.setOnClickListener { listener.onSubmit(answers ?: return@setOnClickListener) }
    }

    fun showFailToast(context: Context) {
        // Shows a short, centered toast with a custom layout, then relabels the button so the user
        // can send the same answers again.
        val failToast = Toast(context)
        failToast.view = View.inflate(context, R.layout.layout_feedback_fail, null)
        failToast.setGravity(Gravity.CENTER, 0, 0)
        failToast.duration = Toast.LENGTH_SHORT
        failToast.show()
        mSubmitBt?.text = "重新提交"
    }

    fun showSuccessView() {
        mEvaPanel?.visibility = View.GONE
        mFeedbackSuccess?.visibility = View.VISIBLE
        val babyName = AppUserInfoHelper.getAppUserInfo().getBabyName()
        val successTips = mContext.resources.getString(R.string.lesson_feedback_success)
        val mFeedbackTips: String
        // The resource string is expected to take the baby name as its format argument.
        mFeedbackTips = String.format(successTips, babyName)
        val mFeedbackTipsSps = SpannableStringBuilder(mFeedbackTips)
        val mKeyWordColorSpan = ForegroundColorSpan(Color.parseColor("#151515"))
        // The colored range uses fixed offsets plus the name length: for a three-character name it
        // covers indices 12 through 15, since the end index 16 is exclusive.
        mFeedbackTipsSps.setSpan(mKeyWordColorSpan, 12, 13 + babyName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSuccessTips?.text = mFeedbackTipsSps
    }

    inner class QuestionAdapter(val data: List<LessonFeedback>, val starChangeListener: OnStarChangeListener) : androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * The question's type doubles as the view type, so onCreateViewHolder receives it
         * directly.
         */
        override fun getItemViewType(position: Int): Int {
            return data[position].type
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // star rating question
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.c3_item_lesson_feedback_star, parent, false)
                    StarHolder(view)
                }
                // free text question
                2 -> {
                    val textView = LayoutInflater.from(parent.context).inflate(R.layout.c3_item_lesson_feedback_text, parent, false)
                    TextHolder(textView)
                }
                // emoji question
                3 -> EmojiHolder(FeedbackEmojiView(parent.context))
                else -> object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is StarHolder -> holder.bindData(data[position])
                is TextHolder -> holder.bindData(data[position])
                is EmojiHolder -> holder.bindData(data[position])
            }
        }

        inner class StarHolder constructor(view: View) : RecyclerView.ViewHolder(view), RatingBar.OnRatingChangeListener {
            private var mQuestionName: TextView? = null
            private var mLessonFeedback: LessonFeedback? = null
            private val mRatingBar: RatingBar? = view.findViewById<View>(R.id.rating) as RatingBar?
            private val mTipsView: TextView? = view.findViewById<View>(R.id.tips) as TextView?

            init {
                mQuestionName = view.findViewById(R.id.questionName)
                mRatingBar?.setOnRatingChangeListener(this)
            }

            /**
             * A rating of 2 or less shows the tip in red, anything higher in yellow; the tip text
             * uses the rating truncated to an Int.
             */
            private fun setAnswerTips(rate: Float) {
                val color = Color.parseColor(if (rate <= 2) "#FF5E4C" else "#FFCD00")
                mTipsView?.text = mLessonFeedback?.getAnswerTips(rate.toInt())
                mTipsView?.setTextColor(color)
            }

            fun bindData(q: LessonFeedback) {
                mLessonFeedback = q
                mQuestionName?.text = q.txt
            }

            /**
             * Traced example: a rating of 2.5 is above 2, so the good drawable and yellow tip are
             * used, but toInt gives 2 for both the tip lookup and the stored value. A rating of 0
             * reports starCount 0, which removes the question from the rated set.
             */
            override fun onRatingChange(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                ratingBar ?: return
                ratingBar.setFilledDrawable(if (rating <= 2) mBadRating else mGoodRating)
                setAnswerTips(rating)
                mLessonFeedback?.id?.let { starChangeListener.onStarChange(it, rating.toInt()) }
                val map = LinkedHashMap<String, Any>()
                map["id"] = mLessonFeedback?.id?.toString() ?: ""
                map["value"] = rating.toInt()
                // Without a bound question the answer is stored under key 0 with an empty id
                // string.
                mAnswerHashMap[mLessonFeedback?.id ?: 0L] = map
            }
        }

        inner class TextHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
            private var mQuestionName: TextView? = null
            private var mInput: EditText? = null
            private var mFeedback: LessonFeedback? = null
            val answer: Map<String, Any>
                get() {
                    val textMap = LinkedHashMap<String, Any>()
                    textMap["id"] = mFeedback?.id.toString()
                    // Input is trimmed, and an empty string stands in when the EditText is absent.
                    textMap["txt"] = mInput?.text?.toString()?.trim() ?: ""
                    return textMap
                }

            init {
                mQuestionName = view.findViewById(R.id.questionName)
                mInput = view.findViewById(R.id.textArea)
            }

            fun bindData(feedback: LessonFeedback) {
                mFeedback = feedback
                mQuestionName?.text = feedback.txt
            }
        }

        inner class EmojiHolder constructor(val mView: View) : RecyclerView.ViewHolder(mView), FeedbackEmojiView.OnSelecedListener {
            private var mLessonFeedback: LessonFeedback? = null
            fun bindData(feedback: LessonFeedback) {
                mLessonFeedback = feedback
                (mView as FeedbackEmojiView).apply {
                    bindData(feedback)
                    // The holder re-registers itself on every bind, so a recycled view reports to
                    // the holder now showing it.
                    selectedListener = this@EmojiHolder
                }
            }

            override fun onSelect(star: LessonFeedback.Star) {
                // The emoji's star value feeds the same rated-question count as star rows.
                mLessonFeedback?.id?.let { starChangeListener.onStarChange(it, star.value) }
                // 保存答案
                val map = LinkedHashMap<String, Any>()
                map["id"] = mLessonFeedback?.id?.toString() ?: ""
                map["value"] = star.value
                mAnswerHashMap[mLessonFeedback?.id ?: 0L] = map
            }
        }
    }

}
