/*
 * Holds one membership period, made of start and end timestamps, a type and an update time, and
 * can pass between Android components as a Parcelable. isVip treats type 2 as permanent and
 * otherwise checks whether the current moment falls inside the period. needNotify and
 * refreshVipUpdateTime share a "vip_notify_time" entry in SPUtils storage, so a reminder is shown
 * at most once for each distinct updateTime. The setters return this so a value can be built in
 * one chained expression.
 */
package cn.gallelia.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.gallelia.utils.SPUtils;
import cn.gallelia.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class VIPDate implements Parcelable {

    private String unionId;

    private long startTime;

    private long endTime;

    /**
     * A value of 2 makes isForever true, which makes isVip ignore the time bounds entirely.
     */
    private int type;

    private long updateTime;

    /**
     * An endTime of 0 yields an empty string instead of a formatted date; any other value is
     * formatted with the year-month-day pattern written with Chinese unit characters.
     */
    public String getEndDate() {
        if (endTime == 0) {
            return "";
        }
        return TimeUtils.formatDate(new Date(endTime), "yyyy年MM月dd日");
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getUnionId() {
        return unionId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isForever() {
        return type == 2;
    }

    //判断现在时间是否在起始时间和终止时间内
    public boolean isVip() {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startTime);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endTime);

        Calendar nowCalendar = Calendar.getInstance();

        boolean between = nowCalendar.compareTo(calendarStart) >= 0
            && nowCalendar.compareTo(calendarEnd) <= 0;
        return isForever() || between;
    }

    /**
     * Returns false once the stored time equals updateTime. Otherwise it returns true only within
     * 2 days of updateTime, which is 172,800,000 ms. When nothing has been stored and updateTime
     * is 0, the default 0 matches and the result is false.
     */
    public boolean needNotify(Context context) {
        long notifyTime = SPUtils.getLong(context, "vip_notify_time", 0);
        if (notifyTime == updateTime) {
            return false;
        }
        return (System.currentTimeMillis() - updateTime) < 2 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Saving updateTime makes later needNotify calls return false until a different updateTime
     * arrives.
     */
    public void refreshVipUpdateTime(Context context) {
        SPUtils.putLong(context, "vip_notify_time", updateTime);
    }

    public VIPDate setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public VIPDate setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public VIPDate setType(int type) {
        this.type = type;
        return this;
    }

    public VIPDate setUnionId(String unionId) {
        this.unionId = unionId;
        return this;
    }

    public VIPDate setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public static final Creator<VIPDate> CREATOR = new Creator<VIPDate>() {
        @Override
        public VIPDate createFromParcel(Parcel in) {
            return new VIPDate(in);
        }

        @Override
        public VIPDate[] newArray(int size) {
            return new VIPDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; swapping
     * any pair would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unionId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(type);
        dest.writeLong(updateTime);
    }

    public VIPDate() {
    }

    protected VIPDate(Parcel in) {
        unionId = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        type = in.readInt();
        updateTime = in.readLong();
    }
}
