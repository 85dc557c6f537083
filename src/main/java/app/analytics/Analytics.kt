/*
 * Each public method puts its arguments into a small string-keyed map and passes it to
 * StatisticManager.getInstance().trackEvent with an event name. @JvmStatic lets Java callers use
 * these as plain static calls. Several methods share the "login" event name and differ only in
 * which keys they add.
 */
package app.analytics

import android.text.TextUtils
import cn.gallelia.statistic.StatisticManager

class Analytics {
    companion object {
        @JvmStatic
        fun logAccountPage(page: String) {
            val map = HashMap<String, String>(1)
            map["ui"] = page
            StatisticManager.getInstance().trackEvent("account", map)
        }

        @JvmStatic
        fun logSuccess(eventName: String?, ifSuccess: String?) {
            val map = HashMap<String, String>(1)
            // TextUtils.isEmpty is true for null as well as "", so the following !! only runs on a
            // non-empty value; otherwise the event is still sent, with an empty map.
            if (!TextUtils.isEmpty(ifSuccess)) {
                map["if_success"] = ifSuccess!!
            }
            StatisticManager.getInstance().trackEvent(eventName, map)
        }

        @JvmStatic
        fun logSuccessEvent(eventName: String?, ifSuccess: String?) {
            val map = HashMap<String, String>(1)
            if (!TextUtils.isEmpty(ifSuccess)) {
                map["if_success"] = ifSuccess!!
            }
            StatisticManager.getInstance().trackEvent(eventName, map)
        }

        @JvmStatic
        fun logLoginSuccess(way: String) {
            val map = HashMap<String, String>(2)
            // Unlike logLoginStep, the step value is fixed to this constant and only the login way
            // varies.
            map["step"] = "成功"
            map["way"] = way
            StatisticManager.getInstance().trackEvent("login", map)
        }

        @JvmStatic
        fun logGoto(eventName: String?, gotoPage: String?) {
            val map = HashMap<String, String>(1)
            // A null or empty gotoPage drops the "goto" key but still reports eventName.
            if (!TextUtils.isEmpty(gotoPage)) {
                map["goto"] = gotoPage!!
            }
            StatisticManager.getInstance().trackEvent(eventName, map)
        }

        @JvmStatic
        fun logRegisterButtonClick(source: String, buttonName: String) {
            val map = HashMap<String, String>(2)
            map["source"] = source
            map["button_name"] = buttonName
            StatisticManager.getInstance().trackEvent("register_btn_click", map)
        }

        @JvmStatic
        fun logLoginStep(step: String) {
            val map = HashMap<String, String>(1)
            map["step"] = step
            StatisticManager.getInstance().trackEvent("login", map)
        }

        @JvmStatic
        fun logLoginStepSource(step: String, source: String) {
            val map = HashMap<String, String>(2)
            map["step"] = step
            map["source"] = source
            StatisticManager.getInstance().trackEvent("login", map)
        }
    }
}
