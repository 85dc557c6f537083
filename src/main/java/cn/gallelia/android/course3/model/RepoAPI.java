/*
 * Declares the course client's HTTP endpoints as a Retrofit service interface; Retrofit generates
 * the implementation. Each method returns an RxJava Observable that sends its request when
 * subscribed. The annotations decide how arguments travel: query string, form fields, multipart
 * parts, a serialized body or a path segment. Every response except postStudyTime's is wrapped in
 * BaseResultEntity, whose generic argument is the payload type; postStudyTime yields a plain
 * String. No state is kept here, so the calls may be made in any order.
 */
package cn.gallelia.android.course3.model;

import cn.gallelia.android.course3.model.bean.ArticleComponent;
import cn.gallelia.android.course3.model.bean.BasicConfig;
import cn.gallelia.android.course3.model.bean.C3ShareResult;
import cn.gallelia.android.course3.model.bean.ClockInData;
import cn.gallelia.android.course3.model.bean.ComponentProgress;
import cn.gallelia.android.course3.model.bean.Consult;
import cn.gallelia.android.course3.model.bean.Course2Progress;
import cn.gallelia.android.course3.model.bean.CourseInfo;
import cn.gallelia.android.course3.model.bean.CourseList;
import cn.gallelia.android.course3.model.bean.CourseMenu;
import cn.gallelia.android.course3.model.bean.CourseProgress;
import cn.gallelia.android.course3.model.bean.CourseRate;
import cn.gallelia.android.course3.model.bean.ExceedCourseBean;
import cn.gallelia.android.course3.model.bean.ExceedCourseRecord;
import cn.gallelia.android.course3.model.bean.Lesson3;
import cn.gallelia.android.course3.model.bean.LessonAchievement;
import cn.gallelia.android.course3.model.bean.LessonFeedback;
import cn.gallelia.android.course3.model.bean.MidtermUploadData;
import cn.gallelia.android.course3.model.bean.OfflineProductUnit;
import cn.gallelia.android.course3.model.bean.OpList;
import cn.gallelia.android.course3.model.bean.RecordScore;
import cn.gallelia.android.course3.model.bean.RewardReceive;
import cn.gallelia.android.course3.model.bean.SimpleCourseProgress;
import cn.gallelia.android.course3.model.bean.TeacherComment;
import cn.gallelia.android.course3.model.bean.UnitProgress;
import cn.gallelia.android.course3.model.bean.UploadResult;
import cn.gallelia.android.course3.model.bean.VideoCollectionList;
import cn.gallelia.android.course3.model.bean.VideoCollectionType;
import cn.gallelia.framework.model.Course3Detail;
import cn.gallelia.framework.model.Course3Song;
import cn.gallelia.framework.model.DataList;
import cn.gallelia.http.Api.BaseResultEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RepoAPI {

    //api/app/basic_config
    @GET("/api/app/basic_config")
    Observable<BaseResultEntity<BasicConfig>> getBasicConfig();


    //course
    @GET("v3/course/details")
    Observable<BaseResultEntity<Course3Detail>> courseDetailWithLessons(@Query("courseId") long courseId, @Query("unlockAll") boolean unlockAll);

    /**
     * @param courseId  课程id
     * @param currentId 当前课程单元id
     * @return 课程单元信息
     */
    @GET("v3/course/details_with_current_unit")
    Observable<BaseResultEntity<Course3Detail>> course3Detail(@Query("courseId") long courseId, @Query("unitId") long currentId, @Query("unlockAll") boolean all);

    /**
     * @param courseId 课程id
     * @return 唱歌信息
     */
    @GET("v3/audio/course/recommend")
    Observable<BaseResultEntity<Course3Song>> courseSongList(@Query("courseId") long courseId);

    /**
     * Same path and courseId as the one-argument overload, with currentLessonId added to the query
     * string; the one-argument form sends no currentLessonId at all.
     */
    @GET("v3/audio/course/recommend")
    Observable<BaseResultEntity<Course3Song>> courseSongList(@Query("courseId") long courseId, @Query("currentLessonId") long currentLessonId);

    /**
     * 百宝箱老新用户分流
     */
    @GET("page/primer_clockin")
    Observable<BaseResultEntity<ClockInData>> getClockInData();

    /**
     * 课程及课程内成就按章节（课时）选择状态（已完成 进行中 未开始）
     *
     * @param courseId
     * @return
     */
    @GET("user_progress/get_progresses")
    Observable<BaseResultEntity<List<Course2Progress>>> getCourse2Progress(@Query("course_id") long courseId);

    //获取课程单元信息
    @GET("course/list_catalogue")
    Observable<BaseResultEntity<CourseMenu>> cataLogue(@Query("course_id") long id);

    //获取推荐课程
    @GET("new_user_course/list")
    Observable<BaseResultEntity<CourseList>> getCourseList();

    //获取推荐课程
    @GET("new_user_course/recommend")
    Observable<BaseResultEntity<CourseInfo>> recommendCourse();

    /**
     * pageName fills the {pageName} segment and is percent-encoded by default, so a value
     * containing a slash stays one segment; getClockInData uses the same page/ prefix with a fixed
     * name. The methods below mix encodings: getScore and getMidtermRecordScore send each
     * MultipartBody.Part in the list as its own part of one multipart body,
     * uploadMidtermAndGetScore serializes its body object, and uploadProgress packs all its ids
     * into the single form field ids.
     */
    @GET("page/{pageName}")
    Observable<BaseResultEntity<OpList>> getRecommendCourse(@Path("pageName") String pageName);

    //推广链接
    @GET("m/activity/agegroup/channel_class")
    Observable<BaseResultEntity<Consult>> channelClass(@Query("channel_id") String id, @Query("m0_id") String m0_id, @Query("check_stat") String status, @Query("poster_id") String posterId);

    //获取课件详情
    @GET("v3/courseware/getCoursewareDetailById")
    Observable<BaseResultEntity<ArticleComponent>> getCoursewareDetailById(@Query("id") long id);

    /**
     * @param id lessonId
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.Lesson3>
     */
    @GET("v3/lesson/details")
    Observable<BaseResultEntity<Lesson3>> lessonDetails(@Query("lessonId") long id);

    /**
     * @param requestBodyList 上传文件
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.RecordScore>
     * 打分
     */
    @Multipart
    @POST("v3/follow_up/eval")
    Observable<BaseResultEntity<RecordScore>> getScore(@Part List<MultipartBody.Part> requestBodyList);

    /**
     * @param requestBodyList 上传文件
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.RecordScore>
     * 期中测 打分
     */
    @Multipart
    @POST("v3/follow_up/eval_voice")
    Observable<BaseResultEntity<RecordScore>> getMidtermRecordScore(@Part List<MultipartBody.Part> requestBodyList);

    /**
     * @param body 各种参数上传
     * @return cn.gallelia.http.Api.BaseResultEntity<java.lang.String>
     * 期中测上传图片分数狗狗图等参数
     */
    @POST("v3/exam/record")
    Observable<BaseResultEntity<String>> uploadMidtermAndGetScore(@Body MidtermUploadData body);

    /**
     * @param ids 需要上传到后台的lesson id
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.UploadResult>
     * 将本地的进度上传到服务器端
     */
    @FormUrlEncoded
    @POST("v3/progress/make")
    Observable<BaseResultEntity<UploadResult>> uploadProgress(@Field("ids") String ids);

    /**
     * @param id lessonId
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.CourseProgress>
     * 根据lessonId 来拿到某课程当前的进度
     */
    @GET("v3/progress/get_course")
    Observable<BaseResultEntity<CourseProgress>> getCourseProgress(@Query("id") long id);

    /**
     * 只拿课程的进度
     *
     * @param id lessonId
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.SimpleCourseProgress>
     */
    @GET("v3/progress/only_get_course")
    Observable<BaseResultEntity<SimpleCourseProgress>> getOnlyCourseProgress(@Query("id") long id);

    /**
     * Like getCourseProgress, getOnlyCourseProgress and getComponentProgress, this sends a single
     * long under the query name id; the four differ only in path and in the payload class the
     * response is parsed into.
     */
    @GET("v3/progress/get_unit")
    Observable<BaseResultEntity<UnitProgress>> getUnitProgress(@Query("id") long id);

    /**
     * Last of the v3/progress/get_ group; the payload inside BaseResultEntity is parsed as
     * ComponentProgress.
     */
    @GET("v3/progress/get_lesson")
    Observable<BaseResultEntity<ComponentProgress>> getComponentProgress(@Query("id") long id);


    /**
     * 主长成就的详情
     *
     * @param lessonId lessonId
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.LessonAchievement>
     */
    @GET("v3/lesson/complete/info")
    Observable<BaseResultEntity<LessonAchievement>> getLessonAchievement(@Query("lessonId") String lessonId);

    //推广海报分享
    @FormUrlEncoded
    @POST("v3/check_in/poster_shared")
    Observable<BaseResultEntity<C3ShareResult>> posterShared(@Field("courseId") String courseId,
                                                      @Field("lessonId") String lessonId,
                                                      @Field("posterId") String posterId,
                                                      @Field("list") String list,
                                                      @Field("recruitActivityId") String recruitActivityId,
                                                      @Field("sus") int sus,
                                                      @Field("channel") int channel);

    /**
     * 上传学习时长
     *
     * @param lessonId
     * @param time
     * @return String
     */
    @FormUrlEncoded
    @POST("v3/lesson/user_study_time")
    Observable<String> postStudyTime(@Field("lesson_id") String lessonId, @Field("seconds") int time);

    /**
     * 上传单课领取奖励
     *
     * @param id id
     * @param rt rt
     * @return cn.gallelia.http.Api.BaseResultEntity<cn.gallelia.android.course3.model.bean.RewardReceive>
     */
    @FormUrlEncoded
    @POST("v3/progress/receive")
    Observable<BaseResultEntity<RewardReceive>> receive(@Field("id") long id, @Field("rewardType") int rt);

    @FormUrlEncoded
    @POST("training/qing/stage/set_new")
    Observable<BaseResultEntity<String>> setNew(@Field("stage") int stage, @Field("courseVersion") int courseVersion, @Field("requireBind") boolean requireBind);

    //获取课程难度评分
    @GET("v3/progress/get_course_rate")
    Observable<BaseResultEntity<Map<Long, CourseRate>>> getCourseRate();

    //领取课程完成奖励
    @FormUrlEncoded
    @POST("v3/userTask/receiveReward")
    Observable<BaseResultEntity<String>> receiveReward(@Field("taskId") String taskId);

    // 评论列表获取
    @GET("gallelia-class/comment/queryCommentSimple")
    Observable<BaseResultEntity<DataList<TeacherComment>>> queryAllComment(@Query("pageSize") String pageSize, @Query("page") String currentPage);

    // 精简信息版
    @GET("gallelia-class/comment/queryCommentSimple")
    Observable<BaseResultEntity<DataList<TeacherComment>>> querySpecificComment(@Query("commentRead") boolean commentRead, @Query("pageSize") String pageSize, @Query("page") String currentPage);

    /**
     * Same path as the no-argument overload below, with lesson_id added; a null lessionId drops
     * the parameter, making the request identical to that overload.
     */
    @GET("gallelia-class/comment/comment_read")
    Observable<BaseResultEntity<String>> commentRead(@Query("lesson_id") String lessionId);

    /**
     * Sends the request with no query string at all; the payload is read as a String.
     */
    @GET("gallelia-class/comment/comment_read")
    Observable<BaseResultEntity<String>> commentRead();

    @POST("training/qing/sign_up/v3")
    Observable<BaseResultEntity<String>> trainCampSignUp();

    //超标课后巩固 概览
    @GET("v3/userTask/list")
    Observable<BaseResultEntity<DataList<ExceedCourseBean>>> userTask(@Query("pageIndex") int pageIndex);

    //超标课后巩固 知识点记录
    @GET("v3/userTask/record")
    Observable<BaseResultEntity<DataList<ExceedCourseRecord>>> record(@Query("taskId") String taskId, @Query("pageIndex") String pageIndex);

    /**
     * Returns a List of LessonFeedback for one lessonId; feedBackAnswer below sends answers back
     * as a raw body.
     */
    @GET("v3/course/course_feed_back")
    Observable<BaseResultEntity<List<LessonFeedback>>> getCourseFeedBack(@Query("lessonId") long lessonId);

    /**
     * The caller builds the RequestBody, so its media type and bytes are whatever the caller chose
     * and no converter runs on it, unlike uploadMidtermAndGetScore, whose MidtermUploadData is
     * serialized by Retrofit's configured converter.
     */
    @POST("v3/course/feed_back_answer")
    Observable<BaseResultEntity<String>> feedBackAnswer(@Body RequestBody reqBody);

    /**
     * Returns a plain List of VideoCollectionType for one courseId, while getVideoCollection below
     * takes a category as an int.
     */
    @GET("v3/course/collection/video/categories")
    Observable<BaseResultEntity<List<VideoCollectionType>>> getVideoCollectionType(@Query("courseId") long courseId);

    /**
     * Both values go out as decimal text, e.g. courseId=12&videoCategory=3. The form POSTs after
     * this, interactPushRecord and addGameQuestionRecord, take every field as a String, so the
     * caller must format numeric or boolean values itself, and a null String leaves that field
     * out.
     */
    @GET("v3/course/collection/video")
    Observable<BaseResultEntity<VideoCollectionList>> getVideoCollection(@Query("courseId") long courseId, @Query("videoCategory") int videoCategory);

    /**
     * 获取线下商品列表
     */
    @GET("v3/course/collection/product_offline")
    Observable<BaseResultEntity<DataList<OfflineProductUnit>>> getOfflineProducts(@Query("courseId") long courseId);

    /**
     * 上传推送数据
     *
     * @return String
     */
    @FormUrlEncoded
    @POST("v3/course/interact/push/record")
    Observable<BaseResultEntity<String>> interactPushRecord(@Field("userId") String userId,
                                                     @Field("lessonId") String lessonId,
                                                     @Field("componentId") String componentId,
                                                     @Field("interactionFrameType") String interactionFrameType,
                                                     @Field("photoUrl") String photoUrl,
                                                     @Field("videoUrl") String videoUrl);

    /**
     * 上传游戏题目数据
     *
     * @return BaseResultEntity
     */
    @FormUrlEncoded
    @POST("v3/report/addGameQuestionRecord")
    Observable<BaseResultEntity<String>> addGameQuestionRecord(@Field("gameQuestionId") String gameQuestionId,
                                                        @Field("isTrue") String isTrue,
                                                        @Field("lessonComponentId") String lessonComponentId,
                                                        @Field("userId") String userId,
                                                        @Field("userOptions") String userOptions);
}
