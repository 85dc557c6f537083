/*
 * Combines a course's detail with its simplified progress to answer the UI's questions about
 * rewards and certificates. Most answers come from comparing the progress's integer reward status
 * with 0, 1, 2 or 3. Separately, it keeps a list of completed course ids in shared preferences
 * under the key "course_completed_record". isFirstCourseCompleted reads that list and
 * saveCompleteCourse appends to it.
 */
package cn.gallelia.android.course3.model.bean;

import androidx.annotation.DrawableRes;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.model.Course3Detail;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;

import java.util.List;

/**
 * description： 课程奖励bean
 */

public class CourseRewardBean {

    private SimpleCourseProgress progress;
    private Course3Detail course3Detail;

    public CourseRewardBean(Course3Detail course3Detail, UnitProgress unitProgress) {
        // unitProgress must be non-null, because its SimpleCourseProgress is taken right away and
        // stored in place of the unit object.
        this.progress = unitProgress.getSimpleCourseProgress();
        this.course3Detail = course3Detail;
    }

    protected long getId() {
        // With no detail the id is 0, so the preference record then checks and stores the string
        // "0".
        return course3Detail != null ? course3Detail.getId() : 0;
    }

    public SimpleCourseProgress getProgress() {
        return progress;
    }

    /**
     * 是否已经学习完课程
     */
    public boolean isCourseComplete() {
        // Status 2 or 3 counts as complete. A null progress gives false.
        return progress != null && (progress.getRewardStatusEnum() == 2 || progress.getRewardStatusEnum() == 3) ? true : false;
    }

    /**
     * 是否有礼物
     */
    public boolean hasReward() {
        // Only status 0 means no reward. Any other value, including an unexpected one, counts as
        // having a reward.
        return progress != null && progress.getRewardStatusEnum() != 0 ? true : false;
    }

    /**
     * 礼物是否高亮
     */
    public boolean isGiftHighLight() {
        // Highlighted for every status except 1, which also covers 0.
        return progress != null && progress.getRewardStatusEnum() != 1 ? true : false;
    }

    /**
     * 礼物是否可领取
     */
    public boolean isGiftReceivable() {
        return progress != null && progress.getRewardStatusEnum() == 2 ? true : false;
    }

    /**
     * 课程是否有证书
     */
    public boolean hasDiploma() {
        // Unlike getId, this reads course3Detail without a null check, so the detail must be
        // present.
        return course3Detail.isDiploma() ? true : false;
    }

    /**
     * 证书是否可领取
     */
    public boolean isDiplomaReceivable() {
        return progress == null ? false : progress.isComplete();
    }

    /**
     * 礼物图片资源
     */
    @DrawableRes
    public int getGiftResource() {
        // progress must be non-null here. Statuses 1 and 2 share the receivable drawable. Any
        // other status falls through to -1, which is not a drawable id.
        switch (progress.getRewardStatusEnum()) {
            case 1:
                return R.drawable.c3_ic_gift_receivable;
            case 2:
                return R.drawable.c3_ic_gift_receivable;
            case 3:
                return R.drawable.c3_ic_gift_received;

        }
        return -1;
    }

    /**
     * 证书图片资源
     */
    @DrawableRes
    public int getDiplomaResource() {
        // The received icon appears only for status 3. A null progress or any other status gives
        // the receivable icon.
        return progress == null ? R.drawable.c3_ic_certificate_receivable : progress.getRewardStatusEnum() == 3 ? R.drawable.c3_ic_certificate_received : R.drawable.c3_ic_certificate_receivable;
    }

    /**
     * 是否尚无完成课程记录
     */
    public boolean isFirstCourseCompleted() {
        // Returns true when this course's id string is absent from the stored list. For example,
        // id 42 with a stored list of ["7"] gives true.
        return !SPUtils.getStrListValue(FrameworkApplication.Companion.getAppContext(), "course_completed_record").contains(String.valueOf(getId()));
    }

    /**
     * 保存完成课程记录
     */
    public void saveCompleteCourse() {

        List<String> strListValue = SPUtils.getStrListValue(FrameworkApplication.Companion.getAppContext(), "course_completed_record");

        // Adding only when the id is absent keeps the stored list free of duplicates across
        // repeated calls.
        if (!strListValue.contains(String.valueOf(getId()))) {

            strListValue.add(String.valueOf(getId()));

            SPUtils.putStrListValue(FrameworkApplication.Companion.getAppContext(), "course_completed_record", strListValue);
        }
    }
}
