/*
 * Loads a course's offline product units from Repo and publishes the result to offlineProducts for
 * observers.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.OfflineProductUnit
import cn.gallelia.framework.model.DataList
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber

class OfflineProductViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives the list's data on success, or null after an error.
     */
    val offlineProducts = MutableLiveData<DataList<OfflineProductUnit>>()

    @SuppressLint("CheckResult")
    fun loadData(courseId: Long) {
        Repo.getInstance().getOfflineProducts(courseId)
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<DataList<OfflineProductUnit>>>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // postValue is used so the update works even when the callback does not run on
                    // the main thread.
                    offlineProducts.postValue(null)
                }

                override fun onNext(t: BaseResultEntity<DataList<OfflineProductUnit>>) {
                    offlineProducts.postValue(t.data)
                }
            }))
    }

}
