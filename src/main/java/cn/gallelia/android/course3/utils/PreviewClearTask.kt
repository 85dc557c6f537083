/*
 * Clears the image on ScreenShotHelper's shared preview view, if one is set.
 */
package cn.gallelia.android.course3.utils

/**
 * 清除预览图片
 */
object PreviewClearTask : Runnable {
    override fun run() {
        ScreenShotHelper.mPreview?.let { iv ->
            iv.setImageResource(0)
        }
    }
}
