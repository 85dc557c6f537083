/*
 * Holds a course's progress snapshot: an id, a creation time, three maps from long ids to Progress
 * entries (units, parent lessons and primary lessons), an overall complete flag and an int reward
 * status. It is a plain getter and setter holder with no logic. The maps are stored and returned
 * by reference, so changes made through a getter's result change this object's data.
 */
package cn.gallelia.android.course3.model.bean;

import java.util.Map;

/**
 * description：课程总目录(记录课程下载完成度)
 */

public class CourseProgress {

    private long id;
    private long createTime;
    /**
     * Each map stays null until its setter is called, so readers must handle null.
     */
    private Map<Long, Progress> unitMap;
    private Map<Long, Progress> lessonParentMap;
    private Map<Long, Progress> lessonPrimaryMap;
    private boolean complete;
    /**
     * 1、未领取 2、可领取 3、已领取
     */
    private int rewardStatusEnum;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Map<Long, Progress> getLessonParentMap() {
        return lessonParentMap;
    }

    public void setLessonParentMap(Map<Long, Progress> lessonParentMap) {
        this.lessonParentMap = lessonParentMap;
    }

    public Map<Long, Progress> getLessonPrimaryMap() {
        return lessonPrimaryMap;
    }

    public void setLessonPrimaryMap(Map<Long, Progress> lessonPrimaryMap) {
        this.lessonPrimaryMap = lessonPrimaryMap;
    }

    public int getRewardStatusEnum() {
        return rewardStatusEnum;
    }

    public void setRewardStatusEnum(int rewardStatusEnum) {
        this.rewardStatusEnum = rewardStatusEnum;
    }

    public Map<Long, Progress> getUnitMap() {
        return unitMap;
    }

    public void setUnitMap(Map<Long, Progress> unitMap) {
        this.unitMap = unitMap;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
