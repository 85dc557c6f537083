/*
 * Turns an event name and string parameters into JSON bodies for the statistics service.
 * buildRequestBody wraps one full event (random id, sequence id, timestamp, data) with the uid,
 * the app and channel ids, the time zone and device details. buildEventsBody gives only names and
 * data. startNewSession sets the sequence base that later sids count up from.
 */
package cn.gallelia.statistic;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.utils.net.NetUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;
import cn.gallelia.statistic.listener.TimeCallback;

class EventBuilder {

    /**
     * Next sid to hand out; startNewSession resets it and each full event advances it by one.
     */
    private long sequence;
    private volatile long uid;
    private final String resolution;
    private String appId;
    private String channelId;
    private Context context;
    /**
     * Created once here, so tzid and tz reflect the default time zone at construction.
     */
    private Calendar calendar;
    private TimeCallback listener;

    EventBuilder(Context context, long uid, String appId, String channelId, TimeCallback listener){
        this.context = context;
        this.uid = uid;
        this.appId = appId;
        this.channelId = channelId;
        this.listener = listener;
        // 屏幕分辨率
        if (context != null && context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();//获取分辨率
            resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } else {
            // Used when the context or its resources are null, so device info still carries a size
            // string.
            resolution = "0x0";
        }
        calendar = Calendar.getInstance(Locale.getDefault());
    }

    // 手机相关信息
    private JSONObject buildDeviceInfo() throws JSONException {
        // Rebuilt for each full body, so operator, network type and IP are read at that moment.
        JSONObject deviceExt = new JSONObject();
        deviceExt.put("resolution",resolution);
        deviceExt.put("operator",PhoneUtils.getOperatorName(context));
        deviceExt.put("net_type",NetUtils.getNetworkState(context));
        // 网络相关信息
        deviceExt.put("ip",NetUtils.getIpAddress(context));
        return deviceExt;
    }

    /**
     * sequence++ gives this event the current value and the next event the value after it. Data
     * appears only for non-null params; an empty map still yields an empty data object.
     */
    private JSONObject buildEvent(String eventName, Map<String, String> params) throws JSONException {
        JSONObject evt = new JSONObject();
        evt.put("id", UUID.randomUUID().toString());
        evt.put("sid",String.valueOf(sequence++));
        evt.put("en",eventName);
        evt.put("ct",System.currentTimeMillis());
        if(params != null) {
            JSONObject content = new JSONObject();
            for (String key : params.keySet()) {
                content.put(key, params.get(key));
            }
            evt.put("data", content);
        }
        return evt;
    }

    private JSONArray buildEventList(String eventName, Map<String, String> params) throws JSONException {
        // json数组
        JSONArray events = new JSONArray();
        events.put(buildEvent(eventName, params));
        return events;
    }

    /**
     * Unlike buildEvent, this writes no id, sid or ct, so the sequence counter does not advance.
     */
    private JSONArray buildMinimalEvents(String eventName, Map<String, String> params) throws JSONException {
        // json数组
        JSONArray events = new JSONArray();
        JSONObject evt = new JSONObject();
        evt.put("en",eventName);
        if(params != null) {
            JSONObject content = new JSONObject();
            for (String key : params.keySet()) {
                content.put(key, params.get(key));
            }
            evt.put("data", content);
        }
        events.put(evt);
        return events;
    }

    JSONObject buildRequestBody(String eventName, Map<String, String> params) throws JSONException {
        JSONObject body = new JSONObject();
        // json数组
        body.put("events",buildEventList(eventName, params));
        body.put("device_ext",buildDeviceInfo());
        body.put("uid",uid);
        body.put("app_id",appId);
        body.put("channel_id",channelId);
        body.put("tzid", calendar.getTimeZone().getID());
        // Integer division of the millisecond raw offset leaves whole hours: 28800000 gives 8, and
        // 19800000 gives 5.
        body.put("tz", calendar.getTimeZone().getRawOffset()/1000/3600);
        // 根据名称，发送时间，参数创建请求json
        Logger.debug("BwStatistics", "build json: " + body.toString());
        return body;
    }

    JSONObject buildEventsBody(String eventName, Map<String, String> params) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("events",buildMinimalEvents(eventName, params));
        return body;
    }

    synchronized void startNewSession() {
        // The millisecond clock is multiplied by one million, so a clock of 1234 gives a base of
        // 1234000000 and the session's sids run 1234000000, 1234000001 and on. The listener, if
        // set, receives this base.
        sequence = System.currentTimeMillis() * 1000000;
        if(listener != null) listener.onElapsed(sequence);
    }

    synchronized void setUid(long uid) {
        this.uid = uid;
    }

}
