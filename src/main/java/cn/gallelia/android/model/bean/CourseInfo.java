/*
 * Describes one course and its current lesson, with optional sound-course and sound-lesson
 * details, dates, image links and teaching text. It can be passed between Android components as a
 * Parcelable and also implements Serializable and Cloneable. Derived checks read the stored fields
 * directly: isBrief compares cv with COURSE_BRIEF, and hasSoundLesson requires both a positive
 * sound course id and a non-empty name. Parcel data is written field by field in writeToParcel and
 * read back in the same order by the protected constructor, which CREATOR calls.
 */
package cn.gallelia.android.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.gallelia.utils.StringUtils;

import java.io.Serializable;

public class CourseInfo implements Parcelable, Cloneable, Serializable {

    /**
     * Candidate values for cv: 0 and 1 here and 2 in COURSE3. Only COURSE_BRIEF is checked inside
     * this class, by isBrief.
     */
    public static final int COURSE_OLD = 0;
    public static final int COURSE_BRIEF = 1;

    public static final int COURSE3 = 2;

    /**
     * Shares the value 1 with COURSE_BRIEF but is a separate constant, so the two must not be read
     * as the same meaning.
     */
    public static final int MYLESSON = 1;

    private int courseId;
    private String courseName;
    private int courseSubType;
    private int courseType;
    private String endDate;
    private boolean finished;
    private int id;
    private String imgUrl;
    private String imgUrlLarge;
    private int lessonId;
    private String lessonName;
    private int soundCourseId;
    private String startDate;
    private String soundCourseName;
    private int soundLessonId;
    private String soundLessonName;
    /**
     * Version flag read by isBrief; for example, a cv of 1 makes isBrief return true, while 0 or 2
     * makes it return false.
     */
    private int cv;
    private int lessonNum;
    private int realIndex;
    /**
     * The only long field, so it is written with writeLong and read with readLong; using int calls
     * would misalign the whole parcel.
     */
    private long relateTrainCampId;
    private int courseListUIStyle;
    private String teachingContent;
    private String teachingGoal;
    private String languageDesc;


    private String url;

    private int stage;

    private String imgUrl3;
    private boolean hasVideoCollection;
    private boolean hasChildrenSongCollection;

    /**
     * The one field whose setter returns this, so only this setter can be chained.
     */
    private int soundCourseViewType;

    public int getCourseId() {
        return courseId;
    }

    public int getCourseListUIStyle() {
        return courseListUIStyle;
    }

    public String getCourseName() {
        return courseName;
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

    public String getEndDate() {
        return endDate;
    }

    public boolean getHasChildrenSongCollection() {
        return hasChildrenSongCollection;
    }

    public boolean getHasVideoCollection() {
        return hasVideoCollection;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public String getImgUrlLarge() {
        return imgUrlLarge;
    }

    public String getLanguageDesc() {
        return languageDesc;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public long getRelateTrainCampId() {
        return relateTrainCampId;
    }

    public int getSoundCourseId() {
        return soundCourseId;
    }

    public String getSoundCourseName() {
        return soundCourseName;
    }

    public int getSoundCourseViewType() {
        return soundCourseViewType;
    }

    public int getSoundLessonId() {
        return soundLessonId;
    }

    public String getSoundLessonName() {
        return soundLessonName;
    }

    public int getStage() {
        return stage;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTeachingContent() {
        return teachingContent;
    }

    public String getTeachingGoal() {
        return teachingGoal;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否有听歌小课堂
     **/
    public boolean hasSoundLesson() {
        // Both parts must hold: a sound course id of 0 gives false whatever the name is, while an
        // id of 5 with the name "Song" gives true.
        return getSoundCourseId() > 0 && !StringUtils.isEmpty(getSoundCourseName());
    }

    /**
     * 简版模式
     **/
    public boolean isBrief() {
        // Checks only cv; courseType and courseSubType play no part in this result.
        return cv == COURSE_BRIEF;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseListUIStyle(int courseListUIStyle) {
        this.courseListUIStyle = courseListUIStyle;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseSubType(int courseSubType) {
        this.courseSubType = courseSubType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setHasChildrenSongCollection(boolean hasChildrenSongCollection) {
        this.hasChildrenSongCollection = hasChildrenSongCollection;
    }

    public void setHasVideoCollection(boolean hasVideoCollection) {
        this.hasVideoCollection = hasVideoCollection;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public void setImgUrlLarge(String imgUrlLarge) {
        this.imgUrlLarge = imgUrlLarge;
    }

    public void setLanguageDesc(String languageDesc) {
        this.languageDesc = languageDesc;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public void setRelateTrainCampId(long relateTrainCampId) {
        this.relateTrainCampId = relateTrainCampId;
    }

    public void setSoundCourseId(int soundCourseId) {
        this.soundCourseId = soundCourseId;
    }

    public void setSoundCourseName(String soundCourseName) {
        this.soundCourseName = soundCourseName;
    }

    public CourseInfo setSoundCourseViewType(int soundCourseViewType) {
        this.soundCourseViewType = soundCourseViewType;
        return this;
    }

    public void setSoundLessonId(int soundLessonId) {
        this.soundLessonId = soundLessonId;
    }

    public void setSoundLessonName(String soundLessonName) {
        this.soundLessonName = soundLessonName;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTeachingContent(String teachingContent) {
        this.teachingContent = teachingContent;
    }

    public void setTeachingGoal(String teachingGoal) {
        this.teachingGoal = teachingGoal;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a readable debug string from the id, name, type, date, image, lesson, sound-course
     * and index fields.
     */
    @Override
    public String toString() {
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

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor, and to allocate typed arrays of them.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel in) {
            return new CourseInfo(in);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here is paired with a read at the same position in the Parcel constructor, so
        // a new field must be added at the same point in both.
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeInt(this.courseSubType);
        dest.writeInt(this.courseType);
        dest.writeString(this.endDate);
        // A Parcel stores the boolean as a byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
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
        dest.writeString(this.teachingContent);
        dest.writeString(this.teachingGoal);
        dest.writeString(this.languageDesc);
        dest.writeString(this.url);
        dest.writeInt(this.stage);
        dest.writeString(this.imgUrl3);
        dest.writeInt(this.soundCourseViewType);
    }

    /**
     * Leaves every field at its default (0, false or null) for callers that fill the object
     * through setters.
     */
    public CourseInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reading one out of order
     * would misassign all the values after it.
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
        this.teachingContent = in.readString();
        this.teachingGoal = in.readString();
        this.languageDesc = in.readString();
        this.url = in.readString();
        this.stage = in.readInt();
        this.imgUrl3 = in.readString();
        this.soundCourseViewType = in.readInt();
    }


}
