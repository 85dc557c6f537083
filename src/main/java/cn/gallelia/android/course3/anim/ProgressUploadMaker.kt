/*
 * Uploads lesson progress for an id once per instance, and on success plays a carrot animation
 * scaled by the points earned. A failed upload stores the id through LessonUtils, and a successful
 * one clears every stored failed id. progressUploaded is set only in onNext, so calls made while a
 * request is still pending each send another request.
 */
package cn.gallelia.android.course3.anim

import android.annotation.SuppressLint
import android.view.View

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.android.course3.model.bean.UploadResult
import cn.gallelia.android.course3.viewmodel.LessonUtils
import cn.gallelia.http.Api.BaseResultEntity
import cn.gallelia.http.subscribers.RxSubscriber

class ProgressUploadMaker(val root: View?) {
    private var progressUploaded: Boolean = false

    /**
     * Sums every entry of points; for example points [1, 0, 2] with totalPoint 5 plays
     * playAddCarrotAnim(5, 3). Nothing plays when totalPoint or that sum is 0.
     */
    private fun playResultAnimation(root: View?, result: UploadResult?) {
        if (root == null || result == null) return
        if (result.totalPoint == 0) return
        var passPoints = 0
        result.points.forEach {
            passPoints += it
        }
        if (passPoints == 0) return
        VerticalCarrotAnim(root).playAddCarrotAnim(result.totalPoint, passPoints)
    }

    @SuppressLint("CheckResult")
    fun uploadProgress(id: Long?) {
        if (progressUploaded) {
            return
        }
        // A null or zero id is treated as having nothing to upload.
        if (id == null || id == 0L) return
        Repo.instance.uploadProgress(LessonUtils.prepareUploadIds(id))
                .subscribeWith(RxSubscriber(object : HttpOnNextListener<BaseResultEntity<UploadResult>>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LessonUtils.saveUploadFailedId(id)
                    }

                    override fun onNext(t: BaseResultEntity<UploadResult>) {
                        playResultAnimation(root, t.data)
                        progressUploaded = true
                        LessonUtils.clearUploadFailedIds()
                    }
                }))
    }
}
