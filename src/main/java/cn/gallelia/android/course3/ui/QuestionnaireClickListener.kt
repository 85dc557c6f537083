/*
 * Opens a lesson's questionnaire when its map item is tapped. The unit's course id and the
 * lesson's questionnaire URL are combined by QuestionnaireInfo.buildUrl, and the result is handed
 * to LinkAnalyzer as a web link.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.framework.utils.LinkAnalyzer

/**
 * 问卷调查点击事件监听
 */
internal class QuestionnaireClickListener(private val unit: Course3Unit,
                                          private val lesson: Course3UnitLesson) : View.OnClickListener {
    override fun onClick(view: View) {
        LinkAnalyzer.getInstance().analyze(view.context,
                Course3Unit.QuestionnaireInfo.buildUrl(unit.courseId, lesson.questionnaireUrl),
                LinkAnalysisType.WEB)
    }
}
