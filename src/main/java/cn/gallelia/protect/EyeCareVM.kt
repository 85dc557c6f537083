/*
 * Fetches songs in viewModelScope on each loadSongs call and publishes them as BwSourceModel items
 * through songsLiveData, which the view observes via getSongs.
 */
package cn.gallelia.protect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.gallelia.framework.model.BwSourceModel
import kotlinx.coroutines.launch

/**
 * 学保 VM（目前只有获取歌曲接口）。
 *
 * @see EyeCareSongApi
 */
class EyeCareVM : ViewModel() {

    /*
     * songs
     */

    private val songsLiveData = MutableLiveData<List<BwSourceModel>>()

    /** 歌曲 LiveData。 */
    fun getSongs(): MutableLiveData<List<BwSourceModel>> = songsLiveData

    /**
     * Any exception, including the one from a null result, is caught and dropped. A failed,
     * data-less or empty result posts nothing, so observers keep their last value.
     */
    fun loadSongs() {
        viewModelScope.launch {
            try {
                val result = EyeCareSongRepository.fetchSongs()
                if (result!!.isSuccess) {
                    result.data?.let {
                        if (!it.items.isNullOrEmpty()) {
                            songsLiveData.postValue(it.items!!.map { item ->
                                BwSourceModel(2, item.url, item.title, "", item.posterUrl, "", "").apply {
                                    enName = item.englishTitle
                                    sourceId = item.id
                                    sourceType = 1
                                    duration = item.duration
                                }
                            }.toMutableList())
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
