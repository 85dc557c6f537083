/*
 * Serves as the base Application: onCreate registers it for activity lifecycle callbacks, stores
 * it and a main-thread Handler in companion statics, prepares storage directories, and initialises
 * ARouter and EyeCareManager. The callbacks count started activities to detect when the whole app
 * goes to the background or comes back, and call the overridable onAppBackground and
 * onAppForeground hooks. For each activity, EyeCareManager gets its game receiver registered on
 * create and unregistered on destroy, and study timing started on resume and ended on pause. The
 * static accessors return null before onCreate, and the context is cleared again in onTerminate.
 */
package cn.gallelia.framework.ui.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.util.Log
import app.logging.Logger
import cn.gallelia.framework.constants.StoragePaths
import cn.gallelia.protect.EyeCareManager
import com.alibaba.android.arouter.launcher.ARouter

open class FrameworkApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onStart and onStop; it reaches 0 only when none is visible.
     */
    private var startedActivityCount = 0
    /**
     * Wall-clock time of the last move to the background, or 0 while in the foreground and before
     * the first move.
     */
    private var backgroundTime: Long = 0

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {//非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Registered first so that every activity created from here on passes through the counting
        // callbacks below.
        registerActivityLifecycleCallbacks(this)
        // Set before any activity can pause, since onActivityPaused passes this value to
        // isMainProcess.
        sAppContext = this
        StoragePaths.initDirs(this)
        // The no-argument Handler binds to the looper of the calling thread, and onCreate runs on
        // the main thread.
        sMainHandler = Handler()
        //初始化阿里路由
        ARouter.init(this)
        //保护眼睛功能初始化
        EyeCareManager.init(this)
    }

    override fun onTerminate() {
        Log.d(TAG, "onTerminate:程序终止")
        sAppContext = null
        unregisterActivityLifecycleCallbacks(this)
        super.onTerminate()// 程序终止的时候执行
    }

    override fun onLowMemory() {
        Log.d(TAG, "onLowMemory低内存执行")
        super.onLowMemory()// 低内存的时候执行
    }

    override fun onTrimMemory(level: Int) {
        Log.d(TAG, "onTrimMemory程序在内存清理的时候执行")
        super.onTrimMemory(level)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onActivityCreated - $activity")
        EyeCareManager.registerGameReceiver(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.debug(TAG, "onActivityStarted - $activity")
        startedActivityCount++
        //如果计时器>0,说明程序已经运行在后台了（只要退后台才会开始计时）,否则为前台
        if (backgroundTime > 0) {
            onAppForeground(activity)
        }
        // Reset so that later starts while still in the foreground don't fire the hook again.
        backgroundTime = 0
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.debug(TAG, "onActivityResumed - $activity")
        EyeCareManager.startStudy(activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.debug(TAG, "onActivityPaused - $activity")
        // The study is ended only when the stored context belongs to the main process; before
        // onCreate the context is null and this is false.
        if (isMainProcess(sAppContext)) {
            EyeCareManager.endStudy(activity.localClassName)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.debug(TAG, "onActivityStopped - $activity")
        startedActivityCount--
        //为0则说明所有的Activity都退后台了
        if (startedActivityCount == 0) {
            backgroundTime = System.currentTimeMillis()
            onAppBackground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.debug(TAG, "onActivitySaveInstanceState - $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.debug(TAG, "onActivityDestroyed - $activity")
        EyeCareManager.unregisterGameReceiver(activity)
    }

    /**
     * 当用户从后台切换回前台的时候会调用该方法
     *
     * @param activity 当前的activity
     */
    protected open fun onAppForeground(activity: Activity) {}


    /**
     * 当程序退到后台时会调用该方法
     *
     * @param activity 当前的activity
     */
    protected open fun onAppBackground(activity: Activity) {}

    /**
     * 当前进程名与包名一致时为主进程
     */
    protected fun isMainProcess(context: Context?): Boolean {
        // With no context the answer is false.
        if (context == null) {
            return false
        }
        // The pid of this process is matched against the running-process list to find its name.
        val selfPid = Process.myPid()
        var currentProcName: String? = null
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            val appProcessList = activityManager.runningAppProcesses
            if (appProcessList != null && appProcessList.size > 0) {
                for (process in appProcessList) {
                    if (process.pid == selfPid) {
                        currentProcName = process.processName
                        break
                    }
                }
            }
            // A process named after the package with a suffix, such as "pkg:push" against package
            // "pkg", gives false, and so does a pid missing from the list, which leaves the name
            // null.
            return if (context.packageName == currentProcName) {
                true
            } else false
        }
        return false
    }

    companion object {
        private const val TAG = "FrameworkApplication"
        /**
         * Backing field read by both appContext and getAppContext().
         */
        private var sAppContext: Context? = null

        /**
         * 是否在前台
         */
        var isForeground = false
        private var sMainHandler: Handler? = null

        /**
         * The getter is renamed on the JVM because it would otherwise compile to the same
         * getAppContext() as the function below; mainHandler is renamed for the same reason.
         */
        val appContext: Context?
            @JvmName("appContext") get() = sAppContext

        val mainHandler: Handler?
            @JvmName("mainHandler") get() = sMainHandler

        // The same values as functions, the form that Java and most Kotlin callers use.
        @JvmStatic
        fun getAppContext(): Context? = sAppContext

        @JvmStatic
        fun getMainHandler(): Handler? = sMainHandler
    }
}
