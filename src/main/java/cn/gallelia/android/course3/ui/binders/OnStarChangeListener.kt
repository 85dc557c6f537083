/*
 * Declares a callback that receives an item id and an integer rating.
 */
package cn.gallelia.android.course3.ui.binders

interface OnStarChangeListener {
    fun onStarChange(id: Long, rating: Int)
}
