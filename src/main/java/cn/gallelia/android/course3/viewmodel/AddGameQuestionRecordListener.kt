/*
 * Logs the string data of each response under the "recordGame" tag. Errors, and the login-tips
 * flag taken from showProgress, are left to HttpOnNextListener.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.model.HttpOnNextListener
import cn.gallelia.http.Api.BaseResultEntity

import app.logging.Logger

class AddGameQuestionRecordListener(private val isOffline: Boolean, showProgress: Boolean) : HttpOnNextListener<BaseResultEntity<String>>(isShowLoginTips = showProgress) {

    override fun onNext(t: BaseResultEntity<String>) {
        Logger.debug("recordGame", t.data)
    }
}
