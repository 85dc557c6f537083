/*
 * Binds OpBean items in a multitype RecyclerView list to a layout holding a
 * DiffuseShadowImageView. Each bind reads an aspect ratio from the item's first ext entry and
 * hands the image URL, shadow color, ratio and a 20dp corner radius to that view, then posts an
 * exposure event for the item's link. The holder's click listener opens the bound item's link
 * through LinkAnalyzer as a WEB link, and posts a click event. The holder also reports the view's
 * shadow radius through DiffuseShadowImageView.DiffuseHolder.
 */
package cn.gallelia.android.course3.ui.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.OpBean
import cn.gallelia.android.course3.statistics.AppAnchors
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.utils.PhoneUtils

import me.drakeet.multitype.ItemViewBinder

class CourseSelfAdjustViewBinder(val context: Activity?) : ItemViewBinder<OpBean, CourseSelfAdjustViewBinder.MyHolder>() {
    private val mLinkAnalyze by lazy { LinkAnalyzer.getInstance() }
    // 发现页有边距  计算最大宽度
    private var mBannerWidth = Math.min(PhoneUtils.getWindowHight(context), PhoneUtils.getWindowWidth(context)) - (PhoneUtils.dip2px(context, 20f) * 2)

    override fun onBindViewHolder(holder: CourseSelfAdjustViewBinder.MyHolder, item: OpBean) {
        val itemView = holder.itemView
        // Uses the item view's context for dp conversion, not the binder's Activity, which may be
        // null.
        val context = itemView.context
        // The ratio is used only when the first ext entry has key "ratio". Otherwise the fixed
        // default ratio is used. A non-numeric value throws NumberFormatException and falls back
        // to the same default. For example, "0.5" makes the image half as tall as it is wide.
        val ratio = try {
            if (!item.ext.isNullOrEmpty() && item.ext[0] != null && "ratio" == item.ext[0].key) {
                item.ext[0].value.toFloat()
            } else {
                0.41791046f
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0.41791046f
        }
        val view = itemView.findViewById<DiffuseShadowImageView>(R.id.diffuseImageView)
        view.setTargetImageViewData(item.imgURL, item.parseShadowColor(), ratio,
                PhoneUtils.dip2px(context, 20f).toFloat(),
                ImageView.ScaleType.CENTER_INSIDE)
        // 无课包的曝光
        AppAnchors.postNoCourseExpose(item.link)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MyHolder {
        return MyHolder(inflater.inflate(R.layout.c3_item_discovery_self_adjustment_image, parent, false))
    }

    inner class MyHolder(val view: View) : RecyclerView.ViewHolder(view), DiffuseShadowImageView.DiffuseHolder {
        init {
            view.setOnClickListener {
                // Reads the item at the holder's current adapter position on each click, so a
                // recycled holder opens the link of whatever item it now shows.
                val bean = adapter.items[adapterPosition] as OpBean
                // Navigation is skipped when the binder was built without an Activity, but the
                // click event is still posted.
                context?.let {
                    mLinkAnalyze.analyze(it, bean.link, LinkAnalysisType.WEB)
                }
                // 无课包的点击
                AppAnchors.postNoCourseClick(bean.link)
            }
        }

        override fun getShadowRadius(): Float {
            // Reports 0 when the view has no shadow color, so callers get no shadow space for
            // plain images.
            return if (view.findViewById<DiffuseShadowImageView>(R.id.diffuseImageView).hasShadow()) {
                view.findViewById<DiffuseShadowImageView>(R.id.diffuseImageView).getShadowRadius()
            } else {
                0f
            }
        }
    }
}
