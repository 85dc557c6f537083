package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;
import java.util.Map;

public class UnitProgress implements Serializable {
    /**
    "兄弟进度，下有课次进度"
     */
    private Map<Long,Progress> brothersMap;

    private boolean complete;
    /**
    "创建时间"
     */
    private long createTime;

    /**"id"*/
    private long id;
    /**
    "上课去或主课集合"
     */
    private Map<Long,Progress> lessonPrimaryMap;
    /**
    "领奖状态"
     */
    private int rewardStatusEnum;
    /**
    "奖励类型"
     */
    private int rewardTypeEnum;

    private SimpleCourseProgress simpleCourseProgress;

    private boolean todayLessonCompleted;
    private long todayLessonId;
    private long todayCourseId;

    public Map<Long, Progress> getBrothersMap() {
        return brothersMap;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public Map<Long, Progress> getLessonPrimaryMap() {
        return lessonPrimaryMap;
    }

    public int getRewardStatusEnum() {
        return rewardStatusEnum;
    }

    public int getRewardTypeEnum() {
        return rewardTypeEnum;
    }

    public SimpleCourseProgress getSimpleCourseProgress() {
        return simpleCourseProgress;
    }

    public long getTodayCourseId() {
        return todayCourseId;
    }

    public long getTodayLessonId() {
        return todayLessonId;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isTodayLessonCompleted() {
        return todayLessonCompleted;
    }

    public void setBrothersMap(Map<Long, Progress> brothersMap) {
        this.brothersMap = brothersMap;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLessonPrimaryMap(Map<Long, Progress> lessonPrimaryMap) {
        this.lessonPrimaryMap = lessonPrimaryMap;
    }

    public void setRewardStatusEnum(int rewardStatusEnum) {
        this.rewardStatusEnum = rewardStatusEnum;
    }

    public void setRewardTypeEnum(int rewardTypeEnum) {
        this.rewardTypeEnum = rewardTypeEnum;
    }

    public void setSimpleCourseProgress(SimpleCourseProgress simpleCourseProgress) {
        this.simpleCourseProgress = simpleCourseProgress;
    }

    public UnitProgress setTodayCourseId(long todayCourseId) {
        this.todayCourseId = todayCourseId;
        return this;
    }

    public UnitProgress setTodayLessonCompleted(boolean todayLessonCompleted) {
        this.todayLessonCompleted = todayLessonCompleted;
        return this;
    }

    public UnitProgress setTodayLessonId(long todayLessonId) {
        this.todayLessonId = todayLessonId;
        return this;
    }
}
