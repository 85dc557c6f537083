/*
 * Retrofit endpoint that posts a form-encoded progress record (play time, course, lesson, target,
 * type and album) to song/progress/push and emits the response body as an RxJava String
 * Observable.
 */
package cn.gallelia.leo.video;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface ProgressPushApi {
    @POST("song/progress/push")
    @FormUrlEncoded
    Observable<String> pushProgress(@Field("time") long playTime,
                             @Field("course_id") int courseId,
                             @Field("lesson_id") int lessonId,
                             @Field("target_id") String targetId,
                             @Field("type") int type,
                             @Field("album_id") long albumId);
}
