package cn.gallelia.framework.utils.audio;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Each method returns an unexecuted Call whose body is read as a String. All parameters are
 * Strings except channel, and the order differs: getKey takes lessonId first, and getV3Key takes
 * no courseId. Callers must match positions exactly.
 */
public interface AudioApiService {

    /**
     * 获取CDN地址
     *
     * @param courseId  课程id
     * @param lessonId  课节id
     * @param quality 质量
     * @param format    格式
     * @param keyId  解密的key版本
     * @param version    版本
     * @param playMode  channel参数
     */
    @GET("av/url")
    Call<String> getUrl(@Query("course_id") String courseId,
                        @Query("lesson_id") String lessonId,
                        @Query("quality") String quality,
                        @Query("format") String format,
                        @Query("key_id") String keyId,
                        @Query("version") String version,
                        @Query("channel") int playMode);

    /**
     * 获取解密的key
     *
     * @param lessonId  课节id
     * @param courseId    课程id
     * @param version 版本
     * @param keyId  解密的key版本
     */
    @GET("av/key")
    Call<String> getKey(@Query("lesson_id") String lessonId,
                        @Query("course_id") String courseId,
                        @Query("version") String version,
                        @Query("key_id") String keyId);

    /**
     * 获取AV3的Key
     * @param type    版本号
     * @param keyId  解密的key版本
     * @param lessonId  课节id
     */
    @GET("v3/av_key")
    Call<String> getV3Key(@Query("v") String type,
                        @Query("key_id") String keyId,
                        @Query("lesson_id") String lessonId);
}
