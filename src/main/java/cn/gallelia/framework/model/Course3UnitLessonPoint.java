/*
 * Holds one x,y float coordinate pair and is used as an element of the lessonPoints list in
 * Course3Unit. It can be Java-serialized or parceled: it writes x then y and reads them back in
 * that same order through CREATOR.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Course3UnitLessonPoint implements Serializable, Parcelable {
    private float x;
    private float y;

    public Course3UnitLessonPoint() {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Course3UnitLessonPoint setX(float x) {
        this.x = x;
        return this;
    }

    public Course3UnitLessonPoint setY(float y) {
        this.y = y;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two floats must keep this order, matching the Parcel constructor below, or x and y swap
     * on reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    protected Course3UnitLessonPoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    public static final Parcelable.Creator<Course3UnitLessonPoint> CREATOR = new Parcelable.Creator<Course3UnitLessonPoint>() {
        @Override
        public Course3UnitLessonPoint createFromParcel(Parcel source) {
            return new Course3UnitLessonPoint(source);
        }

        @Override
        public Course3UnitLessonPoint[] newArray(int size) {
            return new Course3UnitLessonPoint[size];
        }
    };
}
