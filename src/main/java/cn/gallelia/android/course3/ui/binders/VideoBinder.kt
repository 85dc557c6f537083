/*
 * Binds a video node of an article to a cover image and opens the app's video player through an
 * ARouter path when tapped. The cover comes from a CDN URL sized by the node's width and is
 * center-cropped, then rounded by 10 dp. On tap the player receives the view model's video list
 * read at that moment. It also gets the tapped node's stream address built from its short id, plus
 * the lesson and course ids given to the constructor.
 */
package cn.gallelia.android.course3.ui.binders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import app.net.ApiEndpoints

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.viewmodel.ArticleLessonViewModel
import cn.gallelia.framework.model.VideoResourceBean
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import me.drakeet.multitype.ItemViewBinder

class VideoBinder(private val articleLessonVM: ArticleLessonViewModel?, private val lessonId: Long, private val courseId: Long) :
        ItemViewBinder<ArticleComponent.NodeVideo, ComponentHolder>() {
    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.NodeVideo) {
        // The list is read when the item is tapped, not when it is bound. If the view model is
        // null, a null list is put in the bundle.
        holder.itemView.setOnClickListener {
           openVideoPlayerActivity(item, articleLessonVM?.videos)
        }

        val iv = holder.itemView.findViewById<ImageView>(R.id.iv_image)

        // Into(iv) replaces any pending load on the same ImageView, so a recycled holder does not
        // show the previous item's cover.
        Glide.with(holder.itemView)
                .load(ImageUtils2.toCdnUrlWithWidth(item.coverUrl, item.width))
                .apply(RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(holder.itemView.context, 10f)))
                        .error(ImageUtils2.createPlaceholderDrawable())
                        .placeholder(ImageUtils2.createPlaceholderDrawable()))
                .into(iv)
    }

    private fun openVideoPlayerActivity(item: ArticleComponent.NodeVideo, videos: ArrayList<VideoResourceBean>?) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("resouceList", videos)
        // The stream address is the HLS base URL with the short id appended directly.
        bundle.putString("videoPlayUri", ApiEndpoints.hlsUrl + item.shortId)
        bundle.putString("param_short_id", item.shortId)
        bundle.putString("param_lesson_id", lessonId.toString())
        bundle.putString("param_course_id", courseId.toString())
        bundle.putString("param_from", "from_lesson")
        // Unlike the collection binder, playback here does not loop and the source is tagged as a
        // lesson.
        bundle.putBoolean("param_cycle", false)
        bundle.putBoolean("param_v3", true)
        ARouter.getInstance().build("/app/VideoPlayerActivity")
                .with(bundle)
                .navigation()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        val view = inflater.inflate(R.layout.c3_binder_video, parent, false)
        return ComponentHolder(view)
    }
}
