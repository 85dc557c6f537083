/*
 * Loads growth-feature data (a mini-program QR code, a poster list, a poster's QR URL and a share
 * report) through UserGrowthRepo, and hands each result to the UI through its own LiveData. Every
 * request runs on the RxJava IO scheduler, and its result is delivered on the main thread.
 * Observers read results through the getters and never get a return value. Failures post null, or
 * false for sharing. The QR URL request also shows a toast with the server message or the error
 * text. Only the mini-program QR code loads by itself, on the first call to its getter; the poster
 * list and QR URL load only when loadPoster or getQRCodeUrl is called.
 */
package cn.gallelia.leo.growth

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.gallelia.android.course3.model.bean.C3ShareResult
import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UserGrowthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Kept nullable so the getter can tell the first access apart and start the load exactly once.
     */
    private var mMiniProgramQRCode: MutableLiveData<String>? = null
    private var mPosterList: MutableLiveData<List<Poster>> = MutableLiveData()
    private var mQRUrl: MutableLiveData<String> = MutableLiveData()
    private var mShareResult: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The first call creates the LiveData and starts the request. Later calls return that same
     * instance without reloading.
     */
    fun getMiniProgramQRCode(): MutableLiveData<String> {
        if (mMiniProgramQRCode == null) {
            mMiniProgramQRCode = MutableLiveData()
            loadMiniProgramQRCode()
        }
        return mMiniProgramQRCode as MutableLiveData<String>
    }

    fun getPosterList(): MutableLiveData<List<Poster>> {
        return mPosterList
    }

    @SuppressLint("CheckResult")
    fun getQRCodeUrl(posterId: Int, from: String) {
        UserGrowthRepo.instance
                .getPosterWithQRCode(posterId, from)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseResultEntity<PosterQRCode>> {
                    override fun accept(entity: BaseResultEntity<PosterQRCode>?) {
                        // A response with a failure flag posts null so observers can clear the old
                        // URL, then shows the server's message.
                        if (entity!!.isSuccess) {
                            mQRUrl.postValue(entity.data!!.qrCodeUrl)
                        } else {
                            mQRUrl.postValue(null)
                            ToastUtil.showLongToast(getApplication<Application>(), entity.msg)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(error: Throwable?) {
                        mQRUrl.postValue(null)
                        ToastUtil.showLongToast(getApplication<Application>(), error!!.message)
                    }
                })
    }

    fun getQRUrl(): MutableLiveData<String> = mQRUrl

    fun getShareResult(): MutableLiveData<Boolean> = mShareResult

    @SuppressLint("CheckResult")
    fun loadMiniProgramQRCode() {
        UserGrowthRepo.instance
                .getMiniProgramQRCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<BaseResultEntity<String>> {
                            override fun accept(e: BaseResultEntity<String>?) {
                                // The safe call means a direct call to loadMiniProgramQRCode
                                // before the getter has ever run posts nothing.
                                mMiniProgramQRCode?.postValue(e?.data)
                            }

                        },
                        object : Consumer<Throwable> {
                            override fun accept(error: Throwable?) {
                                error?.printStackTrace()
                                mMiniProgramQRCode?.postValue(null)
                            }
                        }
                )
    }

    @SuppressLint("CheckResult")
    fun loadPoster() {
        UserGrowthRepo.instance
                .getPoster()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<BaseResultEntity<DataList<Poster>>> {
                            override fun accept(e: BaseResultEntity<DataList<Poster>>?) {
                                // Only a non-empty item list is posted. An empty or missing list
                                // leaves the previous value in place, while a network error
                                // (below) replaces it with null.
                                if (e?.data != null && e.data!!.items != null && e.data!!.items.size > 0) {
                                    mPosterList.postValue(e.data!!.items)
                                }
                            }

                        },
                        object : Consumer<Throwable> {
                            override fun accept(error: Throwable?) {
                                error?.printStackTrace()
                                mPosterList.postValue(null)
                            }
                        }
                )
    }

    @SuppressLint("CheckResult")
    fun reportShared(posterId: String, channel: Int) {
        UserGrowthRepo.instance
                .posterSharedForGrowth(posterId, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Consumer<BaseResultEntity<C3ShareResult>> {
                            override fun accept(t: BaseResultEntity<C3ShareResult>?) {
                                // Posts true for any response that arrives, without checking its
                                // success flag. Only a thrown error posts false.
                                mShareResult?.postValue(true)
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(error: Throwable?) {
                                mShareResult?.postValue(false)
                            }
                        }
                )
    }

}
