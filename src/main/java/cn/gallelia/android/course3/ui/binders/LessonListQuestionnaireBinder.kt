/*
 * Binds a questionnaire entry in a unit's lesson list to one of two panels, chosen by
 * availableStatus. The open panel opens the questionnaire as a web link when tapped, and the
 * locked panel ignores taps. Both panels show the same frame and circular questionnaire icon; they
 * differ only in the title source and click behaviour.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.framework.utils.LinkAnalyzer

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.c3_item_questionnaire.view.*

import me.drakeet.multitype.ItemViewBinder

/**
 * 课程列表中 课内问卷 样式
 */
class LessonListQuestionnaireBinder(val isNewType: Boolean) :
    ItemViewBinder<Course3UnitLesson, LessonListQuestionnaireBinder.MyHolder>() {

    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val root: View = inflater.inflate(R.layout.c3_item_questionnaire, parent, false)
        return MyHolder(root)
    }

    override fun onBindViewHolder(holder: MyHolder, item: Course3UnitLesson) {
        // Any nonzero status counts as available; only 0 shows the locked panel.
        val available = item.availableStatus != 0
        val rootView = holder.mView
        if (available) {
            rootView.lockPanel.visibility = View.GONE
            rootView.unLockPanel.visibility = View.VISIBLE
            // isNewType is passed in from the fragment by LessonListItemBinder and switches the
            // open title to adultModeName; the locked title always uses name.
            rootView.title.text = if (isNewType) item.adultModeName else item.name
            rootView.coverFrame.setImageResource(R.drawable.c3_ic_tc_fruit1)
            Glide.with(rootView.context)
                .load(R.drawable.c3_ic_questionnaire)
                .circleCrop()
                .into(rootView.cover)
            rootView.setOnClickListener {
                // The target URL is built from the lesson's courseId and questionnaireUrl and
                // handed to LinkAnalyzer as a web link.
                LinkAnalyzer.getInstance().analyze(
                    it.context,
                    Course3Unit.QuestionnaireInfo.buildUrl(item.courseId, item.questionnaireUrl),
                    LinkAnalysisType.WEB
                )
            }
        } else {
            rootView.lockPanel.visibility = View.VISIBLE
            rootView.unLockPanel.visibility = View.GONE
            rootView.lockCoverFrame.setImageResource(R.drawable.c3_ic_tc_fruit1)
            Glide.with(rootView.context)
                .load(R.drawable.c3_ic_questionnaire)
                .circleCrop()
                .into(rootView.lockCover)
            rootView.lockTitle.text = item.name
            // Clearing the listener is needed because holders are recycled; without it, a locked
            // row could keep the click handler of an open questionnaire bound earlier.
            rootView.setOnClickListener(null)
        }
    }
}
