/*
 * Models one course unit: its display images, progress flags, ordered lessons, lesson point
 * coordinates and an optional questionnaire. It can move between components through Java
 * serialization or an Android Parcel. The Parcel path is symmetric: writeToParcel emits the fields
 * in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in that same order, so the two must be edited together. Nested lessons and points travel as list
 * elements, while the questionnaire travels as a Serializable blob. getShortName derives a compact
 * label from name, and QuestionnaireInfo.buildUrl builds the questionnaire page address from a
 * course id.
 */
package cn.gallelia.framework.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.net.ApiEndpoints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most setters return this so calls can be chained, as in new Course3Unit().setId(5).setName("Unit
 * 1"). The setters for the three second-image fields, headerImgUrl and isCeremony return void and
 * end a chain.
 */
public class Course3Unit implements Serializable, Parcelable {
    private boolean awardReceived;
    private String headerImgUrl;
    private String backgroundColor;
    private String backgroundImgUrl;
    /**
     * backgroundImgWidth and backgroundImgHeight are ints, while the width and height of the
     * second image below are kept as Strings and are not converted anywhere in this class.
     */
    private int backgroundImgWidth;
    private int backgroundImgHeight;
    private String backgroundImgHeight2;
    private String backgroundImgWidth2;
    private String backgroundImgUrl2;
    private boolean completed;
    private long courseId;
    private String defaultImgUrl;
    private boolean display;
    private int displayOrder;
    private long id;
    /**
     * Both lists are null on an object made with the no-arg constructor until a setter fills them.
     * After unparceling they are always non-null ArrayLists, because the Parcel constructor
     * creates them before reading.
     */
    private List<Course3UnitLessonPoint> lessonPoints;
    private List<Course3UnitLesson> lessons;
    private String name;
    private long relatedMainLessonId;       // 主线课课时ID
    private long unitId;
    private int availableStatus;
    private boolean isCeremony;
    private QuestionnaireInfo unitQuestionnaires;

    public Course3Unit() {
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundImgHeight() {
        return backgroundImgHeight;
    }

    public String getBackgroundImgHeight2() {
        return backgroundImgHeight2;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public String getBackgroundImgUrl2() {
        return backgroundImgUrl2;
    }

    public int getBackgroundImgWidth() {
        return backgroundImgWidth;
    }

    public String getBackgroundImgWidth2() {
        return backgroundImgWidth2;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public long getId() {
        return id;
    }

    public List<Course3UnitLessonPoint> getLessonPoints() {
        return lessonPoints;
    }

    public List<Course3UnitLesson> getLessons() {
        return lessons;
    }

    public String getName() {
        return name;
    }

    public long getRelatedMainLessonId() {
        return relatedMainLessonId;
    }

    /**
     * Returns a short label taken from name. A leading "Unit", "Theme" or "Review", then one
     * whitespace character and digits, is returned as matched, so "Unit 12 Food" gives "Unit 12".
     * Otherwise the first run of non-whitespace is returned, so "Welcome back" gives "Welcome".
     * name must not be null, since Pattern.matcher throws NullPointerException on null input.
     */
    public String getShortName() {
        // The ^ anchor and the single \s mean the prefix must start the name with exactly one
        // separator. " Unit 3" and "Unit  3" both fail here and fall through to the second
        // pattern, which returns "Unit". Both patterns are compiled again on every call.
        Pattern pattern = Pattern.compile("^(Unit|Theme|Review)\\s\\d+");
        Matcher matcher = pattern.matcher(name);

        if (matcher.find()) {
            return matcher.group();
        }

        pattern = Pattern.compile("[^\\s]+");
        matcher = pattern.matcher(name);
        if (matcher.find()) {
            return matcher.group();
        }


        // Reached only when name is empty or all whitespace, since any other string has a
        // non-whitespace run; for example name "" with displayOrder 4 gives "Unit 4".
        return "Unit " + displayOrder;
    }

    public long getUnitId() {
        return unitId;
    }

    public QuestionnaireInfo getUnitQuestionnaires() {
        return unitQuestionnaires;
    }

    public boolean isAwardReceived() {
        return awardReceived;
    }

    public boolean isCeremony() {
        return isCeremony;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isDisplay() {
        return display;
    }

    public Course3Unit setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
        return this;
    }

    public Course3Unit setAwardReceived(boolean awardReceived) {
        this.awardReceived = awardReceived;
        return this;
    }

    public Course3Unit setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Course3Unit setBackgroundImgHeight(int backgroundImgHeight) {
        this.backgroundImgHeight = backgroundImgHeight;
        return this;
    }

    public void setBackgroundImgHeight2(String backgroundImgHeight2) {
        this.backgroundImgHeight2 = backgroundImgHeight2;
    }

    public Course3Unit setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
        return this;
    }

    public void setBackgroundImgUrl2(String backgroundImgUrl2) {
        this.backgroundImgUrl2 = backgroundImgUrl2;
    }

    public Course3Unit setBackgroundImgWidth(int backgroundImgWidth) {
        this.backgroundImgWidth = backgroundImgWidth;
        return this;
    }

    public void setBackgroundImgWidth2(String backgroundImgWidth2) {
        this.backgroundImgWidth2 = backgroundImgWidth2;
    }

    public void setCeremony(boolean ceremony) {
        isCeremony = ceremony;
    }

    public Course3Unit setCompleted(boolean completed) {
        this.completed = completed;
        return this;
    }

    public Course3Unit setCourseId(long courseId) {
        this.courseId = courseId;
        return this;
    }

    public Course3Unit setDefaultImgUrl(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
        return this;
    }

    public Course3Unit setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public Course3Unit setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public Course3Unit setId(long id) {
        this.id = id;
        return this;
    }

    public Course3Unit setLessonPoints(List<Course3UnitLessonPoint> lessonPoints) {
        this.lessonPoints = lessonPoints;
        return this;
    }

    public Course3Unit setLessons(List<Course3UnitLesson> lessons) {
        this.lessons = lessons;
        return this;
    }

    public Course3Unit setName(String name) {
        this.name = name;
        return this;
    }

    public Course3Unit setRelatedMainLessonId(long relatedMainLessonId) {
        this.relatedMainLessonId = relatedMainLessonId;
        return this;
    }

    public Course3Unit setUnitId(long unitId) {
        this.unitId = unitId;
        return this;
    }

    public Course3Unit setUnitQuestionnaires(QuestionnaireInfo unitQuestionnaires) {
        this.unitQuestionnaires = unitQuestionnaires;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format. Each write must line up with a read of the same
     * type at the same position in Course3Unit(Parcel), or every later field is read from the
     * wrong bytes. Booleans take one byte each, 1 for true and 0 for false, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.awardReceived ? (byte) 1 : (byte) 0);
        dest.writeString(this.headerImgUrl);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.backgroundImgUrl);
        dest.writeInt(this.backgroundImgWidth);
        dest.writeInt(this.backgroundImgHeight);
        dest.writeString(this.backgroundImgHeight2);
        dest.writeString(this.backgroundImgWidth2);
        dest.writeString(this.backgroundImgUrl2);
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.courseId);
        dest.writeString(this.defaultImgUrl);
        dest.writeByte(this.display ? (byte) 1 : (byte) 0);
        dest.writeInt(this.displayOrder);
        dest.writeLong(this.id);
        // writeList records the list size and then each element; the Parcel constructor reads them
        // back with readList, using the class loader of the element type.
        dest.writeList(this.lessonPoints);
        dest.writeList(this.lessons);
        dest.writeString(this.name);
        dest.writeLong(this.relatedMainLessonId);
        dest.writeLong(this.unitId);
        dest.writeInt(this.availableStatus);
        dest.writeByte(this.isCeremony ? (byte) 1 : (byte) 0);
        // QuestionnaireInfo is Serializable but not Parcelable, so it goes through Java
        // serialization here and comes back through readSerializable at the end of the
        // constructor.
        dest.writeSerializable(this.unitQuestionnaires);
    }

    /**
     * Mirrors writeToParcel field for field; any non-zero byte reads as true.
     */
    protected Course3Unit(Parcel in) {
        this.awardReceived = in.readByte() != 0;
        this.headerImgUrl = in.readString();
        this.backgroundColor = in.readString();
        this.backgroundImgUrl = in.readString();
        this.backgroundImgWidth = in.readInt();
        this.backgroundImgHeight = in.readInt();
        this.backgroundImgHeight2 = in.readString();
        this.backgroundImgWidth2 = in.readString();
        this.backgroundImgUrl2 = in.readString();
        this.completed = in.readByte() != 0;
        this.courseId = in.readLong();
        this.defaultImgUrl = in.readString();
        this.display = in.readByte() != 0;
        this.displayOrder = in.readInt();
        this.id = in.readLong();
        // A fresh list is created first because readList appends into the list it is given rather
        // than returning one. The class loader lets the Parcel find the element class when it
        // rebuilds each item.
        this.lessonPoints = new ArrayList<Course3UnitLessonPoint>();
        in.readList(this.lessonPoints, Course3UnitLessonPoint.class.getClassLoader());
        this.lessons = new ArrayList<>();
        in.readList(this.lessons, Course3UnitLesson.class.getClassLoader());
        this.name = in.readString();
        this.relatedMainLessonId = in.readLong();
        this.unitId = in.readLong();
        this.availableStatus = in.readInt();
        this.isCeremony = in.readByte() != 0;
        // The cast matches the type written at this position by writeToParcel; any other
        // Serializable found here would raise ClassCastException.
        this.unitQuestionnaires = (QuestionnaireInfo) in.readSerializable();
    }

    /**
     * Parcel looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and named as it is. newArray supports typed arrays of units.
     */
    public static final Parcelable.Creator<Course3Unit> CREATOR = new Parcelable.Creator<Course3Unit>() {
        @Override
        public Course3Unit createFromParcel(Parcel source) {
            return new Course3Unit(source);
        }

        @Override
        public Course3Unit[] newArray(int size) {
            return new Course3Unit[size];
        }
    };

    /**
     * Holds a questionnaire name and URL attached to a unit. It is Serializable only, which is why
     * Course3Unit parcels it with writeSerializable.
     */
    public static class QuestionnaireInfo implements Serializable {

        private String questionnairesName;
        private String questionnairesUrl;

        /**
         * Builds the questionnaire page URL for a course, passing the course id and the
         * questionnaire url as query parameters. Returns an empty string on failure.
         */
        public static String buildUrl(final Long courseId, String url) {
            // Starting from the empty string is what produces the empty result on failure, since
            // the catch block leaves newUrl untouched.
            String newUrl = "";
            // ApiEndpoints.webUrl is concatenated with no separator, so it must end in "/". For
            // example, courseId 12 and url "a b" give webUrl +
            // "api/v3/course/questionnaires?course_id=12&url=a%20b", because appendQueryParameter
            // encodes the value.
            Uri uriSubmit = Uri.parse(ApiEndpoints.webUrl + "api/v3/course/questionnaires");
            try {
                // courseId is a boxed Long, so String.valueOf resolves to its Object overload; a
                // null id becomes the text "null", giving course_id=null instead of throwing.
                final Uri.Builder builder = uriSubmit.buildUpon()
                        .appendQueryParameter("course_id", String.valueOf(courseId))
                        .appendQueryParameter("url", url);
                newUrl = builder.build().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return newUrl;
        }

        public String getQuestionnairesName() {
            return questionnairesName;
        }

        public String getQuestionnairesUrl() {
            return questionnairesUrl;
        }

        public QuestionnaireInfo setQuestionnairesName(String questionnairesName) {
            this.questionnairesName = questionnairesName;
            return this;
        }

        public QuestionnaireInfo setQuestionnairesUrl(String questionnairesUrl) {
            this.questionnairesUrl = questionnairesUrl;
            return this;
        }
    }
}
