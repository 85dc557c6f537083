/*
 * Holds one sentence's score together with a flag saying whether a result was produced, so callers
 * can tell a real score of 0 from no result.
 */
package cn.gallelia.android.media.dub.model.bean;

public final class DubbingSentenceScore {
    /**
     * 是否有结果
     */
    private boolean hasResult;
    /**
     * 分数
     */
    private float score;

    public float getScore() {
        return score;
    }

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
