/*
 * Binds a CourseTitle item into a title row of a multitype RecyclerView list: onCreateViewHolder
 * inflates ca_item_title, and onBindViewHolder writes the title text and shows the tips icon only
 * for attainment-category courses.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseCategory
import cn.gallelia.android.course3.model.bean.CourseTitle
import me.drakeet.multitype.ItemViewBinder

/**
 * 课程标题
 *
 */

class CourseTitleBinder : ItemViewBinder<CourseTitle, CourseTitleBinder.MyHolder>() {
    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: MyHolder, item: CourseTitle) {
        holder.itemView.apply {
            val tvTitle: TextView = findViewById(R.id.tvTitle)
            tvTitle.text = item.title
            // 是否显示小标签
            val ivTips: ImageView = findViewById(R.id.ivTips)
            // The tips icon appears only when courseType equals ATTAINMENT. Any other category
            // hides it with GONE, so it takes no space in the row.
            val isShowTipsIcon: Boolean = item.courseType == CourseCategory.Category.ATTAINMENT
            ivTips.visibility = if (isShowTipsIcon) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so the layout's params are resolved.
        val v: View = inflater.inflate(R.layout.ca_item_title, parent, false)
        return MyHolder(v)
    }
}
