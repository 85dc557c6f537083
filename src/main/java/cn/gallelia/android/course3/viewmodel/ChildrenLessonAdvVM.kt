/*
 * Handles the interactions of an advert video lesson: it picks an interaction node from a list,
 * uploads a screenshot and then records the interaction, and records a user's answer to a game
 * question. Network calls are Rx streams from Repo and CommonRepo, consumed through RxSubscriber
 * with HttpOnNextListener. The two record requests are added to mDisposable, which onCleared
 * disposes when the ViewModel ends. The screenshot path is a chain: request a token, upload the
 * file with that token and key, and on success push a record carrying the token's URL. isOffline
 * is passed to the record calls to turn off login tips.
 */
package cn.gallelia.android.course3.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.logging.Logger
import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.common.api.CommonRepo
import cn.gallelia.common.model.UploadTokenBean
import cn.gallelia.common.utils.upload.QiNiuUploadManager
import cn.gallelia.common.utils.upload.UploadProgressCallBack
import cn.gallelia.common.utils.upload.UploadResultCallBack
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber
import cn.gallelia.utils.FileUtils
import cn.gallelia.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChildrenLessonAdvVM(val app: Application) : AndroidViewModel(app) {
    companion object {
        private const val TAG = "ChildrenLessonAdvVM"
    }
    /**
     * Holds the record-push and game-record subscriptions so that onCleared can dispose them
     * together.
     */
    val mDisposable = CompositeDisposable()
    /**
     * Returns null when nodeInfos is null or holds no type-2 node. If playTime is null, both
     * deltas are 0, so the first type-2 node is kept. Example: with playTime 100 and appearTimes
     * 30 then 80, removeBean starts as 30. For 80, delta1 is 20 and delta2 is 70, so 80 replaces
     * it.
     */
    fun getLastNearlyPoint(playTime: Long?, nodeInfos: List<AdvVideoComponent.InteractNodeInfosBean?>?): AdvVideoComponent.InteractNodeInfosBean? {
        var removeBean: AdvVideoComponent.InteractNodeInfosBean? = null
        nodeInfos?.let {
            for (beanVar in nodeInfos) {
                if (beanVar != null && beanVar.type == 2) {
                    if (removeBean == null) {
                        removeBean = beanVar
                    }
                    //保留 appearTime 更大的节点
                    val delta1 = if (playTime != null) playTime - beanVar.appearTime else 0L
                    // removeBean cannot be null here, because the branch just above sets it when
                    // it is null.
                    val delta2 = if (playTime != null) playTime - removeBean!!.appearTime else 0L
                    if (delta2 > delta1) {
                        removeBean = beanVar
                    }
                }
            }
        }
        return removeBean
    }

    override fun onCleared() {
        super.onCleared()
        mDisposable.dispose()
    }

    @SuppressLint("CheckResult")
    fun uploadScreenShot(userId: String, lessonId: String, componentId: String, interactionFrameType: String, path: String, isOffline: Boolean) {
        // This is set in the token callback before the upload starts and read later in
        // resultCallBack, so the pushed record carries the URL of the token that was used.
        var photoUrl: String? = null
        // 上传完成后提交互动点记录
        val resultCallBack = UploadResultCallBack { _, info, _ ->
            if (!info.isOK) return@UploadResultCallBack
            mDisposable.add(Repo.getInstance().interactPushRecord(userId, lessonId, componentId, interactionFrameType, photoUrl, "")
                    .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<String>>(isShowLoginTips = !isOffline) {
                        override fun onNext(t: BaseResultEntity<String>) {
                            if (!t.isSuccess) {
                                ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "上传互动点报告失败")
                            }
                        }

                        override fun onError(e: Throwable?) {
                            Logger.error(TAG, "uploadScreenShot error!", e ?: Throwable("e is null"))
                            if (!isOffline) {
                                ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "上传互动点报告失败")
                            }
                        }
                    })))
        }
        // The record is pushed only after a token arrives and the upload succeeds. If the token
        // list is empty, nothing is uploaded or recorded.
        CommonRepo.getInstance().getUploadToken(FileUtils.getFileType(path), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<List<UploadTokenBean>>>() {
                    override fun onNext(result: BaseResultEntity<List<UploadTokenBean>>) {
                        // Any exception while reading the token or starting the upload is printed
                        // and dropped, so no record is pushed.
                        try {
                            if (result.data.isNotEmpty()) {
                                // Only the first token is used: its url becomes photoUrl, and its
                                // token and key are passed to the upload.
                                val tokenBean = result.data[0]
                                photoUrl = tokenBean.url
                                QiNiuUploadManager.getInstance().upload(path, tokenBean.token, tokenBean.key, resultCallBack, UploadProgressCallBack { _, _, _ -> })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "获得七牛云Token失败")
                    }
                }))
    }

    fun uploadUserChoice(lessonComponentId: String, gameQuestionIdLong: Long, isTrue: Boolean, word: String, isOffline: Boolean) {
        // immersiveMode holds the current user's id, which is sent as a string in the record.
        val immersiveMode = AppUserInfoHelper.getAppUserInfo().getUserId()
        val gameQuestionId = gameQuestionIdLong.toString()
        val answer = if (isTrue) "true" else "false"
        val userOptionsList = arrayListOf<String>()
        userOptionsList.add(word)
        // The toString of a one-item list wraps the word in brackets; for example, the word apple
        // gives [apple].
        val choosenOption = userOptionsList.toString()
        mDisposable.add(Repo.getInstance().addGameQuestionRecord(gameQuestionId, answer, lessonComponentId, immersiveMode.toString(), choosenOption)
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<String>>(isShowLoginTips = !isOffline) {
                    override fun onNext(result: BaseResultEntity<String>) {
                        // The result data is only logged under the recordGame tag, and isSuccess
                        // is not checked.
                        Logger.debug("recordGame", result.data)
                    }
                })))
    }
}
