/*
 * Singleton Runnable that asks Flutter to sync user info by sending a typed message over the
 * shared channel.
 */
package cn.gallelia.leo.utils

class SyncUserInfoTask private constructor() : Runnable {
    override fun run() {
        val userInfo = HashMap<String, Any>()
        userInfo["type"] = "syncUserInfo"
        MessageChannelHandler.messageChannel.send(userInfo)
    }

    companion object {
        val instance: SyncUserInfoTask by lazy { SyncUserInfoTask() }
    }
}
