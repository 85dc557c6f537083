/*
 * Binds the guide row, whose click opens the guide book through the fragment.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.ui.LessonListFragment
import me.drakeet.multitype.ItemViewBinder

class LessonListGuideItemBinder(val mFragment: LessonListFragment) : ItemViewBinder<String, LessonListGuideItemBinder.MyHolder>() {
    class MyHolder(val mView: View) : RecyclerView.ViewHolder(mView)

    /**
     * The String item is never read; every guide row behaves the same.
     */
    override fun onBindViewHolder(holder: MyHolder, item: String) {
        holder.mView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mFragment.openGuideBook()
            }

        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = inflater.inflate(R.layout.c3_item_tc_guide, parent, false)
        return MyHolder(view)
    }
}
