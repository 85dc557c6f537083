/*
 * Holds LiveData for three network requests made through Repo: receiving a task reward, loading a
 * task's history page and loading a page of the user's tasks. Each method subscribes to the Repo
 * call and posts the result paired with the taskId or pageIndex it was made for, so an observer
 * can tell which request a value answers. For history and task lists, an APIException with code
 * 1001 goes to mError as an empty string, while other failures post an empty list for that page.
 * postValue is used throughout, so results can arrive on any thread.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.net.ApiErrorMapper
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.ExceedCourseBean
import cn.gallelia.android.course3.model.bean.ExceedCourseRecord
import cn.gallelia.framework.model.DataList
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.exception.APIException
import cn.gallelia.http.subscribers.RxSubscriber

@SuppressLint("CheckResult")
public class ExceedCourseVM : AndroidViewModel(FrameworkApplication.getAppContext() as Application) {

    /**
     * Pair of the requested page index and the tasks on it; the list is empty on a missing body,
     * missing items or a non-1001 error.
     */
    var courseList = MutableLiveData<Pair<Int, List<ExceedCourseBean>>>()

    /**
     * 领取奖励 Pair<TaskId,返回数据>
     */
    var mReceiveReward = MutableLiveData<Pair<Long, String>>()

    /**
     * 历史记录 Pair<PageIndex,历史记录>
     */
    var mHistory = MutableLiveData<Pair<Int, List<ExceedCourseRecord>>>()

    /**
     * 1001 错误
     */
    var mError = MutableLiveData<String>()

    /**
     * Posts the taskId with the response's data string; only the success path is handled here.
     */
    fun receiveReward(taskId: Long) {
        Repo.getInstance().receiveReward(taskId)
            .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<String>>() {
                override fun onNext(t: BaseResultEntity<String>) {
                    mReceiveReward.postValue(Pair(taskId, t.data))
                }
            }))
    }

    /**
     * 历史记录
     */
    fun record(taskId: Long, pageIndex: Int) {
        Repo.getInstance().record(taskId, pageIndex)
            .subscribeWith(
                RxSubscriber(object :
                    HttpOnNextListener<BaseResultEntity<DataList<ExceedCourseRecord>>>() {

                    override fun onError(e: Throwable?) {
                        val ne = ApiErrorMapper.toNetworkException(e)
                        if (ne is APIException && ne.code == 1001) {
                            mError.postValue("")
                        } else {
                            mHistory.postValue(Pair(pageIndex, ArrayList()))
                        }
                    }

                    override fun onNext(t: BaseResultEntity<DataList<ExceedCourseRecord>>) {
                        // A null data or items becomes an empty list, so observers never receive
                        // null for a page.
                        mHistory.postValue(Pair(pageIndex, t.data?.items ?: ArrayList<ExceedCourseRecord>()))
                    }
                })
            )
    }

    fun userTask(context: Context, pageIndex: Int) {
        Repo.getInstance().userTask(pageIndex)
            .subscribeWith(RxSubscriber(
                object :
                    cn.gallelia.android.course3.model.HttpOnNextListener<BaseResultEntity<DataList<ExceedCourseBean>>>(
                        context, true
                    ) {

                    override fun onError(e: Throwable?) {
                        val ne = ApiErrorMapper.toNetworkException(e)
                        if (ne is APIException && ne.code == 1001) {
                            mError.postValue("")
                        } else {
                            courseList.postValue(Pair(pageIndex, ArrayList()))
                        }
                    }

                    override fun onNext(t: BaseResultEntity<DataList<ExceedCourseBean>>) {
                        val data = t.data
                        // Both a missing body and missing items post an empty list for this page
                        // rather than skipping the update.
                        if (data == null || data.items == null) {
                            courseList.postValue(Pair(pageIndex, ArrayList()))
                        } else {
                            courseList.postValue(Pair(pageIndex, data.items))
                        }
                    }
                }
            ))
    }

}
