/*
 * Receives a request's events: start, each result, then error, completion or cancellation.
 */
package cn.gallelia.http.listener;

/**
 * 请求回调，由 RxSubscriber 转发
 */
public interface HttpListener<T> {
    void onStart();

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();

    /**
     * 请求在结束前被取消（dispose）
     */
    void onCancel();
}
