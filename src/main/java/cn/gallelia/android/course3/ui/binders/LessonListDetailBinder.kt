/*
 * Binds one lesson row: the open date, the title, a cover frame picked by adapter position and a
 * circle-cropped cover, plus today and complete markers from state held by LessonListFragment. A
 * row click reports a lesson_v3_map_click event with a status label, then either plays the lock
 * audio or calls startLessonActivity. The isNewType flag decides between showing the button group
 * with the parent-class link and hiding it with adultModeName as the title.
 */
package cn.gallelia.android.course3.ui.binders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.isLocked
import cn.gallelia.android.course3.ui.LessonListFragment
import cn.gallelia.framework.model.Course3UnitLesson
import cn.gallelia.image.ImageUtils2
import cn.gallelia.statistic.StatisticManager
import cn.gallelia.utils.TimeUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import java.util.Date
import me.drakeet.multitype.ItemViewBinder

/**
 * isNewType defaults to the fragment's value when the binder is built, so a later change on the
 * fragment does not reach this binder.
 */
class LessonListDetailBinder(val mFragment: LessonListFragment, val isNewType: Boolean = mFragment.isNewType) : ItemViewBinder<Course3UnitLesson, LessonListDetailBinder.MyHolder>() {
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    // Cover frames, cycled by adapter position
    private val FRAMERESID = arrayOf(R.drawable.c3_ic_tc_fruit1, R.drawable.c3_ic_tc_fruit2, R.drawable.c3_ic_tc_fruit3, R.drawable.c3_ic_tc_fruit4, R.drawable.c3_ic_tc_fruit5)

    override fun onBindViewHolder(holder: MyHolder, item: Course3UnitLesson) {
        val view = holder.mView
        /**
         * An empty or null openDay still writes an empty string, so a recycled row does not keep
         * the previous lesson's date.
         */
        view.findViewById<TextView>(R.id.beginDate).text = if (!TextUtils.isEmpty(item.openDay)) TimeUtils.formatDate(Date(TimeUtils.getMillisFromDate(item.openDay)), "MM月dd日开课") else ""
        view.findViewById<TextView>(R.id.title).text = item.name
        /**
         * Frames repeat every five rows: position 7 gives 7 % 5 = 2, the third frame.
         */
        view.findViewById<ImageView>(R.id.coverFrame).setImageResource(FRAMERESID[holder.adapterPosition % FRAMERESID.size])
        val requestManager = Glide.with(view.context)
        /**
         * The CDN URL is sized to the cover view's current width, and the placeholder is shown
         * both while loading and on error.
         */
        requestManager.load(ImageUtils2.toCdnUrlWithWidth(item.defaultImgUrl, view.findViewById<ImageView>(R.id.cover).width))
                .placeholder(R.drawable.c3_ic_tc_lesson_placeholder)
                .error(R.drawable.c3_ic_tc_lesson_placeholder)
                .circleCrop()
                .into(view.findViewById<ImageView>(R.id.cover))

        val availableStatus = item.availableStatus
        /**
         * The today marker shows only when availableStatus is 1 and isCompleteUnLockType is not
         * exactly true; INVISIBLE keeps its space in the layout.
         */
        if (availableStatus == 1) {
            if (mFragment.isCompleteUnLockType == true) {
                view.findViewById<ImageView>(R.id.lessonToday).visibility = View.INVISIBLE
            }else {
                view.findViewById<ImageView>(R.id.lessonToday).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.lessonToday).setImageResource(if (mFragment.isHasCurrentLesson == true) R.drawable.c3_ic_tc_lesson_today else R.drawable.c3_ic_tc_lesson_today_indi)
            }
        } else {
            view.findViewById<ImageView>(R.id.lessonToday).visibility = View.INVISIBLE
        }
        /**
         * lessonDone is captured by the click listener, so the reported status reflects bind time.
         */
        val lessonDone = mFragment.isLessonDone(item.id)
        view.findViewById<ImageView>(R.id.lessonComplete).visibility = if (lessonDone) View.VISIBLE else View.INVISIBLE
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Checks run in order, so a lesson that is both done and locked reports the done
                // label.
                val status = when {
                    lessonDone -> "已学"
                    item.isLocked() -> "锁"
                    else -> "未学"
                }
                StatisticManager.getInstance().trackEvent("lesson_v3_map_click", hashMapOf("course_id" to item.courseId.toString(),
                        "unit_id" to item.unitId.toString(),
                        "lesson_id" to item.id.toString(), "ui_type" to "list")
                        .apply {
                            // camp_id is added only when trainCampRelatedId is non-null.
                            mFragment.trainCampRelatedId?.let {
                                this["camp_id"] = it.toString()
                            }
                            this["status"] = status
                        })

                // The event above is tracked whether or not the lesson is locked.
                if (item.isLocked()) {
                    mFragment.playAssetFile("audio/c3_lesson_lock.mp3")
                } else {
                    mFragment.startLessonActivity(item)
                }
            }

        })
        /**
         * Both branches set the button group's visibility, so a recycled row never keeps the other
         * mode's state.
         */
        if (!isNewType) {
            view.findViewById<Group>(R.id.buttonGroup).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.parentClass).visibility = if (!item.isHasParentComponent) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.parentClass).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    ARouter.getInstance().build("/course/Lesson3Activity")
                            .withLong("lessonId", item.id)
                            .withLong("courseId", item.courseId)
                            .withBoolean("parentJob", true)
                            .withBoolean("toLearn", true)
                            .withLong("campId", mFragment.campId)
                            .navigation()
                }
            })
        } else {
            view.findViewById<Group>(R.id.buttonGroup).visibility = View.GONE
            // This overwrites the title set from name earlier, so it must stay after that line.
            view.findViewById<TextView>(R.id.title).text = item.adultModeName
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        val view = inflater.inflate(R.layout.c3_item_tc_lesson, parent, false)
        return MyHolder(view)
    }
}
