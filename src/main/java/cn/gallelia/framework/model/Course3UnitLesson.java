/*
 * Models a single lesson inside a course unit. It holds ids linking it to its course and unit,
 * display order and flags, a name in two forms, a summary and description, and an optional
 * questionnaire URL and open day. It moves across components by Java serialization or Parcel:
 * writeToParcel and the Parcel constructor handle the same eighteen fields in one fixed order, and
 * CREATOR connects the two. getAdultModeName chooses between cnName and name, and isReview
 * interprets lessonType.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Instances are the elements of the lessons list in Course3Unit, and the Parcel rebuilds them
 * there through this class's CREATOR.
 */
public class Course3UnitLesson implements Serializable, Parcelable {
    private int availableStatus;
    private boolean awardReceived;
    private boolean completed;
    private long courseId;
    private String defaultImgUrl;
    private String description;
    private boolean display;
    private int displayOrder;
    private long id;
    /**
     * lessonType is a plain int; within this class only the value 2 has a meaning, through
     * isReview.
     */
    private int lessonType;
    private String name;
    private long relatedMainLessonId;
    private String summary;
    private long unitId;
    private boolean hasParentComponent;
    private String questionnaireUrl;
    private String cnName;
    /**
     * openDay is kept as an unparsed String and is never interpreted here.
     */
    private String openDay;

    public Course3UnitLesson() {
    }

    /**
     * Prefers cnName when it has at least one character, and otherwise falls back to name. cnName
     * "" with name "Lesson 3" gives "Lesson 3". A whitespace-only cnName such as " " is still
     * returned, because only the length is checked. The result is null when both fields are null.
     */
    public String getAdultModeName() {
        return cnName != null && cnName.length() != 0 ? cnName : name;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public String getCnName() {
        return cnName;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public long getId() {
        return id;
    }

    public int getLessonType() {
        return lessonType;
    }

    public String getName() {
        return name;
    }

    public String getOpenDay() {
        return openDay;
    }

    public String getQuestionnaireUrl() {
        return questionnaireUrl;
    }

    public long getRelatedMainLessonId() {
        return relatedMainLessonId;
    }

    public String getSummary() {
        return summary;
    }

    public long getUnitId() {
        return unitId;
    }

    public boolean isAwardReceived() {
        return awardReceived;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isHasParentComponent() {
        return hasParentComponent;
    }

    /**
     * True only when lessonType equals 2; every other value, including the default 0 of a fresh
     * object, counts as not a review.
     */
    public boolean isReview() {
        return lessonType == 2;
    }

    public Course3UnitLesson setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
        return this;
    }

    public Course3UnitLesson setAwardReceived(boolean awardReceived) {
        this.awardReceived = awardReceived;
        return this;
    }

    /**
     * Unlike most setters here, setCnName and setOpenDay return void, so they cannot sit inside a
     * chain of calls.
     */
    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public Course3UnitLesson setCompleted(boolean completed) {
        this.completed = completed;
        return this;
    }

    public Course3UnitLesson setCourseId(long courseId) {
        this.courseId = courseId;
        return this;
    }

    public Course3UnitLesson setDefaultImgUrl(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
        return this;
    }

    public Course3UnitLesson setDescription(String description) {
        this.description = description;
        return this;
    }

    public Course3UnitLesson setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public Course3UnitLesson setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    public Course3UnitLesson setHasParentComponent(boolean hasParentComponent) {
        this.hasParentComponent = hasParentComponent;
        return this;
    }

    public Course3UnitLesson setId(long id) {
        this.id = id;
        return this;
    }

    public Course3UnitLesson setLessonType(int lessonType) {
        this.lessonType = lessonType;
        return this;
    }

    public Course3UnitLesson setName(String name) {
        this.name = name;
        return this;
    }

    public void setOpenDay(String openDay) {
        this.openDay = openDay;
    }

    public Course3UnitLesson setQuestionnaireUrl(String questionnaireUrl) {
        this.questionnaireUrl = questionnaireUrl;
        return this;
    }

    public Course3UnitLesson setRelatedMainLessonId(long relatedMainLessonId) {
        this.relatedMainLessonId = relatedMainLessonId;
        return this;
    }

    public Course3UnitLesson setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public Course3UnitLesson setUnitId(long unitId) {
        this.unitId = unitId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the format. A field added here must be read at the same position in
     * Course3UnitLesson(Parcel), and the three trailing strings follow hasParentComponent in both
     * methods. Booleans become a single byte, 1 or 0, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.availableStatus);
        dest.writeByte(this.awardReceived ? (byte) 1 : (byte) 0);
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.courseId);
        dest.writeString(this.defaultImgUrl);
        dest.writeString(this.description);
        dest.writeByte(this.display ? (byte) 1 : (byte) 0);
        dest.writeInt(this.displayOrder);
        dest.writeLong(this.id);
        dest.writeInt(this.lessonType);
        dest.writeString(this.name);
        dest.writeLong(this.relatedMainLessonId);
        dest.writeString(this.summary);
        dest.writeLong(this.unitId);
        dest.writeByte(this.hasParentComponent ? (byte) 1 : (byte) 0);
        dest.writeString(this.questionnaireUrl);
        dest.writeString(this.cnName);
        dest.writeString(this.openDay);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any non-zero byte becomes true.
     */
    protected Course3UnitLesson(Parcel in) {
        this.availableStatus = in.readInt();
        this.awardReceived = in.readByte() != 0;
        this.completed = in.readByte() != 0;
        this.courseId = in.readLong();
        this.defaultImgUrl = in.readString();
        this.description = in.readString();
        this.display = in.readByte() != 0;
        this.displayOrder = in.readInt();
        this.id = in.readLong();
        this.lessonType = in.readInt();
        this.name = in.readString();
        this.relatedMainLessonId = in.readLong();
        this.summary = in.readString();
        this.unitId = in.readLong();
        this.hasParentComponent = in.readByte() != 0;
        this.questionnaireUrl = in.readString();
        this.cnName = in.readString();
        this.openDay = in.readString();
    }

    /**
     * Parcel finds this field by the name CREATOR when it rebuilds lessons, including those inside
     * the lessons list of a Course3Unit, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Course3UnitLesson> CREATOR = new Parcelable.Creator<Course3UnitLesson>() {
        @Override
        public Course3UnitLesson createFromParcel(Parcel source) {
            return new Course3UnitLesson(source);
        }

        @Override
        public Course3UnitLesson[] newArray(int size) {
            return new Course3UnitLesson[size];
        }
    };
}
