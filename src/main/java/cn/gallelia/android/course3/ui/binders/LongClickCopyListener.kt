/*
 * Long-press handler that copies a string fixed at construction. It uses the stored TextView's
 * context, not the view handed to the callback, for both the clipboard and the toast.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.gallelia.utils.PhoneUtils
import cn.gallelia.utils.ToastUtil

// Copies the text to the clipboard on long press and shows a toast.
internal class LongClickCopyListener(private val view: TextView,
                                     color: Int,
                                     private val content: String,
                                     private val group: ViewGroup) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        PhoneUtils.copy(this.view.context, content)
        ToastUtil.showShortToast(this.view.context, "复制成功")
        // Returning true marks the long press as consumed, so no click fires after it.
        return true
    }
}
