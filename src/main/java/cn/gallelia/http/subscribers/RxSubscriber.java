/*
 * Forwards Observer events to an HttpListener and uses the held upstream Disposable as its state.
 * Once it becomes DISPOSED, later events are dropped, so the listener sees at most one of onError,
 * onComplete and onCancel.
 */
package cn.gallelia.http.subscribers;

import cn.gallelia.http.Api.BaseResultEntity;
import cn.gallelia.http.exception.APIException;
import cn.gallelia.http.listener.HttpListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 把请求事件转发给 HttpListener；code 不为 0 的返回结构转成 APIException 走 onError；结束前 dispose 时回调 onCancel
 */
public class RxSubscriber<T> implements Observer<T>, Disposable {
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();
    private final HttpListener<T> listener;

    public RxSubscriber(HttpListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce refuses a second Disposable, so onStart runs only once.
        if (DisposableHelper.setOnce(upstream, d)) {
            listener.onStart();
        }
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResultEntity && ((BaseResultEntity<?>) t).getCode() != 0) {
            // This disposes the upstream object, not the held reference, so isDisposed stays
            // false. The onError below then still reaches the listener, and no onCancel fires.
            upstream.get().dispose();
            onError(new APIException(((BaseResultEntity<?>) t).getCode(), ((BaseResultEntity<?>) t).getMsg()));
        } else if (!isDisposed()) {
            listener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // The marker is set before the callback, so a dispose() from inside the callback fires
            // no onCancel.
            upstream.lazySet(DisposableHelper.DISPOSED);
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            upstream.lazySet(DisposableHelper.DISPOSED);
            listener.onComplete();
        }
    }

    @Override
    public void dispose() {
        // This is true only when this call swapped in DISPOSED.
        if (DisposableHelper.dispose(upstream)) {
            listener.onCancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }
}
