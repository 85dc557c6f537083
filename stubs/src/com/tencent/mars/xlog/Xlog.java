// Stands in for Tencent Mars xlog's native writer (com.tencent.mars.xlog.Xlog), whose library does not
// load on the JVM: writes plain-text lines to "<namePrefix>_<yyyyMMdd>.xlog" in the log dir given to
// appenderOpen, and to android.util.Log when the console log is open. Levels are android.util.Log's.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {
    public static final int LEVEL_INFO = android.util.Log.INFO;
    public static final int AppednerModeAsync = 0;

    private static int level;
    private static File logDir;
    private static String namePrefix;
    private static boolean consoleLogOpen;
    private static Writer writer;
    private static String writerDay;

    /**
     * Lines are buffered until appenderFlush, as in the async mode the callers use; cacheDir,
     * cacheDays and pubKey are unused.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
            String namePrefix, int cacheDays, String pubKey) {
        Xlog.level = level;
        Xlog.logDir = new File(logDir);
        Xlog.namePrefix = namePrefix;
        Xlog.logDir.mkdirs();
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    static synchronized void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, msg);
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (!day.equals(writerDay)) {
                if (writer != null) {
                    writer.close();
                }
                writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true);
                writerDay = day;
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWEA".charAt(priority - android.util.Log.VERBOSE) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write failed", e);
        }
    }

    static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "flush failed", e);
            }
        }
    }
}
