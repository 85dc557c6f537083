/*
 * Contract for a placeholder screen that can be hidden and queried.
 */
package cn.gallelia.skeleton

interface SkeletonScreen {

    fun hide()

    fun isShowing(): Boolean
}
