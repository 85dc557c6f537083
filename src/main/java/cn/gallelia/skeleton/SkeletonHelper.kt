/*
 * Entry point that wraps a view in a skeleton-screen builder.
 */
package cn.gallelia.skeleton

import android.view.View

class SkeletonHelper {
    companion object Factory {
        fun createBuilder(view: View): ViewSkeletonScreen.Builder {
            return ViewSkeletonScreen.Builder(view)
        }
    }
}
