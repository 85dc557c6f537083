/*
 * Binds the course header, showing the English course name, a cover image and a notification view.
 * The binder acts as the header image's click listener and forwards that click to
 * CourseHomeActivity.openCourses. It also hands goClockIn to the notification view as a callback,
 * which starts the fragment's train-camp clock-in.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.CourseHomeActivity
import cn.gallelia.android.course3.ui.LessonListFragment
import cn.gallelia.android.course3.ui.widget.CourseListModeNotificationView
import cn.gallelia.framework.model.Course3Detail
import cn.gallelia.image.ImageUtils2
import com.bumptech.glide.Glide
import me.drakeet.multitype.ItemViewBinder

class LessonListHeaderBinder(val mFragment: LessonListFragment) : ItemViewBinder<Course3Detail, LessonListHeaderBinder.MyHolder>(), View.OnClickListener {
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    private fun goClockIn() {
        mFragment.startTrainCampClockIn()
    }

    /**
     * Only clicks on R.id.head do anything. If the fragment's activity is null or is not a
     * CourseHomeActivity, the safe cast makes the click a no-op.
     */
    override fun onClick(v: View?) {
        v?.let {
            val activity = mFragment.activity
            when (it.id) {
                R.id.head -> {
                    (activity as? CourseHomeActivity)?.openCourses(it)
                }
                else -> {
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyHolder, item: Course3Detail) {
        holder.mView.findViewById<TextView>(R.id.courseName).text = item.enName
        holder.mView.findViewById<ImageView>(R.id.head).setOnClickListener(this)

        // The image URL is sized to the head view's current width, and the same placeholder is
        // used for loading and for errors.
        val requestManager = Glide.with(holder.mView)
        requestManager.load(ImageUtils2.toCdnUrlWithWidth(item.defaultImgUrl, holder.mView.findViewById<ImageView>(R.id.head).width))
                .error(R.drawable.c3_bg_tc_course_placeholder)
                .placeholder(R.drawable.c3_bg_tc_course_placeholder)
                .into(holder.mView.findViewById<ImageView>(R.id.head))
        (holder.mView.findViewById<CourseListModeNotificationView>(R.id.notification)).setUnReadMsgCount(item, this::goClockIn)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        val view = inflater.inflate(R.layout.c3_item_tc_head, parent, false)
        return LessonListHeaderBinder.MyHolder(view)
    }
}
