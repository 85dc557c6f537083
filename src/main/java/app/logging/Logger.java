/*
 * A static logging facade that sends every message to the LogManager instance. It uses
 * android.util.Log priority constants, and these match the cases in LogManager.printLog. The debug
 * methods also echo to logcat when the tag is loggable at debug level. A null message returns
 * before anything is logged, and ignore discards its input.
 */
package app.logging;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        if (message == null) {
            return;
        }
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }

        LogManager.getInstance().writeLog(Log.DEBUG, tag, message);
    }

    public static void debug(String tag, String message, Throwable exception) {
        if (message == null) {
            return;
        }
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, exception);
        }
        // The file receives the exception's stack trace text. The message only goes to logcat.
        LogManager.getInstance().writeLog(Log.DEBUG, tag, Log.getStackTraceString(exception));
    }

    public static void error(String tag, String message) {
        if (message == null) {
            return;
        }
        LogManager.getInstance().writeLog(Log.ERROR, tag, message);
    }

    public static void error(String tag, String message, Throwable exception) {
        if (message == null) {
            return;
        }
        LogManager.getInstance().writeLog(Log.ERROR, tag, Log.getStackTraceString(exception));
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        LogManager.getInstance().writeLog(Log.INFO, tag, message);
    }


    public static void info(String tag, String message, Throwable exception) {
        if (message == null) {
            return;
        }
        LogManager.getInstance().writeLog(Log.INFO, tag, message);
    }



    public static void ignore(String tag, String message) {

    }
}
