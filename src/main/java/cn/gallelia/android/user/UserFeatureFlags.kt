/*
 * Exposes a flag that is hard-coded to false on every read.
 */
package cn.gallelia.android.user

class UserFeatureFlags {

    companion object {
        val isEnabled: Boolean
            @JvmStatic
            get() = false
    }

}
