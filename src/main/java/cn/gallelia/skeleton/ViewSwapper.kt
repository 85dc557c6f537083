/*
 * Swaps a view in and out of its parent's child slot, keeping its position, id and layout params.
 * The first replaceWith records the parent and the index. Later calls replace whichever view
 * currently holds the slot, and restore puts the source view back.
 */
package cn.gallelia.skeleton

import android.util.Log
import android.view.View
import android.view.ViewGroup

class ViewSwapper(private val sourceView: View) {
    private var parentGroup: ViewGroup? = null
    private var sourceIndex = 0
    private var placeholderView = sourceView
    private val sourceId = sourceView.id
    /**
     * Captured on first use and then reused for every view placed in the slot.
     */
    private val sourceLayoutParams: ViewGroup.LayoutParams by lazy { sourceView.layoutParams }

    private var currentView: View? = null
    fun getCurrentView(): View? {
        return currentView
    }

    private fun locateInParent(): Boolean {
        if (parentGroup != null) {
            return true
        }
        val rootGroup = sourceView.parent as ViewGroup? ?: run {
            Log.e(TAG, "the source view have not attach to any view")
            return false
        }
        parentGroup = rootGroup
        //查找位置
        for (i in 0 until rootGroup.childCount) {
            if (sourceView == rootGroup.getChildAt(i)) {
                sourceIndex = i
                break
            }
        }
        return true
    }


    fun replaceWith(targetView: View) {
        // Swapping in the view that already holds the slot does nothing.
        if (placeholderView == targetView) {
            return
        }
        (targetView.parent as ViewGroup?)?.removeView(targetView)
        if (locateInParent()) {
            currentView = targetView
            parentGroup!!.removeView(placeholderView)
            // The placeholder takes over the source id, so lookups by that id find it.
            targetView.id = sourceId
            parentGroup!!.addView(targetView, sourceIndex, sourceLayoutParams)
            placeholderView = targetView
        }
    }

    fun restore() {
        parentGroup?.run {
            removeView(placeholderView)
            this.addView(sourceView, sourceIndex, sourceLayoutParams)
            placeholderView = sourceView
            currentView = null
        }
    }


    companion object {
        private const val TAG = "cn.gallelia.skeleton.c"
    }
}
