/*
 * Builds a share poster bitmap on the subscribing thread and emits it through an Rx emitter. The
 * poster is fetched synchronously through Glide, either from a CDN URL at width 750 or from the
 * default resource. Its QR code is then swapped in one of two ways: for a code re-encoded from the
 * poster's own QR text with the user id filled in, or for one made from the supplied qrBean. Any
 * exception along the way falls back to emitting the default poster.
 */
package cn.gallelia.android.course3.viewmodel

import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity

import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.image.ImageUtils2

import com.bumptech.glide.Glide
import com.google.zxing.client.android.utils.BitmapDecoder
import com.google.zxing.client.android.utils.EncodingUtils
import com.google.zxing.client.android.utils.ImageUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.ExecutionException

internal class PosterBitmapEmitter constructor(
  private val url: String?,
  private val activity: AppCompatActivity,
  private val defaultPoster: Int,
  private val qrBean: ClockInQRBean?
) : ObservableOnSubscribe<Bitmap> {

  @Throws(InterruptedException::class, ExecutionException::class)
  override fun subscribe(mResult: ObservableEmitter<Bitmap>) {

    try {
      // get() blocks until Glide finishes, and error(defaultPoster) swaps in the default resource
      // when the URL fails to load.
      var originBitmap: Bitmap = if (url.isNullOrEmpty()) {
        Glide.with(activity).asBitmap().load(defaultPoster).submit().get()

      } else {
        Glide.with(activity).asBitmap()
          .load(ImageUtils2.toCdnUrlWithWidth(url, 750))
          .error(defaultPoster)
          .submit().get()
      }

      // Without a qrBean, the QR code is read from the poster itself and replaced only when its
      // text holds the user id placeholder; otherwise the poster is emitted as loaded.
      if (qrBean == null) {
        val bitmapDecoder = BitmapDecoder()
        val result = bitmapDecoder.getRawResultForLargerImage(originBitmap)
        result?.apply {
          if (text.contains("{{user_id}}")) {
            //对海报中二维码进行替换
            ImageUtils.replaceQRcode(
              originBitmap,
              EncodingUtils.createQRCode(
                text.replace(
                  "{{user_id}}",
                  AppUserInfoHelper.getAppUserInfo().getUserId().toString()
                ), 200, 200, null
              )
            )?.apply {
              // The replacement is emitted once it exists. If replaceQRcode returns null, the
              // original is emitted. The original is Glide's, which may hand it out again from its
              // cache, so it is not recycled here.
              originBitmap = this
            }
          }
        }
        mResult.onNext(originBitmap)
      } else {
        // A non-empty qrUrl wins and is loaded at width 300; otherwise a 200x200 code is encoded
        // from qr.
        val bm = if (qrBean.qrUrl.isNullOrEmpty()) EncodingUtils.createQRCode(qrBean.qr, 200, 200, null)
        else Glide.with(activity).asBitmap().load(ImageUtils2.toCdnUrlWithWidth(qrBean.qrUrl, 300))
          .submit().get()
        //对海报中二维码进行替换
        ImageUtils.replaceQRcode(originBitmap, bm)?.apply {
          mResult.onNext(this)
        } ?: mResult.onNext(originBitmap)
      }
    } catch (e: Exception) {
      mResult.onNext(
        Glide.with(activity).asBitmap().load(defaultPoster).submit()
          .get()
      )
    }
  }

}
