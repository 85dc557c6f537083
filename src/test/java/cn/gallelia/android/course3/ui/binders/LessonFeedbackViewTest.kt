/*
 * Checks the feedback card's submit gate and its answer list, with LessonFeedbackView driving a
 * card inflated into a bare activity. The view is attached with bindView before bindData gives it
 * three questions. The question list is then laid out so its rows exist. Star ratings are changed
 * one at a time, and the submit button's enabled state is checked after each change. Finally the
 * one submitted list is compared: it holds the text answer and the two star answers.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.LessonFeedback
import cn.gallelia.android.course3.model.bean.LessonFeedbackList
import cn.gallelia.common.view.ratingbar.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The lesson feedback card: submit opens only when every star question is rated. */
@RunWith(RobolectricTestRunner::class)
class LessonFeedbackViewTest {

    /**
     * Builds a question whose text is "Q" plus its id. In this test, type 1 rows carry a RatingBar
     * and the type 2 row carries a text area.
     */
    private fun question(id: Long, type: Int) = LessonFeedback().apply { this.id = id; txt = "Q$id"; this.type = type }

    @Test
    fun submitNeedsEveryStarQuestionRatedAndSendsAllAnswers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = LayoutInflater.from(activity).inflate(R.layout.c3_layout_lesson_feedback, null)
        activity.setContentView(card)
        val feedback = LessonFeedbackView(activity)
        feedback.bindView(card)
        feedback.bindData(LessonFeedbackList().apply { feedBackList = listOf(question(1, 1), question(2, 1), question(3, 2)) })
        val sent = ArrayList<List<Map<String, Any>>>()
        feedback.setOnSubmitClickListener(object : OnSubmitListener {
            override fun onSubmit(answer: List<Map<String, Any>>) {
                sent.add(answer)
            }
        })
        val list = card.findViewById<RecyclerView>(R.id.questions)
        // A RecyclerView binds no holders until it is measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val submit = card.findViewById<Button>(R.id.submitBt)
        val stars = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RatingBar>(R.id.rating) }

        stars[0].rating = 4f
        assertFalse(submit.isEnabled)
        stars[1].rating = 2f
        assertTrue(submit.isEnabled)
        // A rating of 0 counts as unrated, so the gate closes again even after both stars were
        // once set.
        stars[0].rating = 0f
        assertFalse(submit.isEnabled)
        stars[0].rating = 5f
        // The text answer has spaces around it, and it is sent without them.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<EditText>(R.id.textArea).setText(" 很好 ")
        submit.performClick()

        assertEquals(1, sent.size)
        // The text answer comes first, with its id as a string. Only the latest rating counts:
        // question 1 is sent as 5, not 4.
        assertEquals(mapOf("id" to "3", "txt" to "很好"), sent[0][0])
        // The star answers are compared as a set, so their order among themselves does not matter;
        // each id is a string and each value an int.
        assertEquals(setOf(mapOf("id" to "1", "value" to 5), mapOf("id" to "2", "value" to 2)), sent[0].drop(1).toSet())
    }
}
