/*
 * Callback contract that receives progress updates as a Float.
 */
package cn.gallelia.android.media

interface ProgressListener {
    fun onProgressUpdate(progress: Float)
}
