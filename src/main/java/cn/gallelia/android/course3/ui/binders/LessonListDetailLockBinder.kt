/*
 * Binds a locked lesson row, showing its date, a title that depends on isNewType, and a lock
 * background. A click always plays the lock audio and then tracks the same lesson_v3_map_click
 * event as the unlocked row, with the lock label as the status.
 */
package cn.gallelia.android.course3.ui.binders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.LessonListFragment
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.TimeUtils
import java.util.Date
import me.drakeet.multitype.ItemViewBinder

class LessonListDetailLockBinder(val mFragment: LessonListFragment, val isNewType: Boolean = mFragment.isNewType) : ItemViewBinder<Course3UnitLesson, LessonListDetailLockBinder.MyHolder>() {
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    override fun onBindViewHolder(holder: MyHolder, item: Course3UnitLesson) {
        val view = holder.mView
        /**
         * An empty or null openDay clears the date text instead of leaving the recycled value.
         */
        view.findViewById<TextView>(R.id.beginDate).text = if (!TextUtils.isEmpty(item.openDay)) TimeUtils.formatDate(Date(TimeUtils.getMillisFromDate(item.openDay)), "MM月dd日开课") else ""
        view.findViewById<TextView>(R.id.title).text = if (isNewType) item.adultModeName else item.name
        /**
         * The background is set on every bind, because the same layout could otherwise carry
         * another background.
         */
        view.findViewById<ConstraintLayout>(R.id.constraintLayout).setBackgroundResource(R.drawable.c3_bg_tc_item_lock)

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mFragment.playAssetFile("audio/c3_lesson_lock.mp3")
                StatisticManager.getInstance().trackEvent("lesson_v3_map_click", hashMapOf("course_id" to item.courseId.toString(),
                        "unit_id" to item.unitId.toString(),
                        "lesson_id" to item.id.toString(), "ui_type" to "list")
                        .apply {
                            // camp_id is present only when the fragment has a trainCampRelatedId.
                            mFragment.trainCampRelatedId?.let {
                                this["camp_id"] = it.toString()
                            }
                            this["status"] = "锁"
                        })

            }
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val view = inflater.inflate(R.layout.c3_item_tc_lesson_lock, parent, false)
        return MyHolder(view)
    }
}
