/*
 * Holds one course's details as a Serializable bean: descriptive fields, flags, dates, its lists
 * of units and articles, and a current unit that is set separately. Most members are plain
 * accessors. The few computed methods read the units list and the availability status of units and
 * lessons, where the code treats 1 as available and 0 as locked. getCurrentUnitIndex links
 * currentUnit back to units by id, while getCurrentLesson works on a unit passed in rather than on
 * stored state. Some setters return this so calls can be chained, and others return void.
 */
package cn.gallelia.framework.model;

import androidx.annotation.Nullable;

import cn.gallelia.utils.CollectionUtil;

import java.io.Serializable;
import java.util.List;

/**
 * There is no constructor of its own, so every field starts at its Java default (null, 0 or false)
 * until a setter fills it.
 */
public class Course3Detail implements Serializable {
    private List<Course3Article> articles;
    private String assistantUrl;
    private boolean awardReceived;
    private int clientType;
    private String cnName;
    private boolean completed;
    private int courseAge;
    private long ct;
    private boolean del;
    private String defaultImgUrl;
    private String description;
    private String diplomaTitle;
    private String diplomaContent;
    private boolean diploma;
    private boolean display;
    private String enName;
    private boolean enable;
    private String endDate;
    private boolean fee;
    private boolean hasChildrenSongCollection;
    private boolean hasFollowupCollection;
    private boolean hasOfflineHomeworkCollection;
    private long id;
    private int level;
    private int listUIStyle;
    private String openingCeremonyVideoUrl;
    private int startDaysLeft;
    private long startDate;
    private int type;
    private int subType;
    private List<Course3Unit> units;
    private int version;
    private boolean hasVideoCollection;
    private boolean hasParentJobCollection;
    private boolean hasOnlineHomeworkCollection;
    private String growthInfoTitle;
    private long relateTrainCampId;
    private String relatedLinkUrl;
    /**
     * These name the int values 0 and 1 and sit beside singleCourseUnlockType, but this class
     * never compares that field with them.
     */
    public static int UNLOCK_ALL = 0;
    public static int UNLOCK_COMPLETE = 1;
    private int singleCourseUnlockType;
    /**
     * This field is set only through setCurrentUnit and is never derived from units here. It need
     * not be the same object as an element of units, because getCurrentUnitIndex matches by id.
     */
    private Course3Unit currentUnit;

    public List<Course3Article> getArticles() {
        return articles;
    }

    public String getAssistantUrl() {
        return assistantUrl;
    }

    public int getClientType() {
        return clientType;
    }

    public String getCnName() {
        return cnName;
    }

    public int getCourseAge() {
        return courseAge;
    }

    public long getCt() {
        return ct;
    }

    /**
     * Chooses a lesson of the given unit, not of currentUnit. If the unit's status is 1, it
     * returns the first lesson whose status is also 1. When no such lesson is found, or the unit
     * has any other status, it falls back to the first lesson. It returns null for a null unit,
     * for a null lessons list under status 1, and when the fallback finds no lessons. Example:
     * unit status 1 with lesson statuses [0, 1, 1] gives the second lesson, and unit status 0 with
     * the same lessons gives the first.
     */
    @Nullable
    public Course3UnitLesson getCurrentLesson(Course3Unit unit) {
        if (unit == null) {
            return null;
        }
        // status 1: available
        if (unit.getAvailableStatus() == 1) {
            List<Course3UnitLesson> lessons = unit.getLessons();
            if (lessons == null) {
                return null;
            }
            for (int i = 0; i < lessons.size(); i++) {
                Course3UnitLesson lesson = lessons.get(i);
                if (lesson.getAvailableStatus() == 1) {
                    return lesson;
                }
            }
        }
        // This is reached when the unit is not available or none of its lessons is, and the first
        // lesson then serves as the default.
        if (!CollectionUtil.collectionIsEmpty(unit.getLessons())) {
            return unit.getLessons().get(0);
        }
        return null;
    }

