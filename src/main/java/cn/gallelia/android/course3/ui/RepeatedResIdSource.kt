/*
 * On each subscription, emits once a list holding resId enough times to cover totalHeight in
 * slices of height, paired with a null bitmap.
 */
package cn.gallelia.android.course3.ui

import android.graphics.Bitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.Pair

/**
 * Emits a list repeating the resource id once per [height] slice of [totalHeight].
 */
internal class RepeatedResIdSource(
    private val totalHeight: Int, private val height: Int,
    private val resId: Int
) : ObservableOnSubscribe<Pair<ArrayList<Int>, Bitmap?>> {

    override fun subscribe(it: ObservableEmitter<Pair<ArrayList<Int>, Bitmap?>>) {
        try {
            // One extra item covers the remainder. For example, totalHeight 1000 and height 400
            // give 1000/400 + 1 = 3 items. A height of 0 throws, which is caught below, and then
            // nothing is emitted.
            val itemCount = totalHeight / height + 1
            val lastSize = totalHeight % height
            val items = ArrayList<Int>()
            if (itemCount == 0) {
                items.add(resId)
            } else {
                for (i in 0 until itemCount) {
                    items.add(resId)
                }
            }
            it.onNext(Pair(items, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
