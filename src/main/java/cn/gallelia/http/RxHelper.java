/*
 * Supplies transformers for compose() that run subscription and disposal on the io scheduler and
 * deliver results on the main thread; the second one also ties the stream to an activity's
 * lifecycle.
 */
package cn.gallelia.http;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：io 线程请求，主线程回调
 */
public class RxHelper {

    public static <T> ObservableTransformer<T, T> io_main() {
        // Disposal also runs on io, so cancelling the upstream work is kept off the main thread.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同上，并在 activity 销毁时结束订阅
     */
    public static <T> ObservableTransformer<T, T> io_main(final RxAppCompatActivity activity) {
        // bindToLifecycle comes last, so delivery on the main thread stops once the activity
        // reaches the matching lifecycle event.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<T>bindToLifecycle());
    }
}
