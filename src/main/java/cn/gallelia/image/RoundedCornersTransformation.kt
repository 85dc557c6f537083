/*
 * Glide transformation that clips a bitmap to a rounded rectangle with a separate radius for each
 * corner. The init block converts the four dp radii to whole pixels once and builds a text key
 * from the raw dp values. The key's bytes feed Glide's disk-cache digest, while equals and
 * hashCode compare the pixel radii. transform paints the source through a shader onto a pooled
 * ARGB_8888 bitmap the same size as the source, filling only the rounded path.
 */
package cn.gallelia.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆角
 * @param context 上下文，用于计算dp和px转化
 * @param topLeftDp 左上角圆角半径(dp)
 * @param topRightDp 右上角圆角半径(dp)
 * @param bottomRightDp 右下角圆角半径(dp)
 * @param bottomLeftDp 左下角圆角半径(dp)
 */
class RoundedCornersTransformation constructor(
    context: Context,
    topLeftDp: Float = 0f,
    topRightDp: Float = 0f,
    bottomRightDp: Float = 0f,
    bottomLeftDp: Float = 0f
) : BitmapTransformation() {
    /**
     * Concatenation of the dp values in the order topLeft, topRight, bottomLeft, bottomRight. For
     * example, 8f, 0f, 0f, 0f appends "8.00.00.00.0" to the prefix.
     */
    private val key: String
    private val keyBytes: ByteArray
    private val topLeft: Float
    private val topRight: Float
    private val bottomLeft: Float
    private val bottomRight: Float

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // Alpha must be honoured so that the pixels outside the path, which are never drawn, stay
        // transparent rather than opaque.
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // The shader bitmap and the canvas have the same size, so each source pixel lands at the
        // same coordinate and CLAMP never actually repeats edge pixels.
        paint.shader = BitmapShader(
            toTransform, Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        )
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // addRoundRect takes an x and y radius for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Equal pairs give circular corners.
        val radii = floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
        val path = Path()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }

    /**
     * 根据手机的屏幕密度将dp转为像素
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Rounds to the nearest pixel. For example, 8dp at density 2.75 gives 22.0 + 0.5 = 22.5,
        // which truncates to 22.
        return (dp * displayMetrics.density + 0.5f).toInt()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RoundedCornersTransformation) {
            topLeft == other.topLeft && topRight == other.topRight
                    && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight
        } else false
    }

    override fun hashCode(): Int {
        return key.hashCode() + topLeft.hashCode() + topRight.hashCode() + bottomLeft.hashCode() +
                bottomRight.hashCode()
    }

    init {
        key =
            "com.example.kotlindiary.RoundCorner" + topLeftDp + topRightDp + bottomLeftDp +
                    bottomRightDp
        topLeft = dpToPx(context, topLeftDp).toFloat()
        topRight = dpToPx(context, topRightDp).toFloat()
        bottomLeft = dpToPx(context, bottomLeftDp).toFloat()
        bottomRight = dpToPx(context, bottomRightDp).toFloat()
        keyBytes = key.toByteArray(Key.CHARSET)
    }
}
