/*
 * Shows a node title and an optional subtitle, hiding the subtitle view when the item has no
 * description.
 */
package cn.gallelia.android.course3.ui.binders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent

import me.drakeet.multitype.ItemViewBinder

class TitleBinder : ItemViewBinder<ArticleComponent.NodeTitle, ComponentHolder>() {

    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.NodeTitle) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.content
        // Visibility is set in both branches because recycled holders keep the previous item's
        // state; TextUtils.isEmpty is true for both null and empty text, so either one hides the
        // subtitle.
        if (TextUtils.isEmpty(item.description)) {
            holder.itemView.findViewById<TextView>(R.id.subtitle).let {
                it.visibility = View.GONE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.subtitle).let {
                it.visibility = View.VISIBLE
                it.text = item.description
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        return ComponentHolder(inflater.inflate(R.layout.c3_binder_title, parent, false))
    }

}
