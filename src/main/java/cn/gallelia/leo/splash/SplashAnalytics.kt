/*
 * Sends splash screen analytics events through StatisticManager; the companion registers
 * SplashAnalytics with ShareEventBus when it is first initialized.
 */
package cn.gallelia.leo.splash

import cn.gallelia.share.ShareEventBus
import cn.gallelia.statistic.StatisticManager
import java.util.HashMap

/**
 * 闪屏页打点上报
 */
class SplashAnalytics {
    companion object Tracker {
        init {
            ShareEventBus.getInstance().registerClass(SplashAnalytics::class.java)
        }

        fun track(event: String) {
            StatisticManager.getInstance().track(event)
        }

        /**
         * Reports an exposure with the screen id as a string under screen_id; trackSplashClick
         * does the same for clicks.
         */
        fun trackSplashExpose(screenId: Long) {
            val params = HashMap<String, String>()
            params["screen_id"] = screenId.toString()
            StatisticManager.getInstance().trackEvent("splash_screen_expose", params)
        }

        fun trackSplashClick(screenId: Long) {
            val params = HashMap<String, String>()
            params["screen_id"] = screenId.toString()
            StatisticManager.getInstance().trackEvent("splash_screen_click", params)
        }
    }
}
