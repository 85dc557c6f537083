/*
 * Temporarily puts an inflated placeholder layout in place of a view, optionally wrapped in a
 * shimmer layout. The Builder collects the target view and the layout id. build() constructs the
 * screen and shows it at once. ViewSwapper moves the placeholder into the view's slot in its
 * parent and later puts the original back. The shimmer animation runs only while the shimmer
 * layout is attached to a window.
 */
package cn.gallelia.skeleton

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

class ViewSkeletonScreen(builder: Builder) : SkeletonScreen {
    private val sourceView: View = builder.getActualView()
    private val layoutId = builder.getLayoutId()
    private val shimmerEnabled = builder.getShimmerEnabled()
    private val swapper = ViewSwapper(sourceView)

    private fun createShimmerLayout(rootGroup: ViewGroup): ShimmerLayout {
        val shimmerLayout = LayoutInflater.from(sourceView.context)
            .inflate(R.layout.layout_shimmer, rootGroup, false) as ShimmerLayout
        val skeletonView =
            LayoutInflater.from(sourceView.context).inflate(layoutId, shimmerLayout, false)
        shimmerLayout.addView(skeletonView)
        // Restarts the shimmer on each reattach and stops it on detach, so the animation does not
        // keep running while off screen.
        shimmerLayout.addOnAttachStateChangeListener(AttachStateListener(shimmerLayout))
        shimmerLayout.startShimmer()
        return shimmerLayout
    }

    private fun createSkeletonView(): View? {
        // The placeholder is inflated against the source view's parent to get its layout params;
        // with no parent, nothing is shown.
        val rootGroup = sourceView.parent as ViewGroup? ?: run {
            Log.e(TAG, "the source view have not attach to any view")
            return null
        }
        return if (shimmerEnabled) {
            createShimmerLayout(rootGroup)
        } else {
            LayoutInflater.from(sourceView.context).inflate(layoutId, rootGroup, false)
        }
    }

    override fun hide() {
        val currentView = swapper.getCurrentView()
        if (currentView is ShimmerLayout) {
            currentView.stopShimmer()
        }
        swapper.restore()
    }

    /**
     * Reports true only in the shimmer case; with shimmer disabled, a placeholder that is shown
     * still reads as not showing.
     */
    override fun isShowing() = swapper.getCurrentView() is ShimmerLayout

    fun show() {
        val skeletonView = createSkeletonView() ?: return
        swapper.replaceWith(skeletonView)
    }


    class Builder(private val actualView: View) {

        /**
         * Stays 0 unless setLayoutId is called before build().
         */
        private var layoutId = 0
        private var shimmerEnabled = true

        fun getActualView(): View {
            return actualView
        }

        fun getLayoutId(): Int {
            return layoutId
        }

        fun getShimmerEnabled(): Boolean {
            return shimmerEnabled
        }

        /**
         * @param layout The layout id of the skeleton view.
         * @return The builder instance.
         */

        fun setLayoutId(@LayoutRes layout: Int): Builder {
            layoutId = layout
            return this
        }

        /**
         * @return The SkeletonScreen instance.
         */
        fun build(): SkeletonScreen {
            // show() runs inside build(), so the source view must already have a parent at this
            // point.
            val skeletonScreen = ViewSkeletonScreen(this)
            skeletonScreen.show()
            return skeletonScreen
        }
    }

    private class AttachStateListener(private val layout: ShimmerLayout) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            layout.startShimmer()
        }

        override fun onViewDetachedFromWindow(v: View) {
            layout.stopShimmer()
        }
    }

    companion object {
        private const val TAG = "ViewSkeletonScreen";
    }
}
