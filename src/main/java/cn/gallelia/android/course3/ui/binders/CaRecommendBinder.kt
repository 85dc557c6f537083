/*
 * Binds a recommendation row as a single ad image and, when the course is clicked, opens the
 * course's url through LinkAnalyzer. On every bind Glide loads the image, sized to the image
 * view's width and cropped with rounded corners.
 */
package cn.gallelia.android.course3.ui.binders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.CourseInfo
import cn.gallelia.framework.constants.LinkAnalysisType
import cn.gallelia.framework.utils.LinkAnalyzer
import cn.gallelia.image.ImageUtils2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_course_recommend.view.*

class CaRecommendBinder(cxt: Context) : CaBaseBinder<CourseInfo, RecyclerView.ViewHolder>(cxt) {

    inner class MyHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCourseClick(course: CourseInfo) {
        LinkAnalyzer.getInstance().analyze(cxt, course.url, LinkAnalysisType.WEB)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return MyHolder(inflater.inflate(R.layout.item_course_recommend, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CourseInfo) {
        super.onBindViewHolder(holder, item)
        // A fresh drawable made on each bind serves as both the placeholder and the error image,
        // so a failed load looks the same as a pending one.
        val placeholderDrawable = ImageUtils2.createRadiusDrawable(0, 0, 0, 0, 0f)
        val url = item.imgUrl
        // The view width is read at bind time. Before the view has been laid out it is 0.
        val realUrl = ImageUtils2.toCdnUrlWithWidth(url, holder.itemView.ivAd.width)
        // Center crop runs before rounding, so the corners are cut from the already cropped image.
        Glide.with(cxt)
                .load(realUrl)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .apply(RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(corner)))
                .into(holder.itemView.ivAd)
    }
}
