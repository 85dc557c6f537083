package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class RewardReceive implements Serializable {
    /**"抽到的实物奖励"*/
    private String rewardMessage;

    private int point;

    private int totalPoint;

    public int getPoint() {
        return point;
    }

    public String getRewardMessage() {
        return rewardMessage;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRewardMessage(String rewardMessage) {
        this.rewardMessage = rewardMessage;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}
