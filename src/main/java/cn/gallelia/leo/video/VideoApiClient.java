/*
 * Singleton client that sends watch-progress records to the server as a fire-and-forget request.
 */
package cn.gallelia.leo.video;

import cn.gallelia.android.user.utils.net.HttpOnNextListener;
import cn.gallelia.http.subscribers.RxSubscriber;

import app.net.BaseApiService;

import io.reactivex.schedulers.Schedulers;

/**
 * 视频课App上传进度
 */
class VideoApiClient extends BaseApiService<ProgressPushApi> {
    private VideoApiClient() {
    }

    public static VideoApiClient getInstance() {
        // The holder class is initialized on first access, and that creates the single instance.
        return VideoApiClientHolder.INSTANCE;

    }

    public void postWatchRecord(String cardId, int courseId, int lessonId,long everyTime, int cardType, long watchTime) {
        // The request is subscribed on the IO scheduler, and both the result and any error are
        // discarded, so callers get no feedback.
        apiService.pushProgress(everyTime, courseId, lessonId, cardId, cardType, watchTime).subscribeOn(Schedulers.io())
                .subscribe(new RxSubscriber<>(new HttpOnNextListener<String>(){

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    public static class VideoApiClientHolder {
        public static VideoApiClient INSTANCE=new VideoApiClient();
    }
}
