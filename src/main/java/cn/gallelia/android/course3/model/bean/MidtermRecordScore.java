/*
 * Records one scored item under a string key, with its score, the time it was added and whether a
 * result has arrived.
 */
package cn.gallelia.android.course3.model.bean;

import java.io.Serializable;

public class MidtermRecordScore implements Serializable {
    private String key;// ID
    /**
     * Starts at -1 so an unscored record differs from a real score of 0.
     */
    private float score = -1; // 得分
    private long timestamp; // 加入的时间
    private boolean hasResult; // 标记 是否从接口请求到结果

    public String getKey() {
        return key;
    }

    public float getScore() {
        return score;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
