/*
 * Lets any resource that is not marked VIP play, including a null model. A VIP resource plays only
 * for a VIP user.
 */
package cn.gallelia.framework.utils.audio

import cn.gallelia.framework.provider.AppUserInfoInf
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.player.audio.ResourceModel

object VipAccessChecker {
    private var userInfo: AppUserInfoInf? = null

    fun canPlay(uriModel: ResourceModel?): Boolean {
        if (uriModel?.isVip() == true) {
            // User info is fetched on the first VIP check and reused afterwards, so later changes
            // in the holder are not seen.
            if (userInfo == null) {
                userInfo = AppUserInfoHelper.holder.appUserInfo
            }
            return userInfo!!.isVip()
        }
        return true
    }
}
