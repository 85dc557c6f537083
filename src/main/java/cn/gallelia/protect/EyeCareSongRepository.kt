/*
 * Forwards the song fetch to the apiService that BaseApiService provides for EyeCareSongApi.
 */
package cn.gallelia.protect

import app.net.BaseApiService

object EyeCareSongRepository : BaseApiService<EyeCareSongApi>() {
    suspend fun fetchSongs() = apiService.fetchSongs()
}
