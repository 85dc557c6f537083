/*
 * Marker event with no fields, posted to the default EventBus by postEvent.
 */
package cn.gallelia.android.model.pojo

import org.greenrobot.eventbus.EventBus

class WXAuthFailedEvent {

    companion object {
        @JvmStatic
        fun postEvent() {
            EventBus.getDefault().post(WXAuthFailedEvent())
        }
    }
}
