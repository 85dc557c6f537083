/*
 * Keeps analytics events in a Room database named statistic and turns them back into upload
 * payloads. saveEvents flattens a request body into one row per event and copies the body-level
 * uid, app, channel, time zone and device fields onto each row. loadBatches regroups stored rows
 * into lists per user, channel and app. buildPayload rebuilds one JSON body from such a list, and
 * deleteEvents removes the given rows.
 */
package cn.gallelia.statistic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.gallelia.statistic.persistence.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;
import cn.gallelia.statistic.model.StatisticEvent;

public class StatisticStorage {
    private AppDatabase database;
    public StatisticStorage(Context context) {
        // Upgrades a version 1 database in place by adding the two time zone columns, so existing
        // rows are kept and get null in both.
        Migration MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE event ADD COLUMN timezone_id TEXT");
                database.execSQL("ALTER TABLE event ADD COLUMN timezone INTEGER");
            }
        };
        this.database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "statistic")
                .addMigrations(MIGRATION_1_2)
                .build();
    }

    public void deleteEvents(List<StatisticEvent> events){
        Logger.debug("BwStatistics", "Events deleted.");
        // 删除发送的event
        database.eventDao().delete(events);
    }

    /**
     * Body-level fields come only from the first event, which fits because loadBatches groups by
     * user, channel and app; time zone and device details also come from that first row. An empty
     * list gives an empty string. A stored device_ext that is not JSON object text throws
     * JSONException.
     */
    public String buildPayload(List<StatisticEvent> events) throws JSONException {
        if(events.isEmpty()) return "";
        JSONObject root = new JSONObject();
        root.put("uid", events.get(0).getUserId());
        root.put("app_id", events.get(0).getAppId());
        root.put("channel_id", events.get(0).getChannelId());
        root.put("tzid", events.get(0).getTimezoneId());
        root.put("tz", events.get(0).getTimezone());
        root.put("device_ext", new JSONObject(events.get(0).getDeviceExt()));

        JSONArray jsonEvents = new JSONArray();
        root.put("events",jsonEvents);

        for (StatisticEvent evt : events){
            JSONObject item = new JSONObject();
            item.put("id",evt.getId());
            item.put("sid",evt.getSequenceId());
            item.put("en",evt.getEventName());
            item.put("ct",evt.getEventTime());
            // An event saved without "data" is stored as "" and is sent without a data field.
            if (!TextUtils.isEmpty(evt.getData())) {
                item.put("data", new JSONObject(evt.getData()));
            }
            jsonEvents.put(item);
        }

        // 构造未发送事件
        return root.toString();
    }

    public List<List<StatisticEvent>> loadBatches(){
        // 检查未发送的事件
        ArrayList<List<StatisticEvent>> result = new ArrayList<>();
        // Each returned row serves only as a key of user, channel and app. The full batch for that
        // key is queried next, and empty batches are skipped.
        List<StatisticEvent> withClauses = database.eventDao().queryGroupedEvents();
        if(withClauses == null || withClauses.isEmpty()) return result;
        // 按appId channelId uid分组
        for (StatisticEvent evt : withClauses){
            List<StatisticEvent> batch = database.eventDao().queryByUserAndChannel(evt.getUserId(), evt.getChannelId(), evt.getAppId());
            if(batch.isEmpty()) continue;
            result.add(batch);
        }
        return result;
    }

    /**
     * Reads the same keys that EventBuilder.buildRequestBody writes. Null or empty text, or a body
     * without an events array, saves nothing. Rows are inserted in one call after the loop, so a
     * malformed event aborts the whole save and nothing is stored. device_ext and data are stored
     * as JSON text.
     */
    synchronized void saveEvents(String json) {
        if(TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject =  new JSONObject(json);
            JSONArray events = jsonObject.optJSONArray("events");
            if(events != null){
                List<StatisticEvent> statisticEvtList = new ArrayList<>();
                for (int index = 0; index < events.length(); index ++){
                    StatisticEvent evt = new StatisticEvent();
                    evt.setAppId(jsonObject.optString("app_id"));
                    evt.setChannelId(jsonObject.optString("channel_id"));
                    evt.setTimezoneId(jsonObject.optString("tzid"));
                    evt.setTimezone(jsonObject.optInt("tz"));
                    evt.setUserId(jsonObject.optInt("uid"));
                    evt.setDeviceExt(jsonObject.optString("device_ext"));

                    evt.setId(events.getJSONObject(index).optString("id"));
                    evt.setSequenceId(events.getJSONObject(index).optString("sid"));
                    evt.setEventName(events.getJSONObject(index).optString("en"));
                    evt.setData(events.getJSONObject(index).optString("data"));
                    evt.setEventTime(events.getJSONObject(index).optLong("ct"));
                    statisticEvtList.add(evt);
                }
                // 保存事件
                database.eventDao().insertAll(statisticEvtList);
                Logger.debug("BwStatistics", "Event is saved.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
