/*
 * Binds a video-collection component to a card in a multitype RecyclerView list. Each
 * Lesson3Component carries a JSON string, and onBindViewHolder reads the cover URL, title and
 * duration in seconds from it. The cover loads through Glide at a fixed card size, computed once
 * from the screen width so that two cards fit per row. Tapping a card hands its component to
 * ComponentClickListener for navigation.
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
import cn.gallelia.android.course3.model.bean.Lesson3Component
import cn.gallelia.android.course3.viewmodel.VideoCollectionViewModel
import cn.gallelia.image.CropTransformation
import cn.gallelia.image.ImageUtils2
import cn.gallelia.image.RoundedCornersTransformation
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.TimeUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

import me.drakeet.multitype.ItemViewBinder

import org.json.JSONObject

class AdvVideoCollectionBinder(
    private val context: Context,
    private val viewModel: VideoCollectionViewModel
) : ItemViewBinder<Lesson3Component, AdvVideoCollectionBinder.ViewHolder>() {

    /**
     * Screen width minus 55dp of spacing, halved. For example, a 1080px screen at density 3 loses
     * 165px, giving (1080-165)/2 = 457px with integer division.
     */
    private val itemViewWidth = (PhoneUtils.getScreenWidth(context) - PhoneUtils.dip2px(context, 55f)) / 2
    /**
     * The height is 5/8 of the width: 457 * 5 / 8 = 285.625, which truncates to 285px.
     */
    private val itemViewHeight = (itemViewWidth * 5 / 8f).toInt()
    private val holderRadius = PhoneUtils.dip2px(context, 10f)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Because of !!, a missing view fails when the holder is created rather than during
        // binding.
        val imageView = itemView.findViewById<ImageView>(R.id.image)!!
        val titleView = itemView.findViewById<TextView>(R.id.title)!!
        val durationView = itemView.findViewById<TextView>(R.id.duration)!!
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.c3_adapter_video_collection, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Lesson3Component) {
        // JSONObject throws if the component string is not valid JSON. optDouble gives NaN for a
        // missing duration, which turns into 0 ms below.
        val data = JSONObject(item.component)
        val duration = data.optDouble("videoMaterialDuration")
        val image = data.optString("coverMaterialUrl")
        val title = data.optString("title")
        holder.apply {
            val resId = 0
            // only the top corners are rounded
            val cornerRadii = floatArrayOf(
                holderRadius.toFloat(), holderRadius.toFloat(),
                holderRadius.toFloat(), holderRadius.toFloat(),
                0f, 0f,
                0f, 0f
            )
            val failCornerRadii = floatArrayOf(
                holderRadius.toFloat(), holderRadius.toFloat(),
                holderRadius.toFloat(), holderRadius.toFloat(),
                0f, 0f,
                0f, 0f
            )
            // The image is decoded at the card's size, cropped to keep its top part, and then
            // given rounded corners. The placeholder and error drawables share that size, so the
            // card does not resize when loading finishes.
            Glide.with(context).load(image).apply(
                RequestOptions().override(itemViewWidth, itemViewHeight)
                    .placeholder(ImageUtils2.createRandomDrawable(resId, itemViewWidth, itemViewHeight, cornerRadii))
                    .error(ImageUtils2.createRandomDrawable(resId, itemViewWidth, itemViewHeight, failCornerRadii))
                    .transform(
                        MultiTransformation(
                            CropTransformation(itemViewWidth, itemViewHeight, CropTransformation.CropType.TOP),
                            RoundedCornersTransformation(context, 10f, 10f)
                        )
                    )
            ).into(imageView)
            titleView.text = title
            // The seconds are converted to milliseconds. For example, 75.5 becomes 75500.
            durationView.text = TimeUtils.stringForTime((duration * 1000).toLong())
        }
        // A new listener is set on each bind, so a recycled card opens the component currently
        // bound to it.
        holder.itemView.setOnClickListener(ComponentClickListener(item))
    }
}
