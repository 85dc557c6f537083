/*
 * Carries one item's progress and reward state as a Serializable bean: total and completed part
 * counts, a ratio, a completion flag, reward codes, a lock flag, an id and a creation time. Apart
 * from isUnLock, every accessor reads or writes its field unchanged, so callers must set the
 * counts, ratio and complete flag together to keep them consistent.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class Progress implements Serializable {

    /**
     * Codes meant for rewardStatusEnum; the setter accepts any int, so nothing in this class
     * limits the field to these four values.
     */
    public static final int REWARD_NONE = 0;//无奖励
    public static final int REWARD_UNCOMPLETE = 1;//未完成
    public static final int REWARD_UNRECEIVE = 2;//完成未领取
    public static final int REWARD_RECEIVE = 3;//已领取

    private boolean complete;

    private int totalSize;
    private int completeSize;
    /**
     * Stored as given and not computed from completeSize and totalSize, so it can disagree with
     * them.
     */
    private float ratio;
    private int rewardStatusEnum;
    private int rewardTypeEnum;
    private boolean isUnLock;//是否解锁

    private long id;
    private long createTime;

    public int getCompleteSize() {
        return completeSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRewardStatusEnum() {
        return rewardStatusEnum;
    }

    public int getRewardTypeEnum() {
        return rewardTypeEnum;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Reports unlocked when either the lock flag or the complete flag is set, so a completed item
     * still reads as unlocked after setUnLock(false).
     */
    public boolean isUnLock() {
        return isUnLock || isComplete();
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRewardStatusEnum(int rewardStatusEnum) {
        this.rewardStatusEnum = rewardStatusEnum;
    }

    public void setRewardTypeEnum(int rewardTypeEnum) {
        this.rewardTypeEnum = rewardTypeEnum;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }
}
