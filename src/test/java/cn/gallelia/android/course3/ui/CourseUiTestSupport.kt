package cn.gallelia.android.course3.ui

import android.app.Application
import android.view.View
import android.view.ViewGroup
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.UserTestSupport
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import stubserver.StubServer
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import testsupport.RouteTables

/**
 * What the course screens need around them: the route tables and ARouter, and the account set-up
 * of the user tests with a signed-in user.
 */
object CourseUiTestSupport {
    fun setUp(app: Application) {
        RouteTables.register()
        ARouter.init(app)
        UserTestSupport.setUp(app)
        AppUserInfo.getInstance().saveUserToken("tok-1")
        ShadowAudioRecord.clearSource()
    }

    /** Records on the stub server that the user (a token it doesn't know: the guest) did the lesson's primary components. */
    @JvmStatic
    fun lessonDone(lessonId: Long) {
        val c3 = StubServer.db().getJSONObject("course3")
        val done = c3.getJSONObject("done").getJSONArray("null") ?: JSONArray().also { c3.getJSONObject("done")["null"] = it }
        c3.getJSONObject("lessons").getJSONObject(lessonId.toString()).getJSONArray("primaryModules")
            .flatMap { (it as JSONObject).getJSONArray("lessonComponents") }.forEach { done.add((it as JSONObject).getLong("id")) }
    }

    /** The guest's work as the stub server records it: progress made on the given days, and takes with these scores. */
    @JvmStatic
    fun recordedWork(days: List<String>, vararg scores: Int) {
        val c3 = StubServer.db().getJSONObject("course3")
        c3.getJSONObject("days")["null"] = JSONArray(days)
        scores.forEach { c3.getJSONArray("evals").add(JSONObject().fluentPut("id", "t$it").fluentPut("score", it)) }
    }

    /** The microphone hears a child saying something (a 300 Hz tone, as loud as speech) until setUp clears it. */
    fun speak() = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        var t = 0
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            for (i in 0 until size / 2) {
                val v = (8000 * Math.sin(2 * Math.PI * 300 * t++ / 16000)).toInt()
                data[offset + 2 * i] = v.toByte()
                data[offset + 2 * i + 1] = (v shr 8).toByte()
            }
            return size
        }
    })

    /**
     * Waits for the app's work on other threads (HTTP, Rx, coroutines) to come back, letting the
     * main looper's clock run meanwhile so that layout passes and delayed posts happen. On a
     * time-out the message tells what the stub server was asked and the last toast, which is where
     * these screens report a failed request.
     */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) {
                val asked = StubServer.db().getJSONArray("requests").map { (it as com.alibaba.fastjson.JSONObject).getString("key") }
                throw AssertionError("timed out; asked $asked; toast ${ShadowToast.getTextOfLatestToast()}; texts ${texts(lastRoot)} kids ${(lastRoot as? ViewGroup)?.childCount} items ${(lastRoot as? androidx.recyclerview.widget.RecyclerView)?.adapter?.itemCount} attached ${lastRoot?.isAttachedToWindow} size ${lastRoot?.width}x${lastRoot?.height}")
            }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    var lastRoot: View? = null

    fun texts(v: View?): List<String> = when (v) {
        is android.widget.TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view under root, depth first, whose text is the given one. */
    fun findText(root: View, text: String): View? {
        lastRoot = root
        if (root is android.widget.TextView && root.text.toString() == text) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** Taps the view, or the nearest view around it that takes taps. */
    fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
