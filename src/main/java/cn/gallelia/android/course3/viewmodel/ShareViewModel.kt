/*
 * Fetches share slogans for a share action and hands them to a Handler.Callback on the main
 * thread. The string overload maps the action name to a share type and a share role, then starts a
 * coroutine on the IO dispatcher that calls the suspend overload, which goes through doGet and
 * ShareRepo. The result is then passed back on the main thread inside a Message. Callers can use
 * hasSlogan first to check whether an action name has slogans at all.
 */
package cn.gallelia.android.course3.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Message
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cn.gallelia.android.course3.model.ShareRepo
import cn.gallelia.android.course3.model.doGet
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.share.bean.ShareSlogan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareViewModel constructor(app: Application) : AndroidViewModel(app) {

    /**
     * 获取分享文案,失败或无数据时返回空列表
     */
    suspend fun getShareSlogan(
            shareType: Int,
            shareRole: Int = 0
    ): ArrayList<ShareSlogan> {
        // Stays empty, and is returned empty, when doGet yields null, when data is null, or when
        // code is anything other than 0.
        val sloganList = ArrayList<ShareSlogan>()
        val shareSlogan = doGet { ShareRepo.getShareSlogan(shareType, shareRole) }
        shareSlogan?.data?.let {
            if (shareSlogan.code == 0) {
                sloganList.addAll(it.items)
            }
        }
        return sloganList
    }

    /**
     * Matches by substring, while the overload below matches exact names, so a name that only
     * contains one of these strings passes here but maps to share type 0 there.
     */
    fun hasSlogan(actionType: String): Boolean {
        return (actionType.contains("学习报告")
                || actionType.contains("成长报告")
                || actionType.contains("狮子座商城")
                || actionType.contains("狮子座学习报告"))
    }

    fun getShareSlogan(
            actionType: String,
            callback: Handler.Callback
    ) {
        // Exact matching: "狮子座商城" gives 4, and both "成长报告" and "学习报告" give 3.
        val shareType = when (actionType) {
            in listOf("成长报告", "学习报告") -> 3
            "狮子座商城" -> 4
            "狮子座学习报告" -> 5
            else -> 0
        }
        // Types 4, 5 and 6 use role 3. Every other type, 0 included, reads the current user: 1 for
        // a boutique-class user and 2 otherwise, so type 3 for a non-boutique user gives role 2.
        val shareRole = when (shareType) {
            in listOf(4, 5, 6) -> 3 //狮子座
            else -> if (AppUserInfoHelper.getAppUserInfo().isBoutiqueClassUser()) 1 else 2//精品课、点读课
        }
        // The coroutine is tied to viewModelScope, so the callback does not run if the ViewModel
        // is cleared before the request finishes.
        viewModelScope.launch(Dispatchers.IO) {
            val sloganList = getShareSlogan(shareType, shareRole)
            withContext(Dispatchers.Main) {
                val msg = Message.obtain()
                // obj is an ArrayList<ShareSlogan> that may be empty. It is never null.
                msg.obj = sloganList
                callback.handleMessage(msg)
            }
        }
    }
}
