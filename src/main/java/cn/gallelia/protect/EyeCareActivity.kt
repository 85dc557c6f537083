/*
 * Runs a timed eye-rest break screen that counts down EyeCareManager.getCheckInterval()
 * milliseconds as minutes and seconds, with start and end sound clips and looping background music
 * whose icon spins while it plays. onCreate plays the start clip, schedules the music for 5.4 s
 * later and starts the countdown. When the countdown finishes, it plays the end clip and closes
 * the screen 3.5 s later. If the countdown ends while the screen is not resumed, the resumed and
 * timeUp flags defer that ending to onResume. The screen only closes through that ending or
 * through the parent lock on the skip button.
 */
package cn.gallelia.protect

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import cn.gallelia.common.view.dialog.ParentLockHelper
import cn.gallelia.framework.constants.RemoteConfig
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.ActivityHelper
import cn.gallelia.framework.utils.audio.DecryptingDataSourceFactory
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.http.http.HttpManager
import cn.gallelia.player.audio.AudioView
import cn.gallelia.player.audio.PlayPlan
import cn.gallelia.player.audio.ResourceModel
import cn.gallelia.player.util.MediaSourceProvider

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import app.player.DataSourcePair
import app.player.listener.PlaybackListener

import java.util.Formatter
import java.util.Locale

import okhttp3.OkHttpClient

class EyeCareActivity : BaseActivity(), View.OnClickListener, PlaybackListener {

    /**
     * Shared by formatTime, which clears this builder before each format so the formatter returns
     * only the newest text.
     */
    private val formatBuilder = StringBuilder()
    private val timeFormatter = Formatter(formatBuilder, Locale.getDefault())

    private val soundPoolHelperLazy = lazy { SoundPlayer() }
    private val soundPoolHelper by soundPoolHelperLazy

    private val vm by viewModels<EyeCareVM>()

    private var audioView: AudioView? = null
    private var countDownTimer: CountDownTimer? = null
    private val handler = Handler()
    /**
     * resumed is true between onResume and onPause; timeUp records a countdown that finished while
     * not resumed.
     */
    private var resumed = false
    private var timeUp = false

