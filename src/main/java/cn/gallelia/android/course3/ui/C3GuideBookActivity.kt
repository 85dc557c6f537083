/*
 * Shows a course's guide page from the Course3Detail that enter() puts in the intent: the course's
 * English name, a count of its articles, and a button that opens the assistant url as a web link.
 * When the extra is missing or of another type, detail is null, so the name is blank, the count is
 * 0 and the button is hidden.
 */
package cn.gallelia.android.course3.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cn.gallelia.android.course3.R
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.LinkAnalyzer

/**
 * 新生指导课：课程的入门指导。课程有班级群链接时可以从这里加入班级群，课程的指导文章数也列在这里。
 */
class C3GuideBookActivity : BaseActivity() {
    companion object {
        private const val COURSE_DETAIL = "courseDetail"

        /**
         * detail may be null; it travels as a Serializable extra under COURSE_DETAIL, which
         * onCreate reads back.
         */
        fun enter(context: Context, detail: Course3Detail?) {
            context.startActivity(Intent(context, C3GuideBookActivity::class.java).putExtra(COURSE_DETAIL, detail))
        }
    }

    override fun getLayout(): Int = R.layout.c3_activity_guide_book

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? turns a missing extra or one of another type into null instead of throwing.
        val detail = intent.getSerializableExtra(COURSE_DETAIL) as? Course3Detail
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.courseName).text = detail?.enName
        findViewById<TextView>(R.id.articles).text = getString(R.string.c3_guide_articles, detail?.articles?.size ?: 0)
        val url = detail?.assistantUrl
        findViewById<View>(R.id.assistant).apply {
            visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
            setOnClickListener {
                // url!! runs only on click, and the button is visible only when url is non-empty,
                // so the assertion holds whenever the button can be tapped.
                LinkAnalyzer.getInstance().analyze(this@C3GuideBookActivity, url!!, LinkAnalysisType.WEB)
            }
        }
    }
}
