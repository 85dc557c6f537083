/*
 * Shows an article image node at the content width, with the height scaled to the image's aspect
 * ratio, and opens an image viewer on tap. onCreateViewHolder records the layout's own width and
 * height for the image view. onBindViewHolder falls back to these when the node has no size. The
 * viewer is started through ARouter with the view model's image list and the tapped image's index
 * in it.
 */
package cn.gallelia.android.course3.ui.binders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.ArticleComponent
import cn.gallelia.android.course3.viewmodel.ArticleLessonViewModel
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import me.drakeet.multitype.ItemViewBinder

/**
 * 说明：图片ItemViewBinder
 *
 */
class ImageBinder(private val articleLessonVM: ArticleLessonViewModel?): ItemViewBinder<ArticleComponent.NodeImage, ComponentHolder>()  {
    /**
     * These are overwritten from the inflated layout in onCreateViewHolder. WRAP_CONTENT applies
     * only until the first holder is created.
     */
    private var defaultImageWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var defaultImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onBindViewHolder(holder: ComponentHolder, item: ArticleComponent.NodeImage) {
        holder.itemView.apply {
            val view = findViewById<ImageView>(R.id.iv_image)
            // For example, if 40dp converts to 120px on a 1080px-wide screen, the width is 960px.
            val resultWidth = PhoneUtils.getScreenWidth(view.context) - PhoneUtils.dip2px(view.context, 40f)
            // Height is that width times height over width, rounded by adding 0.5. An 800x600 node
            // at 960px gives 960*0.75+0.5 = 720.5, so 720. A zero width or height gives 0, which
            // selects the defaults below.
            val resultHeight: Int = if (item.width ==  0 || item.height == 0) {
                0
            } else {
                (resultWidth * (item.height.toFloat() / item.width.toFloat()) + 0.5f).toInt()
            }

            // With unknown dimensions, the layout's own params are restored.
            if (resultHeight != 0) {
                view.layoutParams.width = resultWidth
                view.layoutParams.height = resultHeight
            } else {
                view.layoutParams.width = defaultImageWidth
                view.layoutParams.height = defaultImageHeight
            }

            setOnClickListener {
                val images = articleLessonVM?.images
                val bundle = Bundle()
                bundle.putSerializable("ImageUrls", images)
                // The viewer receives the whole list plus the tapped image's position in it.
                bundle.putInt("imageTag", getNodeIndexInLesson(item.imageUrl, images))
                ARouter.getInstance()
                        .build("/app/SeeImageActivity")
                        .with(bundle)
                        .navigation()
            }

            // The CDN URL is requested at the node's own width, and corners are rounded by 10dp. A
            // freshly created placeholder drawable is shown both while loading and on error.
            Glide.with(this)
                    .load(ImageUtils2.toCdnUrlWithWidth(item.imageUrl, item.width))
                    .apply(RequestOptions()
                            .transforms(RoundedCorners(PhoneUtils.dip2px(context, 10f)))
                            .error(ImageUtils2.createPlaceholderDrawable())
                            .placeholder(ImageUtils2.createPlaceholderDrawable())
                    )
                    .into(findViewById<ImageView>(R.id.iv_image))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ComponentHolder {
        val v: View = inflater.inflate(R.layout.c3_binder_image, parent, false)
        val imageParams = v.findViewById<ImageView>(R.id.iv_image).layoutParams
        defaultImageWidth = imageParams.width
        defaultImageHeight = imageParams.height
        return ComponentHolder(v)
    }

    /**
     * Linear search for the first exact match of imgUrl. It returns 0 when nothing matches or the
     * list is null, so the viewer then opens at the first image.
     */
    private fun getNodeIndexInLesson(imgUrl: String, imgList: ArrayList<String>?): Int {
        imgList?.forEachIndexed { index, s ->
            if (imgUrl == s) {
                return index
            }
        }
        return 0
    }
}
