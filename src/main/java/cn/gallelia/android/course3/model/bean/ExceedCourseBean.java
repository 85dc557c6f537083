/*
 * Data holder for one task entry, shown as item type 2 in a multi-type list. It holds a task id,
 * course id, name and text fields, start and end times, a status, reward info and type, a target
 * value with the completed value toward it, and complete and receive flags. It has no logic: every
 * field is written by a setter and read back unchanged. It implements Serializable so it can be
 * passed whole between components.
 */
package cn.gallelia.android.course3.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * description：寒暑假课程任务页child
 */

public class ExceedCourseBean implements MultiItemEntity, Serializable {

    private long taskId;
    /**
     * completedValue and targetValue are independent ints. Nothing here checks that completedValue
     * is at most targetValue, and complete is not derived from them.
     */
    private int completedValue;
    private String containCourse;
    private long courseId;
    private String description;
    /**
     * startTime and endTime are raw longs, and this class does not fix their unit or check their
     * order.
     */
    private long endTime;
    private String name;
    private String rewardInfo;
    private int rewardType;
    private long startTime;
    private int status;
    private String summary;
    private int targetValue;
    private String taskResult;
    /**
     * complete and receive are separate flags, so a task can be complete but not yet received, and
     * each must be set on its own.
     */
    private boolean complete;
    private boolean receive;

    @Override
    public int getItemType() {
        // Type 2 sets these rows apart from the types 0 and 1 used by CourseTrainCamps and
        // CourseTitle, so an adapter that mixes them can choose a layout for each row.
        return 2;
    }

    public int getCompletedValue() {
        return completedValue;
    }

    public String getContainCourse() {
        return containCourse;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }

    public int getRewardType() {
        return rewardType;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskResult() {
        return taskResult;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCompletedValue(int completedValue) {
        this.completedValue = completedValue;
    }

    public void setContainCourse(String containCourse) {
        this.containCourse = containCourse;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskResult(String taskResult) {
        this.taskResult = taskResult;
    }
}
