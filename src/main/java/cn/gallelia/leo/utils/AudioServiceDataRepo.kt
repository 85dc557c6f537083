package cn.gallelia.leo.utils

import android.content.Context
import android.util.Pair
import cn.gallelia.android.course3.model.Repo
import cn.gallelia.framework.provider.AudioServiceDataRepoInf
import cn.gallelia.framework.provider.AudioServiceDataRepoInf.Companion.PARAM_COURSE_ID
import cn.gallelia.framework.provider.AudioServiceDataRepoInf.Companion.PARAM_LESSON_ID
import cn.gallelia.framework.provider.AudioServiceDataRepoInf.Companion.PARAM_TYPE
import cn.gallelia.framework.provider.AudioServiceDataRepoInf.Companion.TYPE_COURSE
import cn.gallelia.http.exception.APIException
import cn.gallelia.player.audio.ResourceModel
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Observable

/**
 * AudioService's playlist provider, looked up by the path "/app/audioServiceDataRepo": a course's
 * songs (磨耳朵) as the indices to play, in the server's recommended order, and all the songs. Other
 * types have no stream. A failed answer (no songs for the course) goes on as an APIException.
 */
@Route(path = "/app/audioServiceDataRepo")
class AudioServiceDataRepo : AudioServiceDataRepoInf {

    override fun init(context: Context?) = Unit

    override fun getData(params: Map<String, String>?): Observable<Pair<List<Int>, List<ResourceModel>>?>? {
        if (params?.get(PARAM_TYPE) != TYPE_COURSE) {
            return null
        }
        val courseId = params[PARAM_COURSE_ID]?.toLongOrNull() ?: 0L
        return Repo.instance.courseSongList(courseId, params[PARAM_LESSON_ID]?.toLongOrNull() ?: 0L)
            .map<Pair<List<Int>, List<ResourceModel>>?> {
                val songs = it.data
                if (it.code != 0 || songs == null) {
                    throw APIException(it.code, it.msg)
                }
                Pair(songs.recommendPlayIdx, songs.generateOriginResourceList())
            }
    }
}
