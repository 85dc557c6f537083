/*
 * Builds a 750 by 1334 share image for a diploma by drawing, in order, an asset background, a
 * short title between two star icons, a greeting line, wrapped body text and a QR code onto one
 * ARGB_8888 bitmap. All positions derive from a fixed card rectangle, and each text style comes
 * from its own paint factory. The QR comes either from encoding a string or from a blocking Glide
 * download, so make can stall its calling thread.
 */
package cn.gallelia.android.course3.utils.resoursemanager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import cn.gallelia.android.course3.R
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.image.ImageUtils2

import com.bumptech.glide.Glide
import com.google.zxing.client.android.utils.EncodingUtils

class DiplomaMaker {
    fun make(name: String,title: String, content: String, qrBean: ClockInQRBean?): Bitmap {
        // With no QR bean, none of the text is drawn; a packaged resource image is returned
        // instead.
        if (qrBean == null) return BitmapFactory.decodeResource(FrameworkApplication.appContext!!.resources, R.drawable.qr_service_gallelia)

        // Only left, top and width (630 - 103 = 527) are used, as the text column and anchor; the
        // bottom edge plays no part.
        val cardRect = RectF(103f, 610f, 630f, 640f)
        val appContext = FrameworkApplication.appContext

        val bitmap = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // background
        val inputStream = appContext!!.assets.open("lesson/c3_bg_dip_share.png")
        // The background is drawn at the origin at its own pixel size, with no scaling.
        canvas.drawBitmap(inputStream.use { BitmapFactory.decodeStream(it) }, Matrix(), null)

        // draw title
        val titlePaint = getTitlePaint()
        val titleWidth = titlePaint.measureText(title, 0, title.length.coerceAtMost(14))
        val titleHeight = titlePaint.fontMetrics.descent - titlePaint.fontMetrics.ascent
        // The title is centered in the 527 wide card and nudged 2 left; a 300 wide title gives
        // (527 - 300) / 2 - 2 = 111.5, so titleX = 214.5. A title wider than the card is pinned at
        // left - 2.
        val titleXOffset = ((cardRect.width() - titleWidth) / 2).coerceAtLeast(0f) - 2
        val titleX = cardRect.left + titleXOffset
        val titleY = cardRect.top + titleHeight
        // At most 14 characters are drawn, and the star positions use the width of the drawn text.
        canvas.drawText(title, 0, title.length.coerceAtMost(14), titleX, titleY, titlePaint)
        val star = BitmapFactory.decodeResource(appContext.resources, R.drawable.c3_ic_red_star)

        canvas.save()
        // Moves the origin to 30 left of the title and about halfway up the text height, so the
        // first star sits before the title.
        canvas.translate(titleX - 30, titleY - titleHeight / 1.8f)
        var matrix = Matrix()
        matrix.setScale(0.7f, 0.7f)
        canvas.drawBitmap(star, matrix, null)
        // Shifts by titleWidth + 40, putting the second star at titleX + titleWidth + 10, just
        // past the drawn text.
        canvas.translate(titleWidth + 40, 0f)
        canvas.drawBitmap(star, matrix, null)
        // Restores the untranslated canvas so the name line uses absolute coordinates.
        canvas.restore()

        // draw name
        val nameY = titleY + 70
        canvas.drawText("亲爱的$name 同学：", cardRect.left, nameY, getNamePaint())

        // draw content
        val textPaint = getContentPaint()

        // StaticLayout.Builder exists from API 23; older devices use the constructor. Both paths
        // wrap content to the 527 px card width with a 1.1 line-spacing multiplier.
        val textLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                content,
                0,
                content.length,
                textPaint,
                cardRect.width().toInt()
            ).setLineSpacing(0f, 1.1f).build()
        } else {
            StaticLayout(
                content,
                textPaint,
                cardRect.width().toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.1f,
                0f,
                false
            )
        }
        canvas.save()
        // The body starts 25 below the name baseline; the layout draws from its own top-left,
        // hence the translate and restore.
        canvas.translate(cardRect.left, nameY + 25)
        textLayout.draw(canvas)
        canvas.restore()

        // draw qr
        canvas.translate(40f, 1150f)

        val qrCode = if (!TextUtils.isEmpty(qrBean.qr)){
            // A non-empty qr string is encoded into a 180 by 180 bitmap; otherwise qrUrl is
            // fetched at width 180.
            EncodingUtils.createQRCode(qrBean.qr, 180, 180, null)
        } else {
            val futureTarget = Glide.with(appContext)
                    .asBitmap()
                    .load(ImageUtils2.toCdnUrlWithWidth(qrBean.qrUrl,180))
                    .submit()
            // Blocks the calling thread until Glide finishes loading the image.
            futureTarget.get()
        }
        canvas.drawBitmap(qrCode, Matrix(), null)
        return bitmap
    }

    private fun getContentPaint(): TextPaint {
        return TextPaint().apply {
            color = Color.parseColor("#666666")
            strokeCap = Paint.Cap.ROUND
            textSize = 29F
            isAntiAlias = true
        }
    }

    private fun getTitlePaint() = Paint().apply {
        color = Color.parseColor("#FE5219")
        isAntiAlias = true
        isFakeBoldText = true
        textSize = 30F
        isDither = false
        strokeCap = Paint.Cap.ROUND
    }

    private fun getNamePaint() = Paint().apply {
        isAntiAlias = true
        isDither = false // 设置使用抖动来绘制位图效果, 可以更好的呈现图片品质
        strokeCap = Paint.Cap.ROUND // 设置画笔的笔帽特效
        color = Color.parseColor("#666666")
        textSize = 29F
        isFakeBoldText = false
    }
}
