/*
 * Binds UnitCatalogues rows through data binding, setting a rounded cover, a selection frame, lock
 * styling for unopened units, and lesson progress for boutique units. The selection frame follows
 * the public, mutable selectedUnitIndex, so rows must be rebound after it changes. Each holder's
 * click listener compares the clicked position with selectedUnitIndex. Tapping the selected unit
 * finishes the hosting activity, and tapping any other unit reports its id and position to
 * UnitListActivity.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.databinding.C3AdapterCourse2UnitBinding
import cn.gallelia.android.course3.ui.UnitListActivity
import cn.gallelia.android.course3.viewmodel.LessonState
import cn.gallelia.framework.model.UnitCatalogues
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import me.drakeet.multitype.ItemViewBinder

class Course2UnitBinder(private val context: Context, var selectedUnitIndex: Int)
    : ItemViewBinder<UnitCatalogues, Course2UnitBinder.ViewHolder>() {

    /**
     * Computed on first use: 34dp converted to pixels, used as the requested CDN image width.
     */
    private val mImageSize: Int by lazy { PhoneUtils.dip2px(context, 34f) }

    override fun onBindViewHolder(holder: ViewHolder, item: UnitCatalogues) {
        val binder = holder.binding
        binder.unit = item
        // Give units load coverImage and other units load unitIconUrl. A failed load shows
        // c3_ic_unit_default.
        Glide.with(context)
                .load(ImageUtils2.toCdnUrlWithWidth(if (item.isGiveUnit) item.coverImage else item.unitIconUrl, mImageSize))
                .transform(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(context, 6f)))
                .error(R.drawable.c3_ic_unit_default)
                .into(holder.itemView.findViewById<ImageView>(R.id.image))
        // Only the row whose position equals selectedUnitIndex shows the frame.
        binder.frameVisible = selectedUnitIndex == getPosition(holder)

        // Both the drawable alpha and the view alpha are set in each branch, so a recycled row
        // never keeps a locked unit's dimming or lock icon.
        binder.image.imageAlpha = if (item.isCourseOpened) 255 else 127
        if (!item.isCourseOpened) {
            binder.lock.visibility = View.VISIBLE
            binder.image.alpha = 0.5f
        } else {
            binder.lock.visibility = View.GONE
            binder.image.alpha = 1f
        }
        // Progress appears only for boutique course types with cv equal to 1, and endedLessonCount
        // of -1 hides it as well.
        if (LessonState.isBoutiqueCourse(item.courseType, item.courseSubType) && item.cv == 1) {
            val count = item.endedLessonCount
            if (count == -1) {
                binder.progress.visibility = View.GONE
                binder.ratio.visibility = View.GONE
            } else {
                binder.progress.visibility = View.VISIBLE
                binder.ratio.visibility = View.VISIBLE
                binder.progress.progress = count
                binder.progress.max = item.lessonCatalogues.size
                // For example, 3 ended lessons out of 12 lessons give the text "03 / 12" and a bar
                // at 3 of 12.
                binder.ratio.text = wrapText(count) + " / " + wrapText(item.lessonCatalogues.size)
            }
        } else {
            binder.progress.visibility = View.GONE
            binder.ratio.visibility = View.GONE
        }

        // Applies unit and frameVisible immediately instead of on the next frame, so a recycled
        // row never shows the old unit's data.
        binder.executePendingBindings()
    }

    /**
     * Pads values below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private fun wrapText(size: Int): String {
        return if (size < 10) {
            "0$size"
        } else size.toString()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = DataBindingUtil.inflate(inflater, R.layout.c3_adapter_course2_unit, parent, false) as C3AdapterCourse2UnitBinding
        return ViewHolder(binding)
    }

    /**
     * Inner class, so the listener can read selectedUnitIndex and context. It is set once per
     * holder and reads adapterPosition at click time.
     */
    inner class ViewHolder(val binding: C3AdapterCourse2UnitBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                if (selectedUnitIndex == adapterPosition) {
                //finish current activity
                (context as Activity).finish()
            } else {
                // When context is not a UnitListActivity, the tap does nothing. The item is looked
                // up in the adapter's list by position, and its unitId is passed as a Long.
                if (context is UnitListActivity) {
                    (context as UnitListActivity).onUnitSelected((adapter.items[adapterPosition] as UnitCatalogues).unitId.toLong(), adapterPosition)
                }
            }
            }
        }
    }
}
