/*
 * Shares one fixed-size thread pool across the app through a lazily created singleton; execute
 * hands tasks to that pool.
 */
package cn.gallelia.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyExecutor {
    private static MyExecutor sInstance;
    /**
     * The initializer runs createThreadPool while the field is still null, so the pool is built
     * once.
     */
    private ThreadPoolExecutor threadPoolExecutor = createThreadPool();

    private ThreadPoolExecutor createThreadPool() {
        if (threadPoolExecutor == null) {
            int availableSize = PhoneUtils.getCoreSize();
            // Core and maximum size are equal, so the 3-second keep-alive never trims threads;
            // with the unbounded queue, DiscardPolicy silently drops tasks only after shutdown.
            threadPoolExecutor = new ThreadPoolExecutor(availableSize, availableSize,
                    3, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardPolicy());
        }

        return threadPoolExecutor;
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized MyExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new MyExecutor();
        }
        return sInstance;
    }

    private MyExecutor() {
    }

    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
