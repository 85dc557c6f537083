/*
 * Supplies the closing row of a lesson list: an empty, full-width view 100dp tall that only adds
 * space after the last item. It holds no data, so nothing is bound.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.utils.PhoneUtils

import me.drakeet.multitype.ItemViewBinder

/**
 * 占位表示，结束了
 */
class LessonFooterBinder: ItemViewBinder<ArticleComponent.LessonFooter, ComponentHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        return ComponentHolder(View(parent.context).apply {
            // The 100dp height is converted to pixels so the gap matches across screen densities.
            layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, PhoneUtils.dip2px(parent.context, 100f))
        })
    }

    /**
     * Left empty because the footer view shows no content from the item.
     */
    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.LessonFooter) {

    }
}