    public Course3Unit getCurrentUnit() {
        return currentUnit;
    }

    /**
     * Returns the position in units of the element whose id equals currentUnit's id, skipping null
     * elements. It returns 0 when units is null, when currentUnit is null or when no id matches,
     * so a 0 result cannot be told apart from a real match at the first position. Example: unit
     * ids [11, 12, 13] with currentUnit id 12 give 1, and id 99 gives 0.
     */
    public int getCurrentUnitIndex() {
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                final Course3Unit unit = units.get(i);
                if (currentUnit != null && unit != null && unit.getId() == currentUnit.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDiplomaContent() {
        return diplomaContent;
    }

    public String getDiplomaTitle() {
        return diplomaTitle;
    }

    public String getEnName() {
        return enName;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGrowthInfoTitle() {
        return growthInfoTitle;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getListUIStyle() {
        return listUIStyle;
    }

    public String getOpeningCeremonyVideoUrl() {
        return openingCeremonyVideoUrl;
    }

    public long getRelateTrainCampId() {
        return relateTrainCampId;
    }

    public String getRelatedLinkUrl() {
        return relatedLinkUrl;
    }

    public int getSingleCourseUnlockType() {
        return singleCourseUnlockType;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getStartDaysLeft() {
        return startDaysLeft;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public List<Course3Unit> getUnits() {
        return units;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns true as soon as one non-null unit has status 1, without looking at that unit's
     * lessons. It can therefore be true while getCurrentLesson still returns null for that unit,
     * for example with status 1 and a null lessons list. A null or empty units list gives false.
     */
    public boolean hasCurrentLesson() {
        if (units == null) {
            return false;
        }
        for (final Course3Unit unit : units) {
            if (unit != null && unit.getAvailableStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null elements count as locked, and a null or empty units list counts as all locked. Example:
     * statuses [0, 0] give true and [0, 1] give false at the second unit. Any status other than 0,
     * not only 1, makes the result false.
     */
    public boolean isAllUnitsLocked() {
        if (units == null) {
            return true;
        }
        for (int i = 0; i < units.size(); i++) {
            final Course3Unit unit = units.get(i);
            // status 0: locked
            if (unit != null && unit.getAvailableStatus() != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isAwardReceived() {
        return awardReceived;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Only the stored day count is compared, not startDate: 3 days left gives false, while 0 or a
     * negative count gives true.
     */
    public boolean isCourseStarted() {
        return startDaysLeft <= 0;
    }

    public boolean isDel() {
        return del;
    }

    public boolean isDiploma() {
        return diploma;
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFee() {
        return fee;
    }

    public boolean isHasChildrenSongCollection() {
        return hasChildrenSongCollection;
    }

    public boolean isHasFollowupCollection() {
        return hasFollowupCollection;
    }

    public boolean isHasOfflineHomeworkCollection() {
        return hasOfflineHomeworkCollection;
    }

    public boolean isHasOnlineHomeworkCollection() {
        return hasOnlineHomeworkCollection;
    }

    public boolean isHasParentJobCollection() {
        return hasParentJobCollection;
    }

    public boolean isHasVideoCollection() {
        return hasVideoCollection;
    }

    public void setArticles(List<Course3Article> articles) {
        this.articles = articles;
    }

    public void setAssistantUrl(String assistantUrl) {
        this.assistantUrl = assistantUrl;
    }

    /**
     * Returns this so setter calls can be chained. Several setters below, such as setDiploma,
     * setCurrentUnit and setStartDate, return void and so end a chain.
     */
    public Course3Detail setAwardReceived(boolean awardReceived) {
        this.awardReceived = awardReceived;
        return this;
    }

    public Course3Detail setClientType(int clientType) {
        this.clientType = clientType;
        return this;
    }

    public Course3Detail setCnName(String cnName) {
        this.cnName = cnName;
        return this;
    }

    public Course3Detail setCompleted(boolean completed) {
        this.completed = completed;
        return this;
    }

    public Course3Detail setCourseAge(int courseAge) {
        this.courseAge = courseAge;
        return this;
    }

    public Course3Detail setCt(long ct) {
        this.ct = ct;
        return this;
    }

    /**
     * The unit is stored without checking that it belongs to units. If its id is absent from
     * units, getCurrentUnitIndex returns 0.
     */
    public void setCurrentUnit(Course3Unit currentUnit) {
        this.currentUnit = currentUnit;
    }

    public Course3Detail setDefaultImgUrl(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
        return this;
    }

    public Course3Detail setDel(boolean del) {
        this.del = del;
        return this;
    }

    public Course3Detail setDescription(String description) {
        this.description = description;
        return this;
    }

    public void setDiploma(boolean diploma) {
        this.diploma = diploma;
    }

    public void setDiplomaContent(String diplomaContent) {
        this.diplomaContent = diplomaContent;
    }

    public void setDiplomaTitle(String diplomaTitle) {
        this.diplomaTitle = diplomaTitle;
    }

    public Course3Detail setDisplay(boolean display) {
        this.display = display;
        return this;
    }

    public Course3Detail setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public Course3Detail setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Course3Detail setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public Course3Detail setFee(boolean fee) {
        this.fee = fee;
        return this;
    }

    public void setGrowthInfoTitle(String growthInfoTitle) {
        this.growthInfoTitle = growthInfoTitle;
    }

    public Course3Detail setHasChildrenSongCollection(boolean hasChildrenSongCollection) {
        this.hasChildrenSongCollection = hasChildrenSongCollection;
        return this;
    }

    public Course3Detail setHasFollowupCollection(boolean hasFollowupCollection) {
        this.hasFollowupCollection = hasFollowupCollection;
        return this;
    }

    public Course3Detail setHasOfflineHomeworkCollection(boolean hasOfflineHomeworkCollection) {
        this.hasOfflineHomeworkCollection = hasOfflineHomeworkCollection;
        return this;
    }

    public Course3Detail setHasOnlineHomeworkCollection(boolean hasOnlineHomeworkCollection) {
        this.hasOnlineHomeworkCollection = hasOnlineHomeworkCollection;
        return this;
    }

    public Course3Detail setHasParentJobCollection(boolean hasParentJobCollection) {
        this.hasParentJobCollection = hasParentJobCollection;
        return this;
    }

    public Course3Detail setHasVideoCollection(boolean hasVideoCollection) {
        this.hasVideoCollection = hasVideoCollection;
        return this;
    }

    public Course3Detail setId(long id) {
        this.id = id;
        return this;
    }

    public Course3Detail setLevel(int level) {
        this.level = level;
        return this;
    }

    public Course3Detail setListUIStyle(int listUIStyle) {
        this.listUIStyle = listUIStyle;
        return this;
    }

    public Course3Detail setOpeningCeremonyVideoUrl(String openingCeremonyVideoUrl) {
        this.openingCeremonyVideoUrl = openingCeremonyVideoUrl;
        return this;
    }

    public void setRelateTrainCampId(long relateTrainCampId) {
        this.relateTrainCampId = relateTrainCampId;
    }

    public void setRelatedLinkUrl(String relatedLinkUrl) {
        this.relatedLinkUrl = relatedLinkUrl;
    }

    public void setSingleCourseUnlockType(int singleCourseUnlockType) {
        this.singleCourseUnlockType = singleCourseUnlockType;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * This value drives isCourseStarted, where 0 or below counts as started.
     */
    public Course3Detail setStartDaysLeft(int startDaysLeft) {
        this.startDaysLeft = startDaysLeft;
        return this;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Course3Detail setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The caller's list object itself is stored, so later changes to that list show through
     * getUnits and the computed methods.
     */
    public Course3Detail setUnits(List<Course3Unit> units) {
        this.units = units;
        return this;
    }

    public Course3Detail setVersion(int version) {
        this.version = version;
        return this;
    }
}
