package cn.gallelia.leo

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.gallelia.framework.model.InitResult
import cn.gallelia.leo.common.PrivacyAlert
import cn.gallelia.leo.flutter.FlutterPageRouter
import cn.gallelia.leo.init.AppInitConfigHandler
import cn.gallelia.leo.init.AppInitService
import cn.gallelia.leo.init.CountDownTextView
import cn.gallelia.leo.route.route
import cn.gallelia.leo.splash.SplashAnalytics
import cn.gallelia.utils.PrivacyTools
import kotlinx.coroutines.launch

/**
 * The launcher: the privacy agreement first (refusing it ends here), then the app's start-up, the
 * splash image when one is cached, then the home page. A link handed in as the intent's data
 * (e.g. by WXEntryActivity) is routed over the home page.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.leo_ac_main)
        PrivacyAlert().showPrivacyAlert(this, { onPrivacyAgreed() }, { finish() })
    }

    private fun onPrivacyAgreed() {
        PrivacyTools.setPrivacySigned(this, true)
        if (startedApp !== application) {
            startedApp = application
            (application as LeoApplication).apply {
                initStatistic()
                initPush()
                initDownloader()
                initFlutterBoost()
                preInitUmeng()
            }
            AppInitService.start(this)
        }
        lifecycleScope.launch {
            val splash = AppInitConfigHandler.pickSplashScreen(this@MainActivity)
            if (splash == null) openHome(null) else showSplash(splash)
        }
    }

    private fun showSplash(splash: InitResult.SplashScreenBean) {
        val image = findViewById<ImageView>(R.id.splash_image)
        image.setImageBitmap(BitmapFactory.decodeFile(splash.localSavePath))
        SplashAnalytics.trackSplashExpose(splash.id)
        image.setOnClickListener {
            SplashAnalytics.trackSplashClick(splash.id)
            openHome(splash.redirectLink)
        }
        val countDown = findViewById<CountDownTextView>(R.id.count_down)
        if (splash.isSkip) {
            countDown.visibility = View.VISIBLE
            countDown.setOnClickListener { openHome(null) }
        }
        countDown.start(this, splash.durationTime.toInt(), Runnable { openHome(null) })
    }

    private fun openHome(link: String?) {
        if (isFinishing) return
        FlutterPageRouter.openPage(this, "gallelia://flutter/home")
        route(this, link ?: intent.dataString)
        finish()
    }

    companion object {
        /** The start-up runs once for the application (a process), however often the launcher opens. */
        private var startedApp: Application? = null
    }
}
