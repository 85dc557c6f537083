/*
 * Holds the share-poster screen's work. It picks a poster id, fetches clock-in QR data, and
 * renders the poster bitmap, either by capturing a bound view or through PosterBitmapEmitter. It
 * also reports a share to the server and hands the bitmap to the share utility. Results go out
 * through three LiveData fields, and every Rx subscription joins one CompositeDisposable that
 * onCleared disposes before recycling the current shareBitmap. shareImage copies that bitmap, so
 * one of the make methods must have posted it first.
 */
package cn.gallelia.android.course3.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.gallelia.android.course3.C3ClockInView
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.framework.model.ClockInQRBean
import cn.gallelia.framework.provider.ClockInQRInf
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.share.image.ShareImageUtils

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharePosterVM(application: Application) : AndroidViewModel(application) {

  val shared = MutableLiveData<C3ShareResult>()
  val consultData = MutableLiveData<ClockInQRBean>()
  val shareBitmap = MutableLiveData<Bitmap>()

  private val mCompositeDisposables = CompositeDisposable()

  /**
   * With useDefault false, a draw above 0.25 picks 1659, so about three calls in four get 1659 and
   * one in four gets 1660.
   */
  fun generatePosterID(useDefault: Boolean): Int {
    return if (useDefault) {
      380
    } else {
      //随机选择海报
      if (Random.nextDouble(1.0) > 0.25) 1659
      else 1660
    }
  }

  fun getClockInQR(posterID: Int) {
    val clockInInf = ARouter.getInstance().build("/growth/ClockInQRHandler")
      .navigation() as ClockInQRInf

    // Errors are only logged through ErrorLogConsumer, and consultData keeps its previous value.
    mCompositeDisposables.add(clockInInf.getClockInQR(983, posterID)
      .subscribe(Consumer { t -> consultData.postValue(t) },
        ErrorLogConsumer))
  }

  fun makeComposePosterBitmap(activity: AppCompatActivity, shareBean: C3ShareBean, posterID: Int) {
    val clockInView = C3ClockInView.buildClockInView(activity, posterID)
    // The capture is deferred to the Runnable passed to bindData, and composeBean must be non-null
    // or the !! throws.
    clockInView.bindData(shareBean.composeBean!!, Runnable {
      mCompositeDisposables.add(Observable
        .create(ObservableOnSubscribe<Bitmap> { emitter ->
          //获取bitmap
          ShareImageUtils.captureViewWithWidth(clockInView, 0)?.let {
            emitter.onNext(it)
            emitter.onComplete()
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        //发射到主线程去更新 UI
        .subscribe(Consumer { shareBitmap.postValue(it) }))
    })
  }

  fun makePosterBitmap(
    mApplication: AppCompatActivity,
    url: String?,
    qrBean: ClockInQRBean?,
    defaultPoster: Int
  ) {
    mCompositeDisposables.add(Observable
      .create(
        PosterBitmapEmitter(
          url,
          mApplication,
          defaultPoster, qrBean
        )
      )
      //后台生成海报图片
      .subscribeOn(Schedulers.io())
      //生产二维码发射到主线程去更新 UI
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        Consumer {
          //更新 UI
          shareBitmap.postValue(it)
        }
      ))
  }

  override fun onCleared() {
    super.onCleared()
    mCompositeDisposables.dispose()
    release()
  }

  private fun release() {
    // Only the bitmap currently held is recycled, and only if it has not been recycled already.
    val bitmap = shareBitmap.value
    if (bitmap != null && !bitmap.isRecycled) {
      bitmap.recycle()
    }
  }

  fun reportShared(courseId: String, lessonId: String, sus: Int) {
    mCompositeDisposables.add(Repo.instance.posterShared(courseId, lessonId, sus).subscribeWith(RxSubscriber(object :
      HttpOnNextListener<BaseResultEntity<C3ShareResult>>() {
      override fun onNext(t: BaseResultEntity<C3ShareResult>) {
        shared.postValue(t.data)
      }

      override fun onError(e: Throwable?) {
        super.onError(e)
        // An APIException with code 1001 still posts an empty C3ShareResult so observers see a
        // result; other errors post nothing.
        if ((e as? APIException)?.code == 1001) {
          shared.postValue(C3ShareResult())
        }
      }
    })))
  }

  fun shareImage(
    activity: AppCompatActivity,
    c3ShareBean: C3ShareBean,
    posterID: Int,
    shareType: Int,
    callback: PreHandlerCallBack
  ) {
    viewModelScope.launch(Dispatchers.IO) {
      // Sharing works on its own ARGB_8888 copy, apart from the bitmap release() recycles; the
      // copy is null if no bitmap has been posted.
      val bitmap = shareBitmap.value?.copy(Bitmap.Config.ARGB_8888, false)
      val model = ShareViewModel(activity.application)
      val slogan = model.getShareSlogan(shareType)
      withContext(Dispatchers.Main) {
        ShareImageUtils.shareBitmapAsync(
          activity, bitmap, c3ShareBean.channel,
          c3ShareBean.from, c3ShareBean.courseId.toString(),
          c3ShareBean.lessonId.toString(),
          object : ShareImageUtils.ShareCallback {
            override fun onResult(invoke: Boolean) {
              callback.processed(invoke)
            }

          }, 10001, "", slogan,
          posterID.toString()
        )
      }
    }
  }
}
