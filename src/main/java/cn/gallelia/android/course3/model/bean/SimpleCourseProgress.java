package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class SimpleCourseProgress implements Serializable {
    /**"创建时间"*/
    private long createTime;

    /**"id"*/
    private long id;

    private boolean complete;
    /**
    "发奖状态"
     */
    private int rewardStatusEnum;
    /**
    "发奖类型"
     */
    private int rewardTypeEnum;

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public int getRewardStatusEnum() {
        return rewardStatusEnum;
    }

    public int getRewardTypeEnum() {
        return rewardTypeEnum;
    }

    public boolean isComplete() {
        return complete;
    }

    public SimpleCourseProgress setComplete(boolean complete) {
        this.complete = complete;
        return this;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRewardStatusEnum(int rewardStatusEnum) {
        this.rewardStatusEnum = rewardStatusEnum;
    }

    public void setRewardTypeEnum(int rewardTypeEnum) {
        this.rewardTypeEnum = rewardTypeEnum;
    }
}
