/*
 * Binds one offline product as a grid cell that shows its icon, name and a "done" label, and opens
 * the homework screen when tapped. The cell width is computed once from the screen width, so that
 * two cells fit side by side. Each icon is cropped to a 5:8 height-to-width box from the top, then
 * rounded. The click listener is rebuilt on every bind, so a tap always uses the item currently
 * shown.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.OfflineProduct
import cn.gallelia.image.CropTransformation
import cn.gallelia.image.ImageUtils2
import cn.gallelia.image.RoundedCornersTransformation
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

import com.alibaba.android.arouter.launcher.ARouter

import me.drakeet.multitype.ItemViewBinder

class OfflineProductBinder(val context: Context) : ItemViewBinder<OfflineProduct, OfflineProductBinder.ViewHolder>() {
    /**
     * This is half of the screen width minus 55dp, fixed for the binder's lifetime. For example, a
     * 1080px screen at 3x density loses 165px, giving (1080 - 165) / 2 = 457px.
     */
    private val itemViewWidth = (PhoneUtils.getScreenWidth(context) - PhoneUtils.dip2px(context, 55f)) / 2

    override fun onBindViewHolder(holder: ViewHolder, item: OfflineProduct) {
        val itemWidth: Int = itemViewWidth
        // The height is 5/8 of the width, truncated: 457 * 5 / 8 = 285.6, which becomes 285.
        val itemHeight = (itemWidth * 5 / 8f).toInt()
        // The crop to itemWidth by itemHeight keeps the top of the icon. The rounding of 10 is
        // applied after the crop, so the corners sit on the cropped box.
        Glide.with(context)
                .load(item.appIcon)
                .apply(
                        RequestOptions()
                                .placeholder(ImageUtils2.createPlaceholderDrawable())
                                .error(ImageUtils2.createPlaceholderDrawable())
                                .transform(
                                        MultiTransformation(
                                                CropTransformation(itemWidth, itemHeight, CropTransformation.CropType.TOP),
                                                RoundedCornersTransformation(context, 10f, 10f)
                                        )
                                )
                )
                .into(holder.imageView)
        holder.titleView.text = item.name
        // Visibility is set in both cases so that a recycled cell does not keep the label of a
        // previous done item.
        holder.labelView.visibility = if (item.isDone) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(HomeworkClickListener(item))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.c3_adapter_offline_product, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.title)!!
        val labelView: View = itemView.findViewById<View>(R.id.label)!!
    }

    /**
     * Opens the homework route with the lesson id and the item's subTypeId as the topic id, and
     * always flags homework mode as true.
     */
    private class HomeworkClickListener(val item: OfflineProduct) : View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance()
                    .build("/note/homework")
                    .withLong("param_lesson_id", item.lessonId)
                    .withLong("param_topic_id", item.subTypeId)
                    .withBoolean("param_homework", true)
                    .navigation()
        }
    }
}
