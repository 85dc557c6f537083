/*
 * Contract for playing audio by short id, with optional start, buffering and end callbacks;
 * seeking defaults to a no-op and play time to 0.
 */
package cn.gallelia.android.course3.ui

interface AudioContext {
    val currentAudioShortId: String
    fun playAudio(shortId: String, listener: AudioPlayListener?)
    fun playOrStop(play: Boolean)
    fun seekTo(time: Long) {}
    val playTime: Long
        get() = 0

    interface AudioPlayListener {
        fun onStart(playWhenReady: Boolean)
        fun onBuffering()
        fun onEnd()
    }
}
