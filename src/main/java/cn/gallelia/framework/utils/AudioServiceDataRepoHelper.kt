/*
 * Keeps a single lazily created helper, which fetches the audio service data repository from
 * ARouter path "/app/audioServiceDataRepo" on the first read of repo and reuses it afterwards.
 */
package cn.gallelia.framework.utils

import cn.gallelia.framework.provider.AudioServiceDataRepoInf
import com.alibaba.android.arouter.launcher.ARouter

class AudioServiceDataRepoHelper private constructor() {
    private val mRepo: AudioServiceDataRepoInf by lazy {
        ARouter.getInstance().build("/app/audioServiceDataRepo").navigation() as AudioServiceDataRepoInf
    }

    val repo: AudioServiceDataRepoInf
        get() = mRepo

    companion object {
        private var sInstance: AudioServiceDataRepoHelper? = null
            get() {
                // Each read creates the helper if it is missing, so sInstance never returns null.
                if (field == null) {
                    field = AudioServiceDataRepoHelper()
                }
                return field
            }

        @JvmStatic
        val instance: AudioServiceDataRepoHelper
            /**
             * Locks on the companion, so two threads can't both create an instance.
             */
            @Synchronized
            get() {
                return sInstance!!
            }
    }
}
