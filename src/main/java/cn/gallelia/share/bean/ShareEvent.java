/*
 * Posts a new ShareEvent for a channel and state to the default EventBus.
 */
package cn.gallelia.share.bean;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享事件
 */

public class ShareEvent {


    public ShareEvent( int channel, int state) {

    }

    public static void post(int channel, int state) {
        EventBus.getDefault().post(new ShareEvent(channel, state));
    }
}
