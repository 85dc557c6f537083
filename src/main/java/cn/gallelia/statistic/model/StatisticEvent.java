/*
 * Room entity for one stored statistic event, mapped to the event table with one column per field.
 * Setters fill instances when rows are read, and getters supply values when rows are bound for
 * insert or delete.
 */
package cn.gallelia.statistic.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 统计事件，对应表 event
 */
@Entity(tableName = "event")
public class StatisticEvent {

    /**
     * Primary key: an insert with an existing id replaces the old row, and a delete matches on
     * this value alone.
     */
    @NonNull
    @PrimaryKey()
    private String id;

    @ColumnInfo(name = "sequence_id")
    private String sequenceId;

    @ColumnInfo(name = "event_name")
    private String eventName;

    @ColumnInfo(name = "data")
    private String data;

    @ColumnInfo(name = "device_ext")
    private String deviceExt;

    /**
     * Primitive fields are stored as NOT NULL columns and default to 0 when unset.
     */
    @ColumnInfo(name = "event_time")
    private long eventTime;

    @ColumnInfo(name = "user_id")
    private int userId;

    @ColumnInfo(name = "app_id")
    private String appId;

    @ColumnInfo(name = "channel_id")
    private String channelId;

    /**
     * Boxed so the column can hold NULL; readers restore null from a NULL column.
     */
    @ColumnInfo(name = "timezone")
    private Integer timezone;

    @ColumnInfo(name = "timezone_id")
    private String timezoneId;


    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getData() {
        return data;
    }

    public String getDeviceExt() {
        return deviceExt;
    }

    public String getEventName() {
        return eventName;
    }

    public String getId() {
        return id;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    /**
     * Maps a missing timezone to 0, so callers, including the insert binding, always receive a
     * non-null value, and an unset timezone is written as 0.
     */
    public Integer getTimezone() {
        return timezone == null ? 0 : timezone;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public int getUserId() {
        return userId;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceExt(String deviceExt) {
        this.deviceExt = deviceExt;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
