/*
 * Glide transformation that draws the source into a pooled bitmap of the target size. The source
 * is scaled by the larger of the two axis ratios so it covers the whole target, centred
 * horizontally and placed vertically by cropType. The key string, built from all three parameters,
 * feeds the disk cache key and hashCode, and equals compares the same fields, so equal instances
 * share cached results.
 */
package cn.gallelia.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 裁剪: scales the image to cover width x height and keeps the top, middle or bottom of it.
 * A width or height of 0 takes the source's own.
 */
class CropTransformation(
    private val width: Int,
    private val height: Int,
    private val cropType: CropType = CropType.CENTER
) : BitmapTransformation() {

    enum class CropType { TOP, CENTER, BOTTOM }

    private val key = "cn.gallelia.image.CropTransformation(width=$width, height=$height, cropType=$cropType)"

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Glide's outWidth and outHeight are not used.
        val targetWidth = if (width == 0) toTransform.width else width
        val targetHeight = if (height == 0) toTransform.height else height
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val bitmap = pool.get(targetWidth, targetHeight, config)
        bitmap.setHasAlpha(true)

        // For a 200x100 source into 100x100, scale is max(0.5, 1.0) = 1.0. The source is drawn
        // 200x100 at left -50, so the middle 100 columns show.
        val scale = maxOf(targetWidth.toFloat() / toTransform.width, targetHeight.toFloat() / toTransform.height)
        val scaledWidth = scale * toTransform.width
        val scaledHeight = scale * toTransform.height
        val left = (targetWidth - scaledWidth) / 2
        val top = when (cropType) {
            CropType.TOP -> 0f
            CropType.CENTER -> (targetHeight - scaledHeight) / 2
            CropType.BOTTOM -> targetHeight - scaledHeight
        }
        Canvas(bitmap).drawBitmap(toTransform, null, RectF(left, top, left + scaledWidth, top + scaledHeight),
            Paint(Paint.FILTER_BITMAP_FLAG))
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is CropTransformation && other.width == width && other.height == height && other.cropType == cropType

    override fun hashCode(): Int = key.hashCode()
}
