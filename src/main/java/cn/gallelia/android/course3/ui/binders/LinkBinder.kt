/*
 * Binds an article's link node into a card that shows either a rounded picture or a text label,
 * and opens the node's link when tapped. A non-empty picture URL wins over text. In that case the
 * text block is hidden and the image and "more" views are shown. Otherwise the text block shows
 * the node's text. Taps go through a small listener that hands the link to LinkAnalyzer as a web
 * link.
 */
package cn.gallelia.android.course3.ui.binders

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import me.drakeet.multitype.ItemViewBinder

class LinkBinder : ItemViewBinder<ArticleComponent.NodeLink, ComponentHolder>() {
    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.NodeLink) {
        val itemView = holder.itemView
        itemView.setOnClickListener(LinkClickListener(holder, item))

        // When both pictureUrl and text are empty, neither branch runs, so the views keep whatever
        // visibility and content a previously bound item left on this recycled view.
        if (!TextUtils.isEmpty(item.pictureUrl)) {
            itemView.findViewById<ConstraintLayout>(R.id.textLinker).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.linkImage).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.more).visibility = View.VISIBLE
            // The URL is mapped through the CDN helper, center-cropped, then given 10dp corners
            // converted to pixels. The same placeholder drawable serves while loading and on
            // error.
            Glide.with(itemView)
                    .load(ImageUtils2.toCdnUrl(item.pictureUrl))
                    .apply(RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(itemView.context, 10.0f)))
                            .error(ImageUtils2.createPlaceholderDrawable())
                            .placeholder(ImageUtils2.createPlaceholderDrawable()))
                    .into(itemView.findViewById<ImageView>(R.id.linkImage))
        } else if (!TextUtils.isEmpty(item.text)) {
            itemView.findViewById<ConstraintLayout>(R.id.textLinker).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.linkImage).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.more).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_link).text = item.text
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        return ComponentHolder(inflater.inflate(R.layout.c3_binder_link, parent, false))
    }

    private class LinkClickListener(holder: ComponentHolder, private val item: ArticleComponent.NodeLink) : View.OnClickListener {
        override fun onClick(v: View) {
            // An empty link makes the whole card do nothing on tap.
            if (TextUtils.isEmpty(item.link)) {
                return
            }
            LinkAnalyzer.getInstance().analyze(v.context, item.link, LinkAnalysisType.WEB)
        }
    }
}
