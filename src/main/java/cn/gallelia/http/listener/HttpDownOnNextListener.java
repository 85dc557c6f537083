package cn.gallelia.http.listener;

/**
 * 下载回调；onNext 在下载完成后收到下载信息
 */
public abstract class HttpDownOnNextListener<T> {

    public abstract void onNext(T t);

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
    }

    /**
     * @param readLength  已下载的字节数
     * @param countLength 总字节数
     */
    public void updateProgress(long readLength, long countLength) {
    }
}
