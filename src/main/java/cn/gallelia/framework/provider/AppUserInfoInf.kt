/*
 * Declares the user-account service that is looked up as an ARouter provider. Callers read
 * identity, baby profile and membership flags, and register or remove java.util.Observer
 * listeners. They can also start login or refresh the stored user info.
 */
package cn.gallelia.framework.provider

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import java.util.Observer

/**
 * 获取用户信息
 */
interface AppUserInfoInf : IProvider {

    /**
     * Observers added here are removed with deleteObserver. Account observers added with
     * addAccountObserver are removed with deleteAccountObserver.
     */
    fun addObserver(observer: Observer)

    fun addAccountObserver(observer: Observer)

    /**
     * 清除用户信息
     */
    fun clearUserInfo()

    fun isEnable(): Boolean

    fun getUserId(): Int

    fun getAppUserName(): String

    fun getAppUserAvatar(): String

    fun getBabyAge(): String

    fun getBabyName(): String

    fun getBabyGender(): Int

    fun hasPro(): Boolean

    fun isVip(): Boolean

    fun isV2(): Boolean

    fun isBoutiqueClassUser(): Boolean

    fun isNewUserType(): Boolean

    fun isLogin(): Boolean

    fun isClass(): Boolean

    fun isMonitor(): Boolean

    fun isPro(): Boolean

    fun deleteObserver(observer: Observer)

    fun deleteAccountObserver(observer: Observer)

    fun showLoginDialog(activity: FragmentActivity)

    fun showLoginDialog(activity: FragmentActivity, tips: String, cancelable: Boolean, allowToIndexPage: Boolean)

    fun doLogin(cxt: Context)

    @WorkerThread
    fun refreshAppUserInfo()

    fun getAppUserInfo(context: Context, @NonNull runnable: Runnable)
}
