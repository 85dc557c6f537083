/*
 * Drives the course home's music button through to MusicPlayActivity and a real AudioService under
 * Robolectric. Robolectric neither starts nor binds services, so setUp builds one AudioService,
 * registers its binder for binding, and open passes each start intent the player sends to that
 * instance. tapMusic builds course 101's home, taps the button and opens the started activity
 * through open. Every opened screen is kept in a list and destroyed in tearDown, which also
 * unbinds everything. The first test plays, pauses and reopens through the notification; the
 * second removes the course's songs from the stub server.
 */
package cn.gallelia.android.opPage.view

import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.view.View
import android.widget.TextView
import cn.gallelia.android.course3.model.bean.CourseListUIStyle
import cn.gallelia.android.course3.model.bean.saveCourseListUIStyle
import cn.gallelia.android.course3.ui.CourseHomeActivity
import cn.gallelia.android.course3.ui.CourseUiTestSupport
import cn.gallelia.android.course3.ui.CourseUiTestSupport.tap
import cn.gallelia.android.course3.ui.CourseUiTestSupport.until
import cn.gallelia.framework.service.AudioService
import cn.gallelia.framework.service.AudioServiceManager
import cn.gallelia.framework.service.AudioServiceTest
import cn.gallelia.leo.R
import com.alibaba.fastjson.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** 磨耳朵: the course home's music button opens the player, which has AudioService play the course's songs. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One service controller per test, shared by every player screen the test opens.
     */
    private lateinit var service: ServiceController<AudioService>
    /**
     * Holds every activity built here so tearDown can destroy them all.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        CourseUiTestSupport.setUp(app)
        // The course list style is stored as MAP before the home is built, so the home is laid out
        // in that style.
        saveCourseListUIStyle(CourseListUIStyle.MAP)
        // The device's part: its decoder, and the one service that the player starts and binds.
        AudioServiceTest.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC)
        service = Robolectric.buildService(AudioService::class.java).create()
        // Binding to AudioService returns this controller's binder, so the player and the test act
        // on the same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioService::class.java), service.get().onBind(null))
    }

    /** Closed, the screens stop watching the account that outlives them in this JVM. */
    @After
    fun tearDown() {
        opened.forEach { it.destroy() }
        AudioServiceManager.unbindAll(app)
    }

    /** Taps the course home's music button and opens the player it asks for, handing its start to the service. */
    private fun tapMusic(): ActivityController<MusicPlayActivity> {
        // Course 101 is the course the stub server keeps songs for; the second test removes that
        // entry.
        val home = Robolectric.buildActivity(CourseHomeActivity::class.java, Intent(app, CourseHomeActivity::class.java).putExtra("courseId", 101L)).setup()
        opened.add(home)
        val music = home.get().findViewById<View>(cn.gallelia.android.course3.R.id.music)
        // The music button only becomes visible once the course has loaded.
        until { music.visibility == View.VISIBLE }
        tap(music)
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun open(intent: Intent): ActivityController<MusicPlayActivity> {
        // Resolving the intent checks that it targets MusicPlayActivity, whether it names the
        // class or not.
        assertEquals(MusicPlayActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, intent).setup()
        opened.add(player)
        // The start intent the player sent is passed to the service's onStartCommand by hand, with
        // start id 1.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        return player
    }

    private fun text(player: ActivityController<MusicPlayActivity>, id: Int) = player.get().findViewById<TextView>(id).text.toString()

    @Test
    fun theMusicButtonPlaysTheFirstRecommendedSongAndTheNotificationReopensThePlayer() {
        val player = tapMusic()
        // Playing is confirmed in both places: the service reports playing and the button shows
        // the label for the playing state.
        until { AudioServiceManager.isPlaying() && text(player, R.id.play_pause) == "暂停" }
        assertEquals("再见歌", text(player, R.id.song_name))
        // The key request for the song being played is the last GET v3/av_key entry in the stub's
        // request log.
        val key = StubServer.db().getJSONArray("requests").map { it as JSONObject }.last { it.getString("key") == "GET v3/av_key" }
        assertEquals("song-goodbye", key.getJSONObject("params").getString("key_id"))

        tap(player.get().findViewById(R.id.play_pause))
        // A second tap pauses, so the service stops and the button switches to its other label.
        until { !AudioServiceManager.isPlaying() && text(player, R.id.play_pause) == "播放" }

        // The service's foreground notification opens the player through its content intent.
        shadowOf(service.get()).lastForegroundNotification!!.contentIntent.send()
        val again = open(shadowOf(app).nextStartedActivity)
        // The reopened player shows the song already loaded in the service.
        assertEquals("再见歌", text(again, R.id.song_name))
        tap(again.get().findViewById(R.id.play_pause))
        until { AudioServiceManager.isPlaying() && text(again, R.id.play_pause) == "暂停" }
    }

    @Test
    fun aCourseWithoutSongsFailsToLoadAndPlaysNothing() {
        StubServer.db().getJSONObject("course3").getJSONObject("songs").remove("101")
        val player = tapMusic()
        // Without songs the player shows its failure toast.
        until { ShadowToast.getTextOfLatestToast() == "歌曲获取失败" }
        assertFalse(AudioServiceManager.isPlaying())
        // No song name is set when loading fails.
        assertEquals("", text(player, R.id.song_name))
    }
}
