/*
 * Lazily created singleton that forwards media-url, key and V3-key requests to the inherited
 * apiService. Each method returns an unexecuted Retrofit Call, so the caller decides whether to
 * run it synchronously or enqueue it.
 */
package cn.gallelia.framework.utils.audio;

import app.net.BaseApiService;

import retrofit2.Call;

public class AudioApiClient extends BaseApiService<AudioApiService> {

    private AudioApiClient() {

    }

    public static AudioApiClient getInstance() {
        return AudioApiClient.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final AudioApiClient INSTANCE = new AudioApiClient();
    }

    Call<String> getUrl(String courseId, String lessonId, String quality, String format, String keyId, String version, int playMode) {
        return apiService.getUrl(courseId, lessonId, quality, format, keyId, version, playMode);
    }

    public Call<String> getKey(String lessonId, String courseId, String version, String keyId) {
        return apiService.getKey(lessonId, courseId, version, keyId);
    }

    public Call<String> getV3Key(String type, String keyId, String lessonId) {
        return apiService.getV3Key(type, keyId, lessonId);
    }

}
