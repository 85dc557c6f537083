package cn.gallelia.android.course3.model.bean;

import androidx.annotation.DrawableRes;

import cn.gallelia.android.course3.R;
import cn.gallelia.framework.model.Course3Detail;

public class UnitRewardBean extends CourseRewardBean {

    private UnitProgress mUnitProgress;


    public UnitRewardBean(Course3Detail course3Detail, UnitProgress unitProgress) {
        super(course3Detail, unitProgress);
        mUnitProgress = unitProgress;
    }

    @Override
    public @DrawableRes
    int getDiplomaResource() {
        if (mUnitProgress == null) {
            return R.drawable.c3_ic_certificate_receivable;
        }
        if (mUnitProgress.getRewardStatusEnum() == 1) {
            return R.drawable.c3_ic_certificate_receivable;
        } else {
            return R.drawable.c3_ic_certificate_received;
        }
    }

    @Override
    protected long getId() {
        return mUnitProgress != null ? mUnitProgress.getId() : 0;
    }

    @Override
    public boolean isCourseComplete() {
        return mUnitProgress != null && mUnitProgress.isComplete();
    }

    @Override
    public boolean isDiplomaReceivable() {
        return isCourseComplete();
    }
}
