/*
 * Holds one upload's cancel flag, which the uploader polls through isCancelled() while
 * setCancel(true) can be called from another thread; the tag given at construction is stored with
 * it.
 */
package cn.gallelia.common.utils.upload;

import com.qiniu.android.storage.UpCancellationSignal;

import org.jetbrains.annotations.NotNull;

public class BwUpCancellationSignal implements UpCancellationSignal {
    /**
     * Volatile so that a flag set on a caller's thread is seen by the thread that polls
     * isCancelled().
     */
    private volatile boolean mIsCancel;
    private String fileMd5;

    public BwUpCancellationSignal(@NotNull String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileMd5() {
        return fileMd5;
    }


    public boolean isCancel() {
        return mIsCancel;
    }

    @Override
    public boolean isCancelled() {
        return mIsCancel;
    }

    public void setCancel(boolean cancel) {
        mIsCancel = cancel;
    }

    public BwUpCancellationSignal setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
        return this;
    }
}
