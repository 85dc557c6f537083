/*
 * Receives a course-list HTTP response, with any progress display left to its ProgressHttpListener
 * base. It reports to a UserRepository.Callback whether that list contains the given course id. A
 * null response or null data is reported as false, not as an error.
 */
package cn.gallelia.android.user;

import android.content.Context;

import cn.gallelia.android.course3.model.bean.CourseListModel;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.http.Api.BaseResultEntity;

class CourseCheckSubscriber extends ProgressHttpListener<BaseResultEntity<CourseListModel>> {
    final UserRepository.Callback callback;
    final int courseId;

    /**
     * userInfo is accepted but not stored or used.
     */
    CourseCheckSubscriber(AppUserInfo userInfo, Context context, boolean isShowProgress, int courseId, UserRepository.Callback callback) {
        super(context, isShowProgress);
        this.courseId = courseId;
        this.callback = callback;
    }

    @Override
    public void onNext(BaseResultEntity<CourseListModel> courseListModelBaseResultEntity) {
        if (courseListModelBaseResultEntity == null || courseListModelBaseResultEntity.getData() == null) {
            callback.onSuccess(Boolean.FALSE);
            return;
        }
        boolean hasCourse = courseListModelBaseResultEntity.getData().hasCourse(courseId);
        callback.onSuccess(hasCourse);
    }
}
