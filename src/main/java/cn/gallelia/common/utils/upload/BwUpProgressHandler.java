/*
 * Throttles upload progress reports and posts them to the UI thread. Each report turns the
 * uploader's 0–1 fraction into a 0–100 percentage and works out a speed from how much was added
 * since the last accepted report.
 */
package cn.gallelia.common.utils.upload;

import cn.gallelia.common.utils.ThreadUtils;

import com.qiniu.android.storage.UpProgressHandler;

import org.jetbrains.annotations.NotNull;

public class BwUpProgressHandler implements UpProgressHandler {
    /**
     * Minimum gap in milliseconds between two delivered progress reports.
     */
    private static final int INTERVAL_TIME = 35;
    private String mTaskTag;
    private UploadProgressCallBack mUploadProgressCallBack;
    private long mLastDate;
    private long mFileSize;
    private long mUploadSize;

    public BwUpProgressHandler(@NotNull String taskTag, long fileSize, UploadProgressCallBack callBack) {
        this.mTaskTag = taskTag;
        this.mFileSize = fileSize;
        // The clock starts at construction, so the first report is also dropped unless it comes
        // more than 35 ms after the handler was created.
        this.mLastDate = System.currentTimeMillis();
        this.mUploadProgressCallBack = callBack;
    }

    public String getFileMd5() {
        return mTaskTag;
    }

    @Override
    public void progress(String key, double percent) {
        if (mUploadProgressCallBack == null) {
            return;
        }
        long nowDate = System.currentTimeMillis();
        long timeDif = nowDate - mLastDate;
        // Reports that arrive within 35 ms of the last delivered one are dropped. mLastDate
        // moves forward as soon as a report is accepted, before it is posted.
        if (timeDif > INTERVAL_TIME) {
            // Speed is in fileSize units per second. For example, with fileSize 2000, percent 0.5,
            // mUploadSize 800 and timeDif 100 ms, it is (1000 - 800) / 0.1 = 2000.
            final double speed = ((mFileSize * percent) - mUploadSize) / (timeDif / 1000.0);
            mLastDate = nowDate;
            mUploadSize = (long) (mFileSize * percent);
            ThreadUtils.runOnUiThread(() -> {

                mUploadProgressCallBack.uploadProgress(
                        mTaskTag,
                        percent * 100,
                        speed);
            });
        }
    }


}
