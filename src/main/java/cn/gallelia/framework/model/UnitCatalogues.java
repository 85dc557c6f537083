/*
 * Describes one unit of a course catalogue: its names, icons, position, flags, and the lessons and
 * series it contains. Several values are derived from these fields: the number of ended lessons, a
 * short display name, whether the unit counts as opened, and an index title. Each of them behaves
 * differently when giveUnit is true. As a list item it reports item type 1. It can be passed as a
 * Parcel, where writeToParcel and the Parcel constructor share one field order.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.gallelia.utils.CollectionUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitCatalogues extends BwBaseMultple implements MultiItemEntity, Parcelable,Serializable {
    private int unitId;
    private String unitName;
    private String typeName;
    private String subName;
    private String name;
    private String typeNameEN;
    private String unitIconUrl;
    /**
     * May be null, since the setter accepts any list. The methods below that read it check for
     * null or empty first.
     */
    private List<LessonCatalogues> lessonCatalogues;
    private String unitSubname;
    private boolean isCurrent;
    private String coverImage;
    private int unitPosition;
    private boolean giveUnit;
    private int courseType;
    private int courseSubType;
    private boolean showInQingKe;
    private int cv;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel holds null here.
     */
    private List<LessonSeries> lessonSeries;

    public UnitCatalogues() {
    }

    public int getCourseSubType() {
        return courseSubType;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getCv() {
        return cv;
    }

    public int getEndedLessonCount() {
        // Units with giveUnit set return -1 instead of a count, so callers can tell them from a
        // unit with zero ended lessons. Example: three lessons, two with lessonIsEnd true, give 2.
        // A null or empty list gives 0.
        if (isGiveUnit()) {
            return -1;
        }
        int count = 0;
        if (!CollectionUtil.collectionIsEmpty(lessonCatalogues)) {
            for (LessonCatalogues lessonCatalogues : lessonCatalogues) {
                if (lessonCatalogues.isLessonIsEnd()) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<LessonCatalogues> getLessonCatalogues() {
        return lessonCatalogues;
    }

    public List<LessonSeries> getLessonSeries() {
        return lessonSeries;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        // Units with giveUnit set take their name from name; all other units take it from
        // unitName.
        String fullName;
        if (isGiveUnit()) {
            fullName = name;
        } else {
            fullName = unitName;
        }
        // Null and empty names are returned unchanged.
        if (TextUtils.isEmpty(fullName)) {
            return fullName;
        }
        // First looks for a leading Unit, Theme or Review, then one whitespace character, then
        // digits. "Unit 3 Animals" gives "Unit 3", and "Review 12a" gives "Review 12". The pattern
        // is compiled again on every call.
        Pattern p = Pattern.compile("^(Unit|Theme|Review)\\s\\d+");
        Matcher m = p.matcher(fullName);
        if (m.find()) {
            return m.group();
        } else {
            // Otherwise returns the first run of non-whitespace characters: "Unit3 Animals" gives
            // "Unit3" and "  Hello world" gives "Hello". A name made only of whitespace has no
            // such run and is returned as it is.
            p = Pattern.compile("[^\\s]+");
            m = p.matcher(fullName);
            if (m.find()) {
                return m.group();
            } else {
                return fullName;
            }
        }
    }

    public String getSubName() {
        return subName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeNameEN() {
        return typeNameEN;
    }

    public String getUnitIconUrl() {
        return unitIconUrl;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getUnitPosition() {
        return unitPosition;
    }

    public String getUnitSubname() {
        return unitSubname;
    }

    /**
     * 是否开通(即首课状态非锁定）
     */
    public boolean isCourseOpened() {
        // A missing or empty lesson list counts as opened.
        if (CollectionUtil.collectionIsEmpty(lessonCatalogues)) {
            return true;
        }
        // Only the first lesson decides. Any status other than STATUS_STUDY_WAIT (2) counts as
        // opened, including values outside the three constants.
        return lessonCatalogues.get(0).getStatus() != LessonCatalogues.STATUS_STUDY_WAIT;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isGiveUnit() {
        return giveUnit;
    }

    public boolean isShowInQingKe() {
        return showInQingKe;
    }

    @Override
    public int getItemType() {
        // Fixed at 1, matching LessonCatalogues.TYPE_UNIT.
        return 1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    public void setCourseSubType(int courseSubType) {
        this.courseSubType = courseSubType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public void setGiveUnit(boolean giveUnit) {
        this.giveUnit = giveUnit;
    }

    public void setLessonCatalogues(List<LessonCatalogues> lessonCatalogues) {
        this.lessonCatalogues = lessonCatalogues;
    }

    public void setLessonSeries(List<LessonSeries> lessonSeries) {
        this.lessonSeries = lessonSeries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowInQingKe(boolean showInQingKe) {
        this.showInQingKe = showInQingKe;
    }

    /**
     * Returns this for chaining, as setTypeName does.
     */
    public UnitCatalogues setSubName(String subName) {
        this.subName = subName;
        return this;
    }

    /**
     * 构建目录 Unit1等
     */
    public String buildUnitIndexTitle() {
        // Examples: an empty typeNameEN with unitPosition 3 gives "Unit3", and typeNameEN "Theme"
        // with position 3 gives "Theme3". With giveUnit set and typeName empty, the suffix is
        // "赠课", giving "Unit赠课"; the position is not used for such units.
        String fn = TextUtils.isEmpty(getTypeNameEN()) ? "Unit" : getTypeNameEN();
        String sn = TextUtils.isEmpty(getTypeName()) ? "赠课" : getTypeName();
        return fn + (isGiveUnit() ? sn : String.valueOf(getUnitPosition()));
    }

    public UnitCatalogues setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public void setTypeNameEN(String typeNameEN) {
        this.typeNameEN = typeNameEN;
    }

    public void setUnitIconUrl(String unitIconUrl) {
        this.unitIconUrl = unitIconUrl;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitPosition(int unitPosition) {
        this.unitPosition = unitPosition;
    }

    public void setUnitSubname(String unitSubname) {
        this.unitSubname = unitSubname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. The lesson list goes
        // through writeTypedList, which writes each lesson with LessonCatalogues.writeToParcel. A
        // null list is marked as null and comes back as null.
        dest.writeInt(this.unitId);
        dest.writeString(this.unitName);
        dest.writeString(this.typeName);
        dest.writeString(this.subName);
        dest.writeString(this.name);
        dest.writeString(this.typeNameEN);
        dest.writeString(this.unitIconUrl);
        dest.writeTypedList(this.lessonCatalogues);
        dest.writeString(this.unitSubname);
        dest.writeByte(this.isCurrent ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverImage);
        dest.writeInt(this.unitPosition);
        dest.writeByte(this.giveUnit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseType);
        dest.writeInt(this.courseSubType);
        dest.writeByte(this.showInQingKe ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cv);
    }

    protected UnitCatalogues(Parcel in) {
        this.unitId = in.readInt();
        this.unitName = in.readString();
        this.typeName = in.readString();
        this.subName = in.readString();
        this.name = in.readString();
        this.typeNameEN = in.readString();
        this.unitIconUrl = in.readString();
        // Rebuilds each lesson through LessonCatalogues.CREATOR into a new ArrayList.
        this.lessonCatalogues = in.createTypedArrayList(LessonCatalogues.CREATOR);
        this.unitSubname = in.readString();
        this.isCurrent = in.readByte() != 0;
        this.coverImage = in.readString();
        this.unitPosition = in.readInt();
        this.giveUnit = in.readByte() != 0;
        this.courseType = in.readInt();
        this.courseSubType = in.readInt();
        this.showInQingKe = in.readByte() != 0;
        this.cv = in.readInt();
    }

    public static final Parcelable.Creator<UnitCatalogues> CREATOR = new Parcelable.Creator<UnitCatalogues>() {
        @Override
        public UnitCatalogues createFromParcel(Parcel source) {
            return new UnitCatalogues(source);
        }

        @Override
        public UnitCatalogues[] newArray(int size) {
            return new UnitCatalogues[size];
        }
    };
}
