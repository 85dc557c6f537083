/*
 * Reads the current app user info on every call and returns its isNewUserType().
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.framework.utils.AppUserInfoHelper

internal object IsNewUserTypeProvider : () -> Boolean {
    override fun invoke(): Boolean =
        AppUserInfoHelper.getAppUserInfo().isNewUserType()
}
