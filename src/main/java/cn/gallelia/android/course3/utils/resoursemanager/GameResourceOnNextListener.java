/*
 * Contract for watching one resource through download and unzip: subclasses must handle the data
 * and the start and complete events, while the error and progress hooks do nothing unless
 * overridden.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

/**
 * 获取数据的接口
 */
public abstract class GameResourceOnNextListener<T> {
    /**
     * success
     *
     * @param t 读取到的数据
     */
    public abstract void onNext(T t);

    public void onDownLoadError(Throwable e) {

    }

    public void onUnZipError(Throwable e) {

    }

    public void updateDownLoadProgress(long readLength, long countLength) {

    }

    public void updateUnZipProgress(long readLength, long countLength) {

    }

    public abstract void onStartDownLoad();

    public abstract void onStartUnZip();

    public abstract void onDownLoadComplete();

    public abstract void onUnZipComplete();

}
