/*
 * Binds a train camp row as a horizontal nested RecyclerView of its courses, each course drawn by
 * the inner CBinder. The outer holder builds the nested list once at creation, and each bind swaps
 * in the row's course list and refreshes it. Clicking a course forwards it to onCourseClick when
 * the activity already has that train camp. Otherwise it calls setNew on the activity-scoped
 * Course3ViewModel with the course's stage and cv.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.android.course3.model.bean.CourseTrainCamps
import cn.gallelia.android.course3.ui.CourseListActivity
import cn.gallelia.android.course3.viewmodel.Course3ViewModel

import kotlinx.android.synthetic.main.item_course_traincamp_small.view.*
import kotlinx.android.synthetic.main.item_course_traincamp_small_recyclerview.view.*

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CaSmallTrainBinder(cxt: Context) : CaBaseBinder<CourseTrainCamps, RecyclerView.ViewHolder>(cxt) {

    /**
     * The cast throws unless cxt is a CourseListActivity. The ViewModel is scoped to that
     * activity, so all rows share one instance.
     */
    private fun setNew(stage: Int, cv: Int) {
        val model = ViewModelProviders.of((cxt as CourseListActivity)).get(Course3ViewModel::class.java)
        model.setNew(cxt, stage, cv)
    }

    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        /**
         * The layout's root must be a RecyclerView. Each created holder gets its own decoration,
         * horizontal layout manager and adapter, so nothing is added again on rebind.
         */
        return MyHolder((inflater.inflate(R.layout.item_course_traincamp_small_recyclerview, parent, false) as RecyclerView).apply {
            addItemDecoration(CourseListDecoration())
            layoutManager = LinearLayoutManager(cxt, RecyclerView.HORIZONTAL, false)
            adapter = MultiTypeAdapter(mutableListOf<CourseInfo>()).apply {
                register(CourseInfo::class.java, CBinder())
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseTrainCamps) {
        holder.itemView.apply {
            // Each nested adapter gets its own copy of this row's courses.
            val ad = recyclerView.adapter as? MultiTypeAdapter
            ad?.items = item.courseInfoList.toList()
            // A full refresh, since the new list may differ in size and order from the one the
            // recycled view last showed.
            ad?.notifyDataSetChanged()
        }
    }

    inner class CBinder : ItemViewBinder<CourseInfo, MyHolder>() {
        override fun onBindViewHolder(holder: MyHolder, item: CourseInfo) {
            holder.itemView.apply {
                // The check runs at click time, not bind time, so it reflects the activity's state
                // when the user taps.
                setOnClickListener {
                    if (mActivity.hasTrainCamp(item.courseId)) {
                        onCourseClick(item)
                    } else {
                        setNew(item.stage, item.cv)
                    }
                }
                tvTitle.text = item.courseName
                progress.visibility = if (isProgressVisible(item)) View.VISIBLE else View.INVISIBLE
                val cr = item.courseRate
                if (cr != null) {
                    // A ratio of 1.0 gives 100 and "100%", while 0.999 truncates to 99.
                    val pp = (cr.ratio * 100).toInt()
                    pbCourseProgress.progress = pp
                    tvCourseProgress.text = "$pp%"
                } else {
                    pbCourseProgress.progress = 0
                    tvCourseProgress.text = "0%"
                }
                // Casts the view's own context to CourseListActivity and repeats the train camp
                // check that picks the click action.
                tvCurrent.visibility = if ((context as CourseListActivity).hasTrainCamp(item.courseId)) View.VISIBLE else View.INVISIBLE
                setCourseCover(item.imgUrl3, ivStage)
            }
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
            return MyHolder(inflater.inflate(R.layout.item_course_traincamp_small, parent, false))
        }

    }

}
