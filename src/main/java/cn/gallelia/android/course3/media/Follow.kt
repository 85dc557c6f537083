/*
 * Holds one extra audio track's path, delay, image score and overlay time.
 */
package cn.gallelia.android.course3.media

data class Follow(val path: String, val start: Int, val score: Int, val showTime: Float)
