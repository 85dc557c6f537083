/*
 * A no-argument function that reads the follow-up video preference on every call.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.framework.constants.AppPreferences

object VideoFirstProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return AppPreferences.isFollowupVideo()
    }
}
