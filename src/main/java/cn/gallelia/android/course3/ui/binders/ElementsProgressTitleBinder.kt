/*
 * Binds a ClTitle section header into the c3_item_cl_title row of a multitype list, copying its
 * title into the title TextView on each bind.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ChildrenLessonProgress.ClTitle
import me.drakeet.multitype.ItemViewBinder

class ElementsProgressTitleBinder : ItemViewBinder<ClTitle, ElementsProgressTitleBinder.MyHolder>() {

    class MyHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: MyHolder, item: ClTitle) {
        holder.view.apply {
            val title = findViewById<TextView>(R.id.title)
            title.text = item.title
        }
    }

    /**
     * The row is inflated without being attached to parent, because RecyclerView adds it itself
     * when the holder is used.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        return inflater.inflate(R.layout.c3_item_cl_title, parent, false).run {
            MyHolder(this)
        }
    }
}
