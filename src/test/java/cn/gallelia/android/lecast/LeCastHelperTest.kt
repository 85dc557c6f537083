package cn.gallelia.android.lecast

import android.os.Looper
import android.util.Log
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Casting without a real Lelink key (the manifest has none): the SDK refuses the bind, and the app
 * goes its own way on the refusal: the browse ends in the SDK's authorisation error, and the helper
 * hands back no device, so the chooser gets no rows.
 */
@RunWith(RobolectricTestRunner::class)
class LeCastHelperTest {

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun aRefusedBindLeavesTheBrowseWithNoDevice() {
        val app = RuntimeEnvironment.getApplication()
        ShadowLog.setLoggable("[LeCast]", Log.DEBUG)
        var bound: Boolean? = null
        LeCastSdk.bind(app) { bound = it }
        assertEquals(false, bound)

        var found: List<LelinkServiceInfo>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { found = LeCastHelper.fetchAvailableServices() }
        // The helper hands results back only once a browse has run for a second.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(listOf("onBindCallback: false", "Auth error!"), ShadowLog.getLogsForTag("[LeCast]").map { it.msg })
        assertTrue(found!!.isEmpty())
        assertEquals(0, ServiceAdapter(app, found!!).count)
    }
}
