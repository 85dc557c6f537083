/*
 * Passes the events of one resource's unzip stage to a GameResourceOnNextListener: start,
 * completion and errors go to its unzip hooks. The listener is held through a SoftReference and is
 * skipped once cleared.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.SoftReference;

public class GameResourceProgressUnZipObserver<T> extends DisposableObserver<T> {
    private SoftReference<GameResourceOnNextListener> mSubscriberOnNextListener;
    private GameLocalResourceBean downInfo;

    public GameResourceProgressUnZipObserver(GameLocalResourceBean downInfo, GameResourceOnNextListener mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = new SoftReference<>(mSubscriberOnNextListener);
        this.downInfo = downInfo;
    }

    @Override
    protected void onStart() {
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().onStartUnZip();
        }
    }

    /**
     * 完成
     */
    @Override
    public void onComplete() {
        if (mSubscriberOnNextListener.get() != null) {
            mSubscriberOnNextListener.get().onUnZipComplete();
        }
    }

    /**
     * 对错误进行统一的处理
     */
    @Override
    public void onError(Throwable e) {
        if (mSubscriberOnNextListener.get() != null) {
            // The message has the resource URL and an unzip-failed marker appended after a blank
            // line.
            mSubscriberOnNextListener.get().onUnZipError(new Exception(e.getMessage() + "\n\n" + downInfo.getUrl() + "解压失败"));
        }
    }

    /**
     * 每收到一次数据，向监听者报告解压进度
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListener.get() != null) {
            // The emitted item's value is ignored; each item only triggers a progress report read
            // from the compressed read and count lengths on the bean at that moment.
            mSubscriberOnNextListener.get().updateUnZipProgress(downInfo.getCompressReadLength(), downInfo.getCompressCountLength());
        }
    }
}
