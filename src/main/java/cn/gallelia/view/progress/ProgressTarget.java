/*
 * Contract between ProgressHandler and a view whose progress it animates, 0 to 1.
 */
package cn.gallelia.view.progress;

import androidx.annotation.FloatRange;

public interface ProgressTarget {

    void setTargetProgress(@FloatRange(from = 0.0, to = 1.0) float percent);

    float getTargetPercent();
}
