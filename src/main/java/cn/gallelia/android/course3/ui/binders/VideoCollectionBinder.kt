package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.net.ApiEndpoints

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.VideoCollectionItem
import cn.gallelia.android.course3.viewmodel.VideoCollectionViewModel
import cn.gallelia.framework.model.VideoResourceBean
import cn.gallelia.image.CropTransformation
import cn.gallelia.image.ImageUtils2
import cn.gallelia.image.RoundedCornersTransformation
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.TimeUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import me.drakeet.multitype.ItemViewBinder

/**
 * Binds video collection entries as cards and opens the player for a result when one is tapped.
 * The image size is computed once at construction from the screen width, and every poster is
 * cropped from the top to that size. On tap the whole list currently held by the view model is
 * converted into player resources. The player gets that full list together with the tapped item's
 * stream address, short id and lesson id, plus the binder's course id.
 */
class VideoCollectionBinder(private val context: Context, private val viewModel: VideoCollectionViewModel, private val courseId: Long) : ItemViewBinder<VideoCollectionItem, VideoCollectionBinder.ViewHolder>() {
    /**
     * Half of the screen width left after 55 dp. On a 1080 px screen at 3x density that is (1080 -
     * 165) / 2 = 457 px.
     */
    private val itemViewWidth = (PhoneUtils.getScreenWidth(context) - PhoneUtils.dip2px(context, 55f)) / 2
    /**
     * Height keeps an 8:5 ratio: 457 * 5 / 8 = 285.6, truncated to 285.
     */
    private val itemViewHeight = (itemViewWidth * 5 / 8f).toInt()
    private val holderRadius = PhoneUtils.dip2px(context, 10f)

    override fun onBindViewHolder(holder: ViewHolder, item: VideoCollectionItem) {
        // The request is tied to the constructor's context rather than the holder's view, so it
        // follows that context's lifecycle.
        Glide.with(context).load(item.posterImgUrl)
                .apply(RequestOptions()
                        .override(itemViewWidth, itemViewHeight)
                        .placeholder(ImageUtils2.createRandomDrawable(0, itemViewWidth, itemViewHeight, floatArrayOf(holderRadius.toFloat(), holderRadius.toFloat(), holderRadius.toFloat(), holderRadius.toFloat(), 0f, 0f, 0f, 0f)))
                        .error(ImageUtils2.createRandomDrawable(0, itemViewWidth, itemViewHeight, floatArrayOf(holderRadius.toFloat(), holderRadius.toFloat(), holderRadius.toFloat(), holderRadius.toFloat(), 0f, 0f, 0f, 0f)))
                        .transform(MultiTransformation(CropTransformation(itemViewWidth, itemViewHeight, CropTransformation.CropType.TOP),
                                RoundedCornersTransformation(context, 10f, 10f))))
                .into(holder.imageView)

        holder.titleView.text = item.name
        // The duration is scaled by 1000 before formatting, so a value of 90 is passed as 90000.
        holder.durationView.text = TimeUtils.stringForTime((item.duration * 1000).toLong())

        holder.itemView.setOnClickListener {
            // The resource list is rebuilt on every tap from the current live data, so items
            // loaded after binding are included.
            openVideoPlayerActivity(item, getVideos())
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.c3_adapter_video_collection, parent, false)
        return ViewHolder(view)
    }

    /**
     * The three views are looked up once per holder instead of on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val durationView: TextView = itemView.findViewById(R.id.duration)
    }

    private fun getVideos(): ArrayList<VideoResourceBean> {
        val result = ArrayList<VideoResourceBean>()
        // If the live data has no value or no items, the result is an empty list, not null.
        viewModel.getVideos().value?.items?.forEach {
            val videoResourceBean = VideoResourceBean()
            // Each entry gets the HLS address from its own short id, its poster, its lesson id,
            // this binder's course id and its duration as a Double.
            val rm = ResourceModel(2, ApiEndpoints.hlsUrl + it.shortId, "", "", it.posterImgUrl, it.lessonId.toString(), courseId.toString(), it.duration.toDouble())
            rm.setEncryptVersion("v3")
            videoResourceBean.resourcesBean = rm
            result.add(videoResourceBean)
        }

        return result
    }

    private fun openVideoPlayerActivity(item: VideoCollectionItem, videos: ArrayList<VideoResourceBean>?) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("resouceList", videos)
        bundle.putString("videoPlayUri", ApiEndpoints.hlsUrl + item.shortId)
        bundle.putString("param_short_id", item.shortId?.toString())
        bundle.putString("param_course_id", courseId.toString())
        bundle.putString("param_lesson_id", item.lessonId.toString())
        bundle.putBoolean("param_v3", true)
        bundle.putString("param_from", "from_video_collection")
        // Unlike the lesson binder, playback loops and the source is tagged as the video
        // collection.
        bundle.putBoolean("param_cycle", true)
        // Navigating with request code 1003 starts the player for a result. This requires the
        // constructor's context to be a FragmentActivity, or the cast throws.
        ARouter.getInstance().build("/app/VideoPlayerActivity")
                .with(bundle)
                .navigation(context as FragmentActivity, 1003)
    }
}
