/*
 * Binds and drives an expandable card showing a course's teaching goal, target audience and theme
 * counts. bindData hides the whole card when all three texts are empty; otherwise it fills each
 * section and registers itself as the click listener. Expansion is stored in the owning activity's
 * expandItems set, keyed by position. onClick toggles that set and setExpandState redraws from it,
 * so a rebound card gets its state back. setEnableState recursively enables or disables the card's
 * leaf views.
 */
package cn.gallelia.android.course3.ui.widget

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.CourseListActivity

/**
 * FileName: CourseGoalView
 */
class CourseGoalView(val cxt: CourseListActivity, val view: View, val position: Int) : View.OnClickListener {

    /**
     * Expanded shows the content block, hides the collapsed summary label and turns the arrow 180
     * degrees; collapsed reverses all three.
     */
    private fun setExpandState(expand: Boolean) {
        if (expand) {
            view.findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvLabel).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivArrow).rotation = 180f
        } else {
            view.findViewById<LinearLayout>(R.id.content).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvLabel).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivArrow).rotation = 0f
        }
    }

    fun bindData(goal: String?, languageDesc: String?, teachContent: String?) {
        val emptyGoal = TextUtils.isEmpty(goal)
        val emptyDes = TextUtils.isEmpty(languageDesc)
        val emptyConten = TextUtils.isEmpty(teachContent)
        if (emptyGoal && emptyDes && emptyConten) {
            view.visibility = View.GONE
            return
        }

        view.visibility = View.VISIBLE
        // The collapsed label names the first non-empty section in goal, audience, theme order;
        // after the early return above, at least one of these is non-empty.
        view.findViewById<TextView>(R.id.tvLabel).text = when {
            !emptyGoal -> "教学目标"
            !emptyDes -> "适用人群"
            !emptyConten -> "教学主题"
            else -> ""
        }
        view.setOnClickListener(this)
        setExpandState(cxt.expandItems.contains(position))
        view.run {
            if (emptyGoal) {
                findViewById<TextView>(R.id.goalTip).visibility = View.GONE
                findViewById<TextView>(R.id.tvGoal).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvGoal).text = goal
            }

            if (emptyDes) {
                findViewById<TextView>(R.id.tvPeople).visibility = View.GONE
                findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvDescription).text = languageDesc
            }

            if (emptyConten) {
                findViewById<TableLayout>(R.id.tlTheme).visibility = View.GONE
                findViewById<TextView>(R.id.tvTheme).visibility = View.GONE
            } else {
                // Each entry is "type,count"; entries are separated by ';'
                for (s in teachContent?.split(";").orEmpty()) {
                    val sp = s.split(",")
                    when (sp[0]) {
                        "0" -> findViewById<TextView>(R.id.tvWord).text = "单词：" + sp[1] + "个"
                        "4" -> findViewById<TextView>(R.id.tvPictureBook).text = "绘本：" + sp[1] + "个"
                        "2" -> findViewById<TextView>(R.id.tvSentence).text = "句子：" + sp[1] + "个"
                        "3" -> findViewById<TextView>(R.id.tvSong).text = "儿歌：" + sp[1] + "个"
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (cxt.expandItems.contains(position)) {
            cxt.expandItems.remove(position)
        } else {
            cxt.expandItems.add(position)
        }
        setExpandState(cxt.expandItems.contains(position))
    }

    /**
     * Only non-group views get isEnabled set; ViewGroups are just descended into.
     */
    private fun setViewState(view: View?, enable: Boolean) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setViewState(view.getChildAt(i), enable)
            }
        } else {
            view?.isEnabled = enable
        }
    }

    fun setEnableState(enable: Boolean) {
        // A card view that is not a ViewGroup casts to null, so nothing changes.
        setViewState(view as? ViewGroup, enable)
    }

}
