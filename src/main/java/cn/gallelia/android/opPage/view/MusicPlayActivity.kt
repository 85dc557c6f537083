/*
 * Shows the song AudioService is playing and lets the user toggle it. onCreate builds the start
 * extras, binds through AudioServiceManager and draws once from whatever the manager reports.
 * onServiceConnected registers this activity as a playback listener under TAG and draws again.
 * After that, each listener callback redraws the name and the button.
 */
package cn.gallelia.android.opPage.view

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.player.listener.PlaybackListener
import cn.gallelia.framework.provider.AudioServiceDataRepoInf
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.leo.R
import cn.gallelia.player.audio.ResourceModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.exoplayer2.ExoPlaybackException

/**
 * The song player of 磨耳朵 (/app/MusicPlayActivity; the music notification opens it by the action
 * "opPage.view.MusicPlayActivity"). With a course id (startGridingEar's "course_id" and
 * "lesson_id") it starts AudioService on that course's songs; without one it keeps the service's
 * current queue, and "autoPlay" resumes it. It shows the playing song's name and a play/pause button.
 */
@Route(path = "/app/MusicPlayActivity")
class MusicPlayActivity : AppCompatActivity(), ServiceConnection, PlaybackListener {
    private var binding: AudioServiceManager.ServiceBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bw_ac_music_play)
        // The click calls setLooping with the opposite of isPlaying; the label is redrawn only
        // through show, from a callback or the connection.
        findViewById<Button>(R.id.play_pause).setOnClickListener { AudioServiceManager.setLooping(!AudioServiceManager.isPlaying()) }
        val extras = Bundle()
        // The extras are filled only when course_id is present; otherwise bind receives an empty
        // Bundle.
        intent.getStringExtra("course_id")?.let {
            // Example: course_id "12" with no lesson_id gives type TYPE_COURSE, course "12" and
            // lesson "0".
            extras.putSerializable("resource_params", hashMapOf(
                AudioServiceDataRepoInf.PARAM_TYPE to AudioServiceDataRepoInf.TYPE_COURSE,
                AudioServiceDataRepoInf.PARAM_COURSE_ID to it,
                AudioServiceDataRepoInf.PARAM_LESSON_ID to (intent.getStringExtra("lesson_id") ?: "0")))
            // Here autoPlay defaults to true, while onServiceConnected reads it with default
            // false, so an absent flag plays a course but does not resume a bare queue.
            extras.putBoolean("auto_play", intent.getBooleanExtra("autoPlay", true))
        }
        binding = AudioServiceManager.bind(this, this, extras)
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioServiceManager.playResource(TAG)
        AudioServiceManager.unbind(binding)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        AudioServiceManager.addPlayerListener(TAG, this)
        // Skipped when a course id was given, since auto_play already went to the service in the
        // extras.
        if (!intent.hasExtra("course_id") && intent.getBooleanExtra("autoPlay", false)) {
            AudioServiceManager.setLooping(true)
        }
        show()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        AudioServiceManager.playResource(TAG)
    }

    /**
     * The default argument is evaluated at each call, so show() asks the manager, while callbacks
     * that know the state pass it; a null current model leaves the name empty.
     */
    private fun show(playing: Boolean = AudioServiceManager.isPlaying()) {
        findViewById<TextView>(R.id.song_name).text = AudioServiceManager.getCurrentModel()?.resourceName
        findViewById<Button>(R.id.play_pause).setText(if (playing) R.string.music_pause else R.string.music_play)
    }

    override fun startPlaying(index: Int, resourceModel: ResourceModel?) = show(true)

    override fun pausePlayer() = show(false)

    override fun skippingToQueueItem(index: Int) = show()

    override fun endPlayer() = show(false)

    override fun errorPlayer(exoPlaybackException: ExoPlaybackException?) = show(false)

    override fun replay() = show()

    companion object {
        private const val TAG = "MusicPlayActivity"
    }
}
