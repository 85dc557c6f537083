/*
 * Given to retryWhen: each error from the stream is checked, and connection failures and timeouts
 * are answered with a timer of delay milliseconds, whose emission makes retryWhen subscribe again.
 * Once count retries are used, or for any other error, the error is passed on and ends the stream.
 */
package cn.gallelia.http.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * retryWhen 用：网络连接失败或超时时，间隔 delay 毫秒重试，最多 count 次；其他错误直接抛出
 */
public class RetryWhenNetworkException implements Function<Observable<Throwable>, ObservableSource<?>> {
    private int count = 3;
    private long delay = 3000;

    public RetryWhenNetworkException() {
    }

    public RetryWhenNetworkException(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // A one-element array lets the lambda update the counter; there is one counter per apply
        // call.
        final int[] retried = {0};
        return errors.flatMap(throwable -> {
            boolean network = throwable instanceof ConnectException
                    || throwable instanceof SocketTimeoutException
                    || throwable instanceof TimeoutException;
            // Post-increment with count 3: network failures with retried at 0, 1 and 2 are
            // retried, and the fourth is passed on. Non-network errors short-circuit before the
            // counter and leave it unchanged.
            if (network && retried[0]++ < count) {
                return Observable.timer(delay, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
