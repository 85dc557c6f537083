package cn.gallelia.android.course3.ui

import android.app.Application
import android.view.View
import android.view.ViewGroup
import cn.gallelia.android.user.AppUserInfo
import cn.gallelia.android.user.UserTestSupport
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.shadows.ShadowToast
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
    }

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
