/*
 * Carries progress for one unit or lesson: an id, total and completed counts, a ratio and a
 * complete flag. Every value comes in through a setter. The ratio is stored as given and is never
 * computed from the counts here. The class implements both Serializable and Parcelable, so the
 * same object can be passed through either mechanism.
 */
package cn.gallelia.android.course3.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * description：单元/课时进度
 */

public class CourseRate implements Serializable, android.os.Parcelable {
    private long id;
    private int totalSize;
    private int completeSize;
    private float ratio;
    private boolean complete;

    public int getCompleteSize() {
        return completeSize;
    }

    public long getId() {
        return id;
    }

    public float getRatio() {
        return ratio;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public static final Parcelable.Creator<CourseRate> CREATOR = new Parcelable.Creator<CourseRate>() {
        @Override
        public CourseRate createFromParcel(Parcel source) {
            return new CourseRate(source);
        }

        @Override
        public CourseRate[] newArray(int size) {
            return new CourseRate[size];
        }
    };

    /**
     * Leaves every field at zero or false so that callers can fill it through setters.
     */
    public CourseRate() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 or 0, because the reader rebuilds it with readByte()
        // != 0.
        dest.writeByte(this.complete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.completeSize);
        dest.writeLong(this.id);
        dest.writeFloat(this.ratio);
        dest.writeInt(this.totalSize);
    }

    /**
     * Reads complete, completeSize, id, ratio and totalSize in the same order that writeToParcel
     * wrote them. Reordering either side silently swaps values, because the Parcel holds no field
     * names.
     */
    protected CourseRate(Parcel in) {
        this.complete = in.readByte() != 0;
        this.completeSize = in.readInt();
        this.id = in.readLong();
        this.ratio = in.readFloat();
        this.totalSize = in.readInt();
    }
}
