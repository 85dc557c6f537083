/*
 * Provider contract that is notified of music index changes and reports the played time.
 */
package cn.gallelia.framework.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface MusicRecorderInf : IProvider {

    fun onMusicIndexChanged()

    fun getPlayedTime(): Long
}
