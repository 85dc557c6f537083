/*
 * Single-method callback that signals a gift box animation has ended.
 */
package cn.gallelia.android.course3.anim

interface GiftBoxCallback {
    fun onAnimationEnd()
}
