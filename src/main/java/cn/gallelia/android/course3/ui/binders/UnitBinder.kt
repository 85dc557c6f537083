/*
 * Binds one Course3Unit row in a multitype RecyclerView list. Binding loads the unit picture with
 * Glide, dims it and shows a lock when isLockVisible() is true, shows a frame on the row at
 * selectedUnitIndex, and fills a progress bar and "done / total" text from unitProgress. The inner
 * ViewHolder handles taps: a tap on the selected row finishes the host Activity, and a tap on any
 * other row tells a UnitListActivity host which unit was picked. selectedUnitIndex is read both
 * when binding and when clicking, so the frame only moves after the affected rows are bound again.
 */
package cn.gallelia.android.course3.ui.binders

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.databinding.C3AdapterCourseUnitBinding
import cn.gallelia.android.course3.model.bean.UnitProgress
import cn.gallelia.android.course3.model.bean.isLockVisible
import cn.gallelia.android.course3.ui.UnitListActivity
import cn.gallelia.framework.model.Course3Unit
import cn.gallelia.image.ImageUtils2
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import me.drakeet.multitype.ItemViewBinder

class UnitBinder(private val context: Context, var selectedUnitIndex: Int, private val unitProgress: UnitProgress?) : ItemViewBinder<Course3Unit, UnitBinder.ViewHolder>() {
    /**
     * 单元图片尺寸（34dp 对应的像素），用于生成图片地址
     */
    private val mImageSize by lazy { PhoneUtils.dip2px(context, 34F) }
    /**
     * Pads counts below 10 with a leading zero so they show as two digits, e.g. 7 becomes "07" and
     * 12 stays "12".
     */
    private fun wrapText(size: Int): String {
        if (size < 10) {
            return "0$size"
        }
        return size.toString()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Course3Unit) {
        val unit = item
        holder.binding.unit = unit
        // A grey 60dp square with 6dp corners, used both while loading and when the load fails.
        val defaultImage = ImageUtils2.createRadiusDrawable(Color.parseColor("#D7D7D7"),
                0,
                PhoneUtils.dip2px(context, 60F),
                PhoneUtils.dip2px(context, 60F),
                PhoneUtils.dip2px(context, 6F).toFloat())
        // The ceremony drawable wins even if a URL exists. Otherwise a non-empty defaultImgUrl is
        // turned into a CDN URL sized to mImageSize (34dp), and with no URL the bundled default is
        // used.
        Glide.with(context)
                .load(if (unit.isCeremony) R.drawable.c3_ic_ceremony else
                    if (!TextUtils.isEmpty(unit.defaultImgUrl)) ImageUtils2.toCdnUrlWithWidth(unit.defaultImgUrl, mImageSize)
                    else
                        R.drawable.c3_ic_unit_default)
                .transform(CenterCrop(), RoundedCorners(PhoneUtils.dip2px(context, 6F)))
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(holder.itemView.findViewById<ImageView>(R.id.image))
        // Drawable alpha is halved only for locked non-ceremony units. The view alpha set below
        // also applies, so both reductions stack for those rows.
        holder.itemView.findViewById<ImageView>(R.id.image).imageAlpha = if (!unit.isCeremony && unit.isLockVisible()) 127 else 255
        // getPosition gives this holder's adapter position, so exactly the row whose position
        // equals selectedUnitIndex gets the frame.
        holder.binding.frameVisible = selectedUnitIndex == getPosition(holder)
        if (unit.isLockVisible()) {
            holder.itemView.findViewById<ImageView>(R.id.lock).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.image).alpha = 0.5f
        } else {
            holder.itemView.findViewById<ImageView>(R.id.lock).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.image).alpha = 1f
        }
        // This is null when there is no unitProgress or no entry for this unit id.
        val progress = unitProgress?.brothersMap?.get(unit.id)
        if (progress != null) {
            // Example: completeSize 3 and totalSize 12 give max 12, progress 3 and "03 / 12". A
            // zero total, or no entry at all, resets the bar to 0 of 100 and "00 / 00", because
            // recycled rows would otherwise keep the previous unit's numbers.
            if (progress.totalSize > 0) {
                val p = holder.itemView.findViewById<ProgressBar>(R.id.progress)
                p.max = progress.totalSize
                p.progress = progress.completeSize
                holder.itemView.findViewById<TextView>(R.id.ratio).text = wrapText(progress.completeSize) + " / " + wrapText(progress.totalSize)
            } else {
                val p = holder.itemView.findViewById<ProgressBar>(R.id.progress)
                p.max = 100
                p.progress = 0
                holder.itemView.findViewById<TextView>(R.id.ratio).text = "00 / 00"
            }
        } else {
            val p = holder.itemView.findViewById<ProgressBar>(R.id.progress)
            p.max = 100
            p.progress = 0
            holder.itemView.findViewById<TextView>(R.id.ratio).text = "00 / 00"
        }
        // Applies the unit and frameVisible bindings immediately, so a recycled row does not
        // briefly show old data.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding: C3AdapterCourseUnitBinding = DataBindingUtil.inflate(inflater, R.layout.c3_adapter_course_unit, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Inner, so the listener can read the binder's selectedUnitIndex, context and adapter. The
     * listener is set once per holder and reads adapterPosition only at click time.
     */
    inner class ViewHolder(val binding: C3AdapterCourseUnitBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener { v ->
                v.scaleX = 0.98f
                v.scaleY = 0.98f
                //是否选中同一个
                if (selectedUnitIndex == adapterPosition) {
                    (context as Activity).finish()
                    // Returning here means a re-tap of the selected row finishes the screen
                    // without also reporting a selection. The cast above requires context to be an
                    // Activity.
                    return@setOnClickListener
                }
                // With any other context, the tap only scales the row.
                if (context is UnitListActivity) {
                    // The unit is taken from the adapter's item list at the clicked position.
                    val unit = adapter.items[adapterPosition] as Course3Unit
                    (context as UnitListActivity).onUnitSelected(unit.id, adapterPosition)
                }
            }
        }
    }
}
