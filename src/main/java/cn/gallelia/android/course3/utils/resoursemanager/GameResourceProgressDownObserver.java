/*
 * Passes the events of one resource download to a GameResourceOnNextListener. It is both an RxJava
 * observer and a byte-progress listener. Start, items and progress go straight to the listener. On
 * completion, DownLoadFileInterceptor.verifyCode checks the downloaded file first, and the
 * listener hears of completion only if that check succeeds; otherwise it gets an error. The
 * listener is held through a SoftReference, so every call checks for null, and events are dropped
 * once the reference has been cleared.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.http.listener.download.DownloadProgressListener;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.SoftReference;

/**
 * 下载过程的观察者，将下载事件和进度转发给监听者
 */

public class GameResourceProgressDownObserver<T> extends DisposableObserver<T> implements DownloadProgressListener {
    private SoftReference<GameResourceOnNextListener> mSubscriberOnNextListener;
    private GameLocalResourceBean downInfo;

    public GameResourceProgressDownObserver(GameLocalResourceBean downInfo, GameResourceOnNextListener mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = new SoftReference<>(mSubscriberOnNextListener);
        this.downInfo = downInfo;
    }


    @Override
    public void onStart() {
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().onStartDownLoad();
        }

    }

    /**
     * 完成
     */
    @Override
    public void onComplete() {

        DownLoadFileInterceptor.getInstance().verifyCode(downInfo, new DisposableObserver<GameLocalResourceBean>() {
            @Override
            public void onNext(GameLocalResourceBean gameLocalResourceBean) {
                if (mSubscriberOnNextListener.get() != null) {
                    mSubscriberOnNextListener.get().onDownLoadComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed check goes through this observer's own onError, so the listener gets it
                // as onDownLoadError like any other download failure.
                GameResourceProgressDownObserver.this.onError(new Exception(e.getMessage() + "\n\n" + downInfo.getUrl() + "下载失败"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 对错误进行统一的处理
     */
    @Override
    public void onError(Throwable e) {
        if (mSubscriberOnNextListener.get() != null) {
            // The listener gets a new exception whose message is the original one, a blank line,
            // the resource URL and a download-failed marker.
            mSubscriberOnNextListener.get().onDownLoadError(new Exception(e.getMessage() + "\n\n" + downInfo.getUrl() + "下载失败"));
        }
    }

    /**
     * 将onNext方法中的返回结果交给监听者处理
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().onNext(t);
        }
    }


    @Override
    public void update(long read, long count, boolean done) {
        // The counts are stored on the bean before the listener is notified, and the listener
        // receives the count read back from the bean.
        downInfo.setCountLength(count);
        downInfo.setReadLength(read);
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().updateDownLoadProgress(read, downInfo.getCountLength());
        }
    }
}
