/*
 * Moves one game resource through download and, for ZIP resources, extraction, running the polling
 * loop on whatever thread runs this Runnable. Each state change is written to the database through
 * the DAO. Completion and errors reach the callback on the UI thread. run() creates the
 * DownloadTask once; when onDownLoadComplete marks a ZIP resource DOWNED, the loop creates the
 * UnZipTask once. The completion callbacks and cancel() set the shared stopped flag that ends the
 * loop. The context must be an Activity, because every callback casts it.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

import android.app.Activity;
import android.content.Context;

import cn.gallelia.android.course3.db.BWDbManager;
import cn.gallelia.android.course3.db.GameResourceBeanDao;
import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;

class GameResourceLoader extends GameResourceOnNextListener implements Runnable {
    private GameResourceProcessCallback callback;
    private GameLocalResourceBean resourceInfo;

    /**
     * Volatile so that the loop in run() sees the writes made from other threads by cancel() and
     * by the task callbacks.
     */
    private volatile boolean stopped = false;

    private Context context;
    private UnZipTask unZipTask;
    private DownloadTask downloadTask;

    /**
     * The DAO is fetched once, from the manager singleton, when the loader is built; every state
     * change below is persisted through it.
     */
    private GameResourceBeanDao resourceDao = BWDbManager.getInstance().getGameResourceBeanDao();

    GameResourceLoader(Context context, GameLocalResourceBean resourceInfo, GameResourceProcessCallback callback) {
        this.context = context;
        this.resourceInfo = resourceInfo;
        this.callback = callback;
    }

    public GameLocalResourceBean getResourceInfo() {
        return resourceInfo;
    }

    public void cancel() {
        // The flag is set first so run() leaves its loop. The null checks skip any task the loop
        // has not created yet.
        stopped = true;
        if (downloadTask != null) downloadTask.stop();
        if (unZipTask != null) unZipTask.stop();
    }

    @Override
    public void onDownLoadComplete() {
        // For FILE, the download is the last step, so the state goes straight to FINISH and
        // completion is reported. For ZIP, only DOWNED is stored; run() polls for it to start
        // extraction.
        if (resourceInfo.getType() == GameResourceType.FILE) {
            resourceInfo.setState(UpdateState.FINISH);
            resourceDao.update(resourceInfo);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(GameResourceLoader.this);
                }
            });

            // Ends run()'s loop once the completion callback has been posted.
            stopped = true;
        } else if (resourceInfo.getType() == GameResourceType.ZIP) {
            resourceInfo.setState(UpdateState.DOWNED);
            resourceDao.update(resourceInfo);
        }

    }

    /**
     * Only posts the error to the UI thread. The stored state and the stopped flag are left
     * unchanged.
     */
    @Override
    public void onDownLoadError(final Throwable throwable) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(throwable, GameResourceLoader.this);
            }
        });
    }

    @Override
    public void onStartDownLoad() {
        resourceInfo.setState(UpdateState.DOWNING);
        resourceDao.update(resourceInfo);
    }

    @Override
    public void onStartUnZip() {
        resourceInfo.setState(UpdateState.UNZIP);
        resourceDao.update(resourceInfo);
    }

    @Override
    public void onUnZipComplete() {
        resourceInfo.setState(UpdateState.FINISH);
        resourceDao.update(resourceInfo);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(GameResourceLoader.this);
            }
        });

        stopped = true;
    }

    @Override
    public void onUnZipError(final Throwable throwable) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(throwable, GameResourceLoader.this);
            }
        });
    }

    @Override
    public void onNext(Object o) {

    }

    @Override
    public void run() {
        // Start the download once, then the unzip once the download has finished
        while (!stopped) {
            // The null check means a loader starts at most one download.
            if (downloadTask == null) {
                downloadTask = new DownloadTask()
                        .setSubscriberOnNextListener(this)
                        .setInfo(resourceInfo);
                downloadTask.start();
            }

            // Needs both the DOWNED state and no earlier unzip task. The loop keeps polling, so
            // without the second check a new extraction would start on every pass.
            if (resourceInfo.getState() == UpdateState.DOWNED && unZipTask == null) {
                unZipTask = new UnZipTask()
                        .setSubscriberOnNextListener(this)
                        .setInfo(resourceInfo);
                unZipTask.start();
            }
        }
    }
}
