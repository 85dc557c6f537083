package cn.gallelia.framework.service

import android.content.Context
import cn.gallelia.framework.provider.MusicRecorderInf
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The music recorder (/music/musicRecorder): the time that the audio service has played of its
 * current item, in milliseconds, 0 while nothing plays. The position is read from the service, so
 * a change of item leaves nothing to reset here.
 */
@Route(path = "/music/musicRecorder")
class MusicRecorder : MusicRecorderInf {

    override fun init(context: Context?) = Unit

    override fun onMusicIndexChanged() = Unit

    override fun getPlayedTime(): Long = Math.max(0L, AudioServiceManager.getCurrentPosition())
}
