/*
 * Inflates the shadow header layout and binds no data, because the header has no content that
 * depends on the item.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.LayoutInflater
import android.view.ViewGroup

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent

import me.drakeet.multitype.ItemViewBinder

class ShadowHeaderBinder : ItemViewBinder<ArticleComponent.ShadowHeader, ComponentHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        return ComponentHolder(inflater.inflate(R.layout.c3_shadow_header, parent, false))
    }


    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.ShadowHeader) {
    }

}
