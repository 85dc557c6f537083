/*
 * Holds one course entry for course lists: identity, names, dates, images, progress counters, an
 * optional linked sound course and display flags, mostly through plain getters and setters. The
 * same object can feed a multi-item list adapter through getItemType, move between Android
 * components through a Parcel, or go through Java serialization. hasSoundLesson decides whether a
 * linked sound course is set, and buildSoundLesson then derives a second entry from it.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, since a
 * Parcel carries no field names.
 */
package cn.gallelia.android.course3.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.gallelia.utils.StringUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import javax.annotation.Nullable;

public class CourseInfo implements MultiItemEntity, Parcelable, Cloneable, Serializable {

    /**
     * No method in this class reads these three codes; isBrief compares cv with the literal 1,
     * which equals COURSE_BRIEF but does not refer to it.
     */
    public static final int COURSE_OLD = 0; //老数据课程样式
    public static final int COURSE_BRIEF = 1; //新版兼容的新结构数据
    public static final int COURSE3 = 2; //新数据结构

    //课程ViewType
    public static final int MYLESSON = 1;//我的课程列表样式
    /**
     * 课程ID
     */
    private int courseId;
    /**
     * 课程名字
     */
    private String courseName;
    /**
     * 课程子类型
     */
    private int courseSubType;
    /**
     * 课程类型
     */
    private int courseType;
    /**
     * 课程结束时间
     */
    private String endDate;
    /**
     * 课程是否结束
     */
    private boolean finished;
    /**
     * 课程ID
     */
    private int id;
    /**
     * 课程封面
     */
    private String imgUrl;
    /**
     * 课程大图
     */
    private String imgUrlLarge;
    /**
     * 当前课
     */
    private int lessonId;
    /**
     * 当前课程名字
     */
    private String lessonName;
    /**
     * 关联单词卡音乐课ID(部分课程可能有关联)
     */
    private int soundCourseId;
    /**
     * 课程开始时间
     */
    private String startDate;
    /**
     * 关联单词卡音乐名字
     */
    private String soundCourseName;
    /**
     * 当前单词卡音乐课进度
     */
    private int soundLessonId;
    /**
     * 当前单词卡音乐课进度名字
     */
    private String soundLessonName;
    /**
     * 目录结构版本（0表示老结构，1表示新结构）
     */
    private int cv;
    /**
     * 总课程数
     */
    private int lessonNum;
    /**
     * 进度信息
     */
    private int realIndex;
    /**
     * 训练营课程关联的ID
     */
    private long relateTrainCampId;
    /**
     * List style code for this course; it is stored, parceled and restored, but nothing in this
     * class interprets it.
     */
    private int courseListUIStyle;
    /**
     * 这个是用来区分课程class的
     */
    private int itemType;
    /**
     * 教学内容类型字符串
     */
    private String teachingContent;
    /**
     * 教学目标字符串
     */
    private String teachingGoal;
    /**
     * 课程语言类型描述字符串
     */
    private String languageDesc;
    /**
     * 统一收集课程链接 地址
     */
    private String url;

    /**
     * 课程目标
     */
    private CourseRate courseRate;
    /**
     * Third image address; buildSoundLesson copies it to the derived entry and it is parceled, but
     * toString leaves it out.
     */
    private String imgUrl3;
    /**
     * Stage number copied as is into derived sound entries; nothing here checks its range.
     */
    private int stage;
    //单词卡Item样式
    private int soundCourseViewType;

    //体验课程
    private boolean hasVideoCollection, hasChildrenSongCollection;

    /**
     * Kept only in memory: writeToParcel does not write it and the Parcel constructor does not
     * read it, so an object rebuilt from a Parcel has it false.
     */
    private boolean showParentChild;

    /**
     * Leaves ints and longs at 0, booleans false and object fields null; buildSoundLesson fills
     * the fields it needs through setters afterwards.
     */
    public CourseInfo() {
    }

