/*
 * Glide listener that switches a picture-book scene item between its loaded state and its
 * placeholder state. On success, it clears the background and hides the placeholder view. On
 * failure, it paints a grey background and shows the placeholder.
 */
package cn.gallelia.android.course3.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import cn.gallelia.android.course3.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ScenesBindRequestListener(val adapter: ChildrenLessonPictureBookActivity.ScenesAdapter, val holder: ChildrenLessonPictureBookActivity.ScenesViewHolder) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        holder.dataBinding.bg.setBackgroundColor(Color.TRANSPARENT)
        holder.dataBinding.holder.visibility = View.GONE
        // Returning false lets Glide still deliver the drawable to the target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // The color is read through the adapter's activity resources.
        holder.dataBinding.bg.setBackgroundColor(adapter.activity.resources.getColor(R.color.c3_EEEEEE))
        holder.dataBinding.holder.visibility = View.VISIBLE
        // Returning true marks the failure as handled, so Glide skips the target's own failure
        // handling.
        return true
    }

}
