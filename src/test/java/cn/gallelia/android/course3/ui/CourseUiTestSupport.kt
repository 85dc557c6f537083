package cn.gallelia.android.course3.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.UserTestSupport
import cn.gallelia.android.user.ViewIds
import cn.gallelia.android.user.view.LeoSMSLoginActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import stubserver.StubServer
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** What the course screens need around them: the account set-up of the user tests, and a user logged in as the app logs in. */
object CourseUiTestSupport {
    fun setUp(app: Application) {
        UserTestSupport.setUp(app)
        ShadowAudioRecord.clearSource()
        logIn(app, "13800000001")
    }

    /**
     * Logs in as a user does: the login screen, with the SMS code that the server sends to the
     * number, then the profile refresh that the home page asks for once logged in.
     */
    fun logIn(app: Application, mobile: String) {
        AppUserInfo.getInstance().doLeoLogin(app, null)
        val login = Robolectric.buildActivity(LeoSMSLoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val screen = login.get()
        screen.findViewById<EditText>(ViewIds.etPhone).setText(mobile)
        tap(screen.findViewById(ViewIds.btCode))
        until { UserTestSupport.smsCode("register", mobile) != null }
        screen.findViewById<EditText>(ViewIds.etCode).setText(UserTestSupport.smsCode("register", mobile))
        tap(screen.findViewById(ViewIds.checkbox))
        tap(screen.findViewById(ViewIds.btLogin))
        until { screen.isFinishing }
        login.destroy()
        var refreshed = false
        FlutterBoost.instance().engineProvider().dartExecutor
            .handleMessageFromDart("UserMethodChannel", MethodCall("requestProfile", null)) { refreshed = true }
        until { refreshed }
    }

    /** The logged-in user's id on the stub server. */
    private fun user() = StubServer.db().getJSONObject("tokens").getString(AppUserInfo.getInstance().token)

    /** Records on the stub server that the logged-in user did the lesson's primary components. */
    @JvmStatic
    fun lessonDone(lessonId: Long) {
        val c3 = StubServer.db().getJSONObject("course3")
        val done = c3.getJSONObject("done").getJSONArray(user()) ?: JSONArray().also { c3.getJSONObject("done")[user()] = it }
        c3.getJSONObject("lessons").getJSONObject(lessonId.toString()).getJSONArray("primaryModules")
            .flatMap { (it as JSONObject).getJSONArray("lessonComponents") }.forEach { done.add((it as JSONObject).getLong("id")) }
    }

    /** The logged-in user's work as the stub server records it: progress made on the given days, and takes with these scores. */
    @JvmStatic
    fun recordedWork(days: List<String>, vararg scores: Int) {
        val c3 = StubServer.db().getJSONObject("course3")
        c3.getJSONObject("days")[user()] = JSONArray(days)
        scores.forEach { c3.getJSONArray("evals").add(JSONObject().fluentPut("id", "t$it").fluentPut("score", it).fluentPut("user", user())) }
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

    /**
     * As until, but the main looper runs one task at a time, so that a state one task sets and a
     * later one clears (a short play's animated icon) is seen between them.
     */
    fun untilSeen(done: () -> Boolean) {
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            if (main.isIdle) { Thread.sleep(5); org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(10)) } else main.runOneTask()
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

    /** The activity that the app last started, built from its intent. */
    fun <T : Activity> started(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        org.junit.Assert.assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** A finger's drag from the view's middle by dx, dy pixels, as the screen delivers it. */
    fun swipe(view: View, dx: Float, dy: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, part: Float) = view.rootView.dispatchTouchEvent(
            android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            touch(android.view.MotionEvent.ACTION_MOVE, i / 10f)
        }
        touch(android.view.MotionEvent.ACTION_UP, 1f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Whether the view is on the screen whole, not cut by the list around it. */
    fun whole(view: View?): Boolean {
        val seen = android.graphics.Rect()
        return view != null && view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height
    }

    /** Taps the view, which the user must see, or the nearest view around it that takes taps. */
    fun tap(view: View) {
        if (!view.isShown) throw AssertionError("tapped a view that isn't shown: $view")
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
