// Stands in for Tencent Mars xlog's Log (com.tencent.mars.xlog.Log): hands each line to the writer
// set with setLogImp; before one is set, lines are dropped as in xlog.
package com.tencent.mars.xlog;

public class Log {
    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        write(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            Xlog.flush();
        }
    }

    private static void write(int priority, String tag, String msg) {
        if (logImp != null) {
            Xlog.write(priority, tag, msg);
        }
    }
}
