/*
 * Holds the download video path, its camera seek, the camera path and the follow clips gathered
 * for muxing.
 */
package cn.gallelia.android.course3.utils

import cn.gallelia.android.course3.media.Follow

data class RecorderInfo(
    var videoPath: String?,
    val videoSeek: Float?,
    var cameraPath: String?,
    val follows: MutableList<Follow> = mutableListOf()
) {

    fun add(follow: Follow): Boolean {
        return follows.add(follow)
    }
}
