/*
 * Holds one lesson entry of a course catalogue: its identity and names, progress and exam flags,
 * unlock data and display URLs. Values go in through setters and come out through getters; two
 * setters return the object for chaining. As a list item it reports item type 2 and span 1, next
 * to units and series. It can be passed between Android components as a Parcel, and writeToParcel
 * and the Parcel constructor must handle the same fields in the same order.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LessonCatalogues extends BwBaseMultple implements Parcelable,Serializable {
    /**
     * 课程基础信息
     */
    private long lessonId;
    private String lessonName;
    private boolean briefFlag;
    private String description;
    private boolean isLearned;
    private String examUrl;
    /**
     * Compared against the STATUS_ constants below. UnitCatalogues treats a unit whose first
     * lesson has status STATUS_STUDY_WAIT (2) as not yet opened.
     */
    private int status;
    private int examSuiteId;
    private boolean briefEndFlag;
    private boolean previewFlag;
    private boolean courseWareFlag;
    private boolean examFlag;
    private boolean reviewFlag;
    /**
     * UnitCatalogues.getEndedLessonCount counts, for each unit, the lessons where this flag is
     * true.
     */
    private boolean lessonIsEnd;
    /**
     * Read and written through getIndex and setIndex, so the m prefix does not appear in the
     * accessor names.
     */
    private int mIndex;
    private String shortId;
    private String iconUrl;

    private int courseType;
    private int courseSubType;
    private boolean isLastLesson;
    private boolean isCurrentLesson;

    /**
     * 能否被解锁的类型
     */
    private int unlockType;
    private int cv;
    //课节前非前后测的类型, 0 系统课; 1 赠课; 2 回听课
    private int type;
    private boolean musicFlag;
    /**
     * Kept as text rather than a number, so it is parcelled with writeString and may be null.
     */
    private String unlockLessonCount;

    private String summary;
    private String posterImgUrl;

    /**
     * Values for status. A status outside these three is still stored and parcelled unchanged.
     */
    public static final int STATUS_STUDY_END = 0;
    public static final int STATUS_STUDY_PREVIEW = 1;
    public static final int STATUS_STUDY_WAIT = 2;

    public boolean isLearned() {
        return isLearned;
    }

    /**
     * Values for type, as given in the field comment above. A newly built object already holds 0,
     * the system-lesson value.
     */
    public static final int TYPE_SYSTEM_LESSON = 0;
    public static final int TYPE_GIVE_LESSON = 1;
    public static final int TYPE_REVIEW_LESSON = 2;
    /**
     * TYPE_LESSION and TYPE_UNIT match the item types returned here (2) and by UnitCatalogues (1).
     * TYPE_LESSION also equals TYPE_REVIEW_LESSON, so the value 2 alone does not show which
     * meaning is intended.
     */
    public static final int TYPE_LESSION = 2;
    public static final int TYPE_UNIT = 1;

    /**
     * Leaves every field at its Java default: numbers 0, flags false, strings null.
     */
    public LessonCatalogues() {
    }

    public int getCourseSubType() {
        return courseSubType;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCv() {
        return cv;
    }

    public String getDescription() {
        return description;
    }

    public int getExamSuiteId() {
        return examSuiteId;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIndex() {
        return mIndex;
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public String getShortId() {
        return shortId;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public String getUnlockLessonCount() {
        return unlockLessonCount;
    }

    public int getUnlockType() {
        return unlockType;
    }


    public boolean isBriefEndFlag() {
        return briefEndFlag;
    }

    public boolean isBriefFlag() {
        return briefFlag;
    }

    public boolean isCourseWareFlag() {
        return courseWareFlag;
    }

    public boolean isCurrentLesson() {
        return isCurrentLesson;
    }

    public boolean isExamFlag() {
        return examFlag;
    }

    public boolean isLastLesson() {
        return isLastLesson;
    }

    public boolean isLessonIsEnd() {
        return lessonIsEnd;
    }

    public boolean isMusicFlag() {
        return musicFlag;
    }

    public boolean isPreviewFlag() {
        return previewFlag;
    }

    public boolean isReviewFlag() {
        return reviewFlag;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    public void setBriefEndFlag(boolean briefEndFlag) {
        this.briefEndFlag = briefEndFlag;
    }

    /**
     * Returns this so calls can be chained, unlike most setters here, which return void.
     */
    public LessonCatalogues setBriefFlag(boolean briefFlag) {
        this.briefFlag = briefFlag;
        return this;
    }

    public void setCourseSubType(int courseSubType) {
        this.courseSubType = courseSubType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCourseWareFlag(boolean courseWareFlag) {
        this.courseWareFlag = courseWareFlag;
    }

    public void setCurrentLesson(boolean currentLesson) {
        isCurrentLesson = currentLesson;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExamFlag(boolean examFlag) {
        this.examFlag = examFlag;
    }

    public void setExamSuiteId(int examSuiteId) {
        this.examSuiteId = examSuiteId;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    /**
     * Also returns this, so it can be chained with setBriefFlag.
     */
    public LessonCatalogues setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLastLesson(boolean lastLesson) {
        isLastLesson = lastLesson;
    }

    public void setLearned(boolean learned) {
        isLearned = learned;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonIsEnd(boolean lessonIsEnd) {
        this.lessonIsEnd = lessonIsEnd;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setMusicFlag(boolean musicFlag) {
        this.musicFlag = musicFlag;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public void setPreviewFlag(boolean previewFlag) {
        this.previewFlag = previewFlag;
    }

    public void setReviewFlag(boolean reviewFlag) {
        this.reviewFlag = reviewFlag;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnlockLessonCount(String unlockLessonCount) {
        this.unlockLessonCount = unlockLessonCount;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.lessonId);
        dest.writeString(this.lessonName);
        dest.writeByte(this.briefFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeByte(this.isLearned ? (byte) 1 : (byte) 0);
        dest.writeString(this.examUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.examSuiteId);
        dest.writeByte(this.briefEndFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previewFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.courseWareFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.examFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reviewFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lessonIsEnd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mIndex);
        dest.writeString(this.shortId);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.unlockType);
        dest.writeByte(this.musicFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.unlockLessonCount);
        dest.writeString(this.summary);
        dest.writeByte(this.isLastLesson ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCurrentLesson ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseType);
        dest.writeInt(this.courseSubType);
        dest.writeInt(this.cv);
        dest.writeString(this.posterImgUrl);
    }

    protected LessonCatalogues(Parcel in) {
        // Mirrors writeToParcel step by step. Any nonzero byte is read back as true.
        this.lessonId = in.readLong();
        this.lessonName = in.readString();
        this.briefFlag = in.readByte() != 0;
        this.description = in.readString();
        this.isLearned = in.readByte() != 0;
        this.examUrl = in.readString();
        this.status = in.readInt();
        this.examSuiteId = in.readInt();
        this.briefEndFlag = in.readByte() != 0;
        this.previewFlag = in.readByte() != 0;
        this.courseWareFlag = in.readByte() != 0;
        this.examFlag = in.readByte() != 0;
        this.reviewFlag = in.readByte() != 0;
        this.lessonIsEnd = in.readByte() != 0;
        this.mIndex = in.readInt();
        this.shortId = in.readString();
        this.iconUrl = in.readString();
        this.type = in.readInt();
        this.unlockType = in.readInt();
        this.musicFlag = in.readByte() != 0;
        this.unlockLessonCount = in.readString();
        this.summary = in.readString();
        this.isLastLesson = in.readByte() != 0;
        this.isCurrentLesson = in.readByte() != 0;
        this.courseType = in.readInt();
        this.courseSubType = in.readInt();
        this.cv = in.readInt();
        this.posterImgUrl = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances. UnitCatalogues also passes it to
     * createTypedArrayList to restore its lesson list.
     */
    public static final Parcelable.Creator<LessonCatalogues> CREATOR = new Parcelable.Creator<LessonCatalogues>() {
        @Override
        public LessonCatalogues createFromParcel(Parcel source) {
            return new LessonCatalogues(source);
        }

        @Override
        public LessonCatalogues[] newArray(int size) {
            // Only allocates the array; every slot starts out null.
            return new LessonCatalogues[size];
        }
    };
}