    /**
     * 专门创建单词卡课程，兼容其他业务字段
     *
     * @param info 课程对象
     * @return 返回新单词卡课程构造对象
     */
    public static CourseInfo buildSoundLesson(CourseInfo info) {
        // The derived entry starts empty, so every field not set below, such as id, itemType, cv,
        // finished and its own sound fields, stays at its default; with soundCourseId 0 its
        // hasSoundLesson is false, so it cannot spawn a further entry.
        CourseInfo soundCourseInfo = new CourseInfo();
        // Type and subtype are fixed at 1 for every derived entry, whatever type values the source
        // has.
        soundCourseInfo.setCourseType(1);
        soundCourseInfo.setCourseSubType(1);
        // Copied from the source; CourseList.handleSoundLesson reads it from the derived entry to
        // decide where that entry goes.
        soundCourseInfo.setSoundCourseViewType(info.getSoundCourseViewType());
        // The new item's courseId is the linked sound course, and its lessonId comes from
        // info.getSoundLessonId().
        soundCourseInfo.setCourseId(info.getSoundCourseId());
        soundCourseInfo.setLessonId(info.getSoundLessonId());
        // Names come from the sound fields, so the derived entry shows the sound course and its
        // lesson instead of the source's names.
        soundCourseInfo.setCourseName(info.getSoundCourseName());
        soundCourseInfo.setLessonName(info.getSoundLessonName());
        // Images, dates and the remaining fields below are copied from the source course itself.
        soundCourseInfo.setImgUrl(info.getImgUrl());
        soundCourseInfo.setImgUrlLarge(info.getImgUrlLarge());
        soundCourseInfo.setEndDate(info.getEndDate());
        soundCourseInfo.setStartDate(info.getStartDate());
        //老的课程进度逻辑，赋值realIndex，lessonNum计算进度
        soundCourseInfo.setRealIndex(info.getRealIndex());
        soundCourseInfo.setLessonNum(info.getLessonNum());
        soundCourseInfo.setRelateTrainCampId(info.getRelateTrainCampId());
        soundCourseInfo.setUrl(info.getUrl());
        // The CourseRate reference is shared, not duplicated, so a change to that object shows
        // through both entries.
        soundCourseInfo.setCourseRate(info.getCourseRate());
        soundCourseInfo.setStage(info.getStage());
        soundCourseInfo.setImgUrl3(info.getImgUrl3());
        return soundCourseInfo;
    }

    public int getCourseId() {
        return courseId;
    }

    //关联单词卡课程ID有效且名字不为空
    public boolean hasSoundLesson() {
        // Example: soundCourseId 12 with a non-empty name gives true; an id of 0 or below gives
        // false whatever the name, and a positive id with an empty name also gives false.
        return getSoundCourseId() > 0 && !StringUtils.isEmpty(getSoundCourseName());
    }

