/*
 * Static helpers for the legacy android.hardware.Camera API: picking a preview size near a target,
 * reading the real display size, recreating an output file, and rotating the preview to match the
 * screen. The display-size helpers supply the targets for the size search, and the orientation
 * helper reads a camera snapshot through the private info builder. Every helper is stateless, and
 * the ones that take an Activity use its window manager.
 */
package cn.gallelia.common.widget.textureview

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.util.DisplayMetrics
import android.view.Surface
import java.io.File

/**
 * camera 相关工具方法
 *
 */
class CameraHelper {

    /**
     * Plain snapshot of one camera's sizes, sensor orientation and facing; every field stays 0
     * when no camera is given.
     */
    class CameraInfo {
        var previewWidth = 0

        var previewHeight = 0

        var orientation = 0

        /**
         * Holds the raw facing value from Camera.CameraInfo, compared against CAMERA_FACING_FRONT
         * by the orientation helper.
         */
        var front = 0

        var pictureWidth = 0

        var pictureHeight = 0

    }

    companion object {
        private fun getCameraInfo(camera: Camera?, cameraID: Int): CameraInfo {
            // A null camera yields an all-zero snapshot, which the orientation helper then treats
            // as back-facing.
            camera?:return CameraInfo()
            val cameraParams = camera.parameters
            val previewSize = cameraParams.previewSize
            val cameraInfo = CameraInfo()
            cameraInfo.previewWidth = previewSize.width
            cameraInfo.previewHeight = previewSize.height
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraID, info)
            cameraInfo.orientation = info.orientation
            cameraInfo.front = info.facing
            val pictureSize = camera.parameters.pictureSize
            cameraInfo.pictureWidth = pictureSize.width
            cameraInfo.pictureHeight = pictureSize.height
            return cameraInfo
        }

        /**
         * 从 sizes 中选出最接近期望宽高的 size
         */
        fun calculatePerfectSize(sizes: List<Camera.Size>, expectWidth: Int, expectHeight: Int, ratio: Float): Camera.Size {
            var isPropRatio = false // 是否存在满足比例的size
            var bestSize = sizes[0] // 默认第一个size为最适size

            for (size in sizes) {
                if (size.width == expectWidth && size.height == expectHeight) {
                    bestSize = size
                    break
                }
                val rWidth = (expectWidth * ratio).toInt()
                if (size.width == rWidth) { // 宽度满足比例
                    isPropRatio = true
                    if (Math.abs(bestSize.height - expectHeight) > Math.abs(size.height - expectHeight)) {
                        bestSize = size
                    }
                } else if (size.height == expectHeight) { // 高度相同
                    isPropRatio = true
                    if (Math.abs(bestSize.width - rWidth) > Math.abs(size.width - rWidth)) {
                        bestSize = size
                    }
                } else if (!isPropRatio) {
                    if (Math.abs(bestSize.width - rWidth) > Math.abs(size.width - rWidth) && Math.abs(bestSize.height - expectHeight) > Math.abs(size.height - expectHeight)) {
                        bestSize = size
                    }
                }
            }
            return bestSize
        }

        fun getOutputMediaFile(path: String): File {
            val file = File(path)
            // The file is always recreated empty, so any earlier output at this path is lost;
            // createNewFile throws if the parent directory is missing.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            return file
        }

        /**
         * 获取实际的的屏幕高度
         * 横竖屏高度得到的都是纵向值
         *
         * @param activity 要取得屏幕高度的activity
         * @return 屏幕高度
         */
        fun getRealScreenHeight(activity: Activity): Int {
            val dm = DisplayMetrics()
            val windowManager = activity.windowManager
            // getRealMetrics covers the whole display, including system bar areas that plain
            // getMetrics leaves out.
            windowManager.defaultDisplay.getRealMetrics(dm)
            return dm.heightPixels
        }

        /**
         * 获取实际的的屏幕宽度
         *
         * @param activity 要取得屏幕宽度的activity
         * @return 屏幕宽度
         */
        fun getRealScreenWidth(activity: Activity): Int {
            val dm = DisplayMetrics()
            val windowManager = activity.windowManager
            windowManager.defaultDisplay.getRealMetrics(dm)
            return dm.widthPixels
        }

        /**
         * 设置相机的显示方向
         */
        fun setCameraDisplayOrientation(context: Context, camera: Camera?, cameraID: Int) {
            // The context must be an Activity, or the cast below throws ClassCastException.
            val info = getCameraInfo(camera, cameraID)
            val windowManager = (context as Activity).windowManager
            val rotation = windowManager.defaultDisplay.rotation
            var degrees = 0
            when (rotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }
            var result: Int
            // Front cameras are mirrored, so the sum is inverted. For example, sensor 270 at
            // screen rotation 90 gives (270+90)%360=0, then (360-0)%360=0. For a back camera,
            // sensor 90 at rotation 0 gives (90-0+360)%360=90.
            if (info.front == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360
                result = (360 - result) % 360  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360
            }
            camera?.setDisplayOrientation(result)
        }
    }
}