    /**
     * Built on first use and rotates the music view a full turn every 3 s at constant speed,
     * forever; the cancel in onDestroy builds it if no playback event did.
     */
    private val animatorLazy = lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.music), View.ROTATION, 0f, 360f).apply {
            duration = 3000
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }
    }
    private val mAnimator by animatorLazy

    override fun getLayout() = R.layout.activity_eye_care

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.music -> {
                // The selected state marks music paused by the user, so a tap on a selected view
                // clears it and resumes playback, and a tap on an unselected view sets it and
                // pauses.
                if (v!!.isSelected) {
                    v.isSelected = false
                    audioView?.startPlayer()
                } else {
                    v.isSelected = true
                    audioView?.pausePlayer()
                }
            }

            // Closes only when the parent lock callback reports true.
            R.id.skip -> ParentLockHelper.showParentLock(this) {
                if (it) finish()
            }
        }
    }

    // Back navigation is disabled while the break is running
    override fun onBackPressed() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.music).setOnClickListener(this)
        findViewById<View>(R.id.skip).setOnClickListener(this)
        soundPoolHelper.play(this, "audio/eye_care_start.mp3")
        // Pending callbacks are removed in onDestroy, so the music never starts after the screen
        // is destroyed.
        handler.postDelayed({ startMusic() }, 5400)
        countDownTimer = object : CountDownTimer(EyeCareManager.getCheckInterval(), 1000) {
            override fun onFinish() {
                // Runs the end sequence only while visible; otherwise onResume replays it through
                // timeUp.
                if (resumed) {
                    audioView?.pausePlayer()
                    findViewById<TextView>(R.id.time).text = formatTime(formatBuilder, timeFormatter, 0)
                    soundPoolHelper.play(this@EyeCareActivity, "audio/eye_care_end.mp3")
                    handler.postDelayed({ finish() }, 3500)
                } else {
                    timeUp = true
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.time).text = formatTime(formatBuilder, timeFormatter, millisUntilFinished)
            }

        }
        countDownTimer?.start()
    }

    /**
     * Builds the chain OkHttp source, then the decrypting wrapper, then DefaultDataSourceFactory
     * with the shared bandwidth meter. The view is created after the activity has started and
     * resumed, so its onCreate, onStart and onResume are called here by hand. Each song list the
     * view model emits restarts the player with that list.
     */
    private fun startMusic() {
        if (audioView?.isPlaying == true) {
            return
        }
        val userAgent = MediaSourceProvider.getUserAgent(this)
        val useCustomDns = RemoteConfig.useCustomDns()
        val httpClient: OkHttpClient =
                HttpManager.getMediaOkHttpClient(useCustomDns)
        val dataSourceFactory = DefaultDataSourceFactory(
                this, MediaSourceProvider.bandwidthMeter,
                DecryptingDataSourceFactory(
                        OkHttpDataSourceFactory(httpClient, userAgent)
                ))
        audioView = AudioView(this, httpClient)
        audioView?.apply {
            onCreate()
            setPlayPlan(PlayPlan.CYCLE)
            addSources(DataSourcePair(2, null, dataSourceFactory))
            setPlayStateListener(this@EyeCareActivity)
            onStart()
            onResume()
        }
        vm.loadSongs()
        vm.getSongs().observe(this, Observer {
            audioView?.startPlayer(*it.toTypedArray())
        })
    }

    /**
     * Rounds to the nearest second and clamps negative times to 0. For example, 61,499 ms gives
     * (61499 + 500) / 1000 = 61 s, so m = 1 and s = 1 and the text is " 1:01". Minutes wrap at 60.
     */
    fun formatTime(builder: StringBuilder, formatter: Formatter, time: Long): String {
        val seconds = ((if (time < 0) 0 else time) + 500) / 1000
        val s = seconds % 60
        val m = seconds / 60 % 60
        builder.setLength(0)
        return formatter.format("%2d:%02d", m, s).toString()
    }

    /**
     * The timer and pending callbacks are stopped first, so no tick, finish or music start touches
     * released players.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        handler.removeCallbacksAndMessages(null)
        soundPoolHelper.release()
        mAnimator.cancel()
        audioView?.releasePlayer()
        audioView?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The break ended while in the background: finish it with a short final countdown
        if (timeUp) {
            timeUp = false
            countDownTimer?.cancel()
            // A one-second timer with a one-second interval shows the clock briefly and then runs
            // the same end sequence as the normal finish.
            countDownTimer = object : CountDownTimer(1000, 1000) {
                override fun onFinish() {
                    audioView?.pausePlayer()
                    findViewById<TextView>(R.id.time).text = formatTime(formatBuilder, timeFormatter, 0)
                    soundPoolHelper.play(this@EyeCareActivity, "audio/eye_care_end.mp3")
                    handler.postDelayed({ finish() }, 3500)
                }

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.time).text = formatTime(formatBuilder, timeFormatter, millisUntilFinished)
                }

            }
            countDownTimer?.start()
        }
        ActivityHelper.ImmersiveHelper.applyImmersive(this)
        val audioView = this@EyeCareActivity.audioView
        // When a player already exists with a non-empty uri list, the view's onResume is skipped;
        // otherwise it is forwarded.
        if (audioView?.player != null) {
            val uris = audioView.uri
            if (!uris.isNullOrEmpty()) {
                return
            }
        }
        audioView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        audioView?.onStart()
    }

    /**
     * Playback callbacks drive the spin animation: playing starts it, and pause, error and end
     * pause it.
     */
    override fun startPlaying(sourcePosition: Int, resource: ResourceModel?) {
        mAnimator.start()
    }

    override fun pausePlayer() {
        mAnimator.pause()
    }

    override fun errorPlayer(reason: ExoPlaybackException?) {
        mAnimator.pause()
    }

    override fun endPlayer() {
        mAnimator.pause()
    }

    override fun replay() {
    }

    override fun skippingToQueueItem(positionOfQueueItem: Int) {

    }

    /**
     * Opens the screen with a plain explicit intent from the given context.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EyeCareActivity::class.java))
        }
    }
}
