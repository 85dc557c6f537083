package cn.gallelia.android.lecast

import android.os.Looper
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
import java.time.Duration

/** Casting over the Hpplay stand-in: the SDK binds, a browse finds no device, the chooser gets no rows. */
@RunWith(RobolectricTestRunner::class)
class LeCastHelperTest {

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun bindThenBrowseFindsNoDevice() {
        val app = RuntimeEnvironment.getApplication()
        var bound: Boolean? = null
        LeCastSdk.bind(app) { bound = it }
        assertEquals(true, bound)

        var found: List<LelinkServiceInfo>? = null
        GlobalScope.launch(Dispatchers.Unconfined) { found = LeCastHelper.fetchAvailableServices() }
        // The helper hands results back only once a browse has run for a second.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertTrue(found!!.isEmpty())
        assertEquals(0, ServiceAdapter(app, found!!).count)
    }
}