    public boolean isBrief() {
        // True only when cv is exactly 1; 0 and any other value count as not brief.
        return cv == 1;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseListUIStyle() {
        return courseListUIStyle;
    }

    public void setCourseListUIStyle(int courseListUIStyle) {
        this.courseListUIStyle = courseListUIStyle;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseSubType() {
        return courseSubType;
    }

    public void setCourseSubType(int courseSubType) {
        this.courseSubType = courseSubType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public String getImgUrlLarge() {
        return imgUrlLarge;
    }

    public void setImgUrlLarge(String imgUrlLarge) {
        this.imgUrlLarge = imgUrlLarge;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getLanguageDesc() {
        return languageDesc;
    }

    public void setLanguageDesc(String languageDesc) {
        this.languageDesc = languageDesc;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public long getRelateTrainCampId() {
        return relateTrainCampId;
    }

    public void setRelateTrainCampId(long relateTrainCampId) {
        this.relateTrainCampId = relateTrainCampId;
    }

    public int getSoundCourseId() {
        return soundCourseId;
    }

    public void setSoundCourseId(int soundCourseId) {
        this.soundCourseId = soundCourseId;
    }

    public String getSoundCourseName() {
        return soundCourseName;
    }

    public void setSoundCourseName(String soundCourseName) {
        this.soundCourseName = soundCourseName;
    }

    public int getSoundCourseViewType() {
        return soundCourseViewType;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters here, which return nothing.
     */
    public CourseInfo setSoundCourseViewType(int soundCourseViewType) {
        this.soundCourseViewType = soundCourseViewType;
        return this;
    }

    public int getSoundLessonId() {
        return soundLessonId;
    }

    public void setSoundLessonId(int soundLessonId) {
        this.soundLessonId = soundLessonId;
    }

    public String getSoundLessonName() {
        return soundLessonName;
    }

    public void setSoundLessonName(String soundLessonName) {
        this.soundLessonName = soundLessonName;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTeachingContent() {
        return teachingContent;
    }

    public void setTeachingContent(String teachingContent) {
        this.teachingContent = teachingContent;
    }

    public String getTeachingGoal() {
        return teachingGoal;
    }

    public void setTeachingGoal(String teachingGoal) {
        this.teachingGoal = teachingGoal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    public CourseRate getCourseRate() {
        return courseRate;
    }

    public void setCourseRate(CourseRate courseRate) {
        this.courseRate = courseRate;
    }

    public int getCv() {
        return cv;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public boolean getHasVideoCollection() {
        return hasVideoCollection;
    }

    public void setHasVideoCollection(boolean hasVideoCollection) {
        this.hasVideoCollection = hasVideoCollection;
    }

    public boolean getHasChildrenSongCollection() {
        return hasChildrenSongCollection;
    }

    public void setHasChildrenSongCollection(boolean hasChildrenSongCollection) {
        this.hasChildrenSongCollection = hasChildrenSongCollection;
    }

    @Override
    public String toString() {
        // Lists only the fields up to realIndex; relateTrainCampId, itemType, url, courseRate,
        // stage and the later fields do not appear.
        return "CourseInfo{" +
                "courseId=" + courseId +
                ", courseName='" + courseName + '\'' +
                ", courseSubType=" + courseSubType +
                ", courseType=" + courseType +
                ", endDate='" + endDate + '\'' +
                ", finished=" + finished +
                ", id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgUrlLarge='" + imgUrlLarge + '\'' +
                ", lessonId=" + lessonId +
                ", lessonName='" + lessonName + '\'' +
                ", soundCourseId=" + soundCourseId +
                ", startDate='" + startDate + '\'' +
                ", soundCourseName='" + soundCourseName + '\'' +
                ", soundLessonId=" + soundLessonId +
                ", soundLessonName='" + soundLessonName + '\'' +
                ", cv=" + cv +
                ", lessonNum=" + lessonNum +
                ", realIndex=" + realIndex +
                '}';
    }

    public boolean isShowParentChild() {
        return showParentChild;
    }

    public void setShowParentChild(boolean showParentChild) {
        this.showParentChild = showParentChild;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // moving a field in one place without the other shifts every later value.
        // hasVideoCollection, hasChildrenSongCollection and showParentChild are not written.
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeInt(this.courseSubType);
        dest.writeInt(this.courseType);
        dest.writeString(this.endDate);
        // finished is encoded as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgUrlLarge);
        dest.writeInt(this.lessonId);
        dest.writeString(this.lessonName);
        dest.writeInt(this.soundCourseId);
        dest.writeString(this.startDate);
        dest.writeString(this.soundCourseName);
        dest.writeInt(this.soundLessonId);
        dest.writeString(this.soundLessonName);
        dest.writeInt(this.cv);
        dest.writeInt(this.lessonNum);
        dest.writeInt(this.realIndex);
        dest.writeLong(this.relateTrainCampId);
        dest.writeInt(this.courseListUIStyle);
        dest.writeInt(this.itemType);
        dest.writeString(this.teachingContent);
        dest.writeString(this.teachingGoal);
        dest.writeString(this.languageDesc);
        dest.writeString(this.url);
        // CourseRate goes in as a nested Parcelable with the same flags, so that type must itself
        // implement Parcelable.
        dest.writeParcelable(this.courseRate, flags);
        dest.writeInt(this.stage);
        dest.writeString(this.imgUrl3);
        dest.writeInt(this.soundCourseViewType);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; the fields not written there keep their
     * defaults.
     */
    protected CourseInfo(Parcel in) {
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.courseSubType = in.readInt();
        this.courseType = in.readInt();
        this.endDate = in.readString();
        this.finished = in.readByte() != 0;
        this.id = in.readInt();
        this.imgUrl = in.readString();
        this.imgUrlLarge = in.readString();
        this.lessonId = in.readInt();
        this.lessonName = in.readString();
        this.soundCourseId = in.readInt();
        this.startDate = in.readString();
        this.soundCourseName = in.readString();
        this.soundLessonId = in.readInt();
        this.soundLessonName = in.readString();
        this.cv = in.readInt();
        this.lessonNum = in.readInt();
        this.realIndex = in.readInt();
        this.relateTrainCampId = in.readLong();
        this.courseListUIStyle = in.readInt();
        this.itemType = in.readInt();
        this.teachingContent = in.readString();
        this.teachingGoal = in.readString();
        this.languageDesc = in.readString();
        this.url = in.readString();
        // CourseRate's class loader lets the Parcel find that type's creator while unmarshalling.
        this.courseRate = in.readParcelable(CourseRate.class.getClassLoader());
        this.stage = in.readInt();
        this.imgUrl3 = in.readString();
        this.soundCourseViewType = in.readInt();
    }

    /**
     * Parcelable requires this creator, which the platform uses to rebuild single entries and
     * arrays; newArray returns an array of nulls of the given size.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}
