/*
 * Writes app log messages into xlog files through one process-wide instance. init opens the xlog
 * appender a single time, in a directory under the app files directory and with a file name taken
 * from the current process name. writeLog masks text through the SensitiveFilter set with
 * setRedactor, if there is one, then cuts it into chunks of at most 3072 characters and sends each
 * chunk to xlog by Android priority. The native libraries load when the class is initialized, and
 * a failed write or flush loads them again.
 */
package app.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import app.logging.redact.SensitiveFilter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LogManager {
    private static String pubKey = "";

    private SensitiveFilter redactor;
    /**
     * Default keys for masking. Callers get them only as a copy from getSensitiveKeys.
     */
    private static final String[] sensitiveKeys = {"token", "password", "X-Auth-Token"};

    private boolean appenderOpened;

    static {
        // Runs once, at class initialization, so the native libraries are loaded before any
        // instance exists.
        loadNativeLibs();
    }

    private boolean ensureDir(String dirPath) {
        File file = new File(dirPath);
        return file.exists() || file.mkdirs();
    }

    public static LogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static class InstanceHolder {
        static LogManager instance = new LogManager();
    }

    private LogManager() {

    }

    private String getProcessLogName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context, pid);
        if (TextUtils.isEmpty(processName)) {
            processName = "log";
        } else {
            // For example, a process named "com.example.app:push" becomes
            // "com_example_app:push_log". Only dots are replaced. A missing or empty name falls
            // back to "log".
            processName = processName.replace(".", "_");
            processName += "_log";
        }
        return processName;
    }

    private String getLogFilePath(Context context, String logDir) {

        String pathDir = context.getFilesDir() + File.separator + logDir;
        if (ensureDir(pathDir)) {
            return pathDir;
        }
        // An empty string means the directory could not be created, and init treats that as
        // failure.
        return "";
    }

    private String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        // Finds the running process whose pid matches. The result is null if the system service or
        // the list is missing, or if no entry matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String[] getSensitiveKeys() {
        // Returns a new array, so callers cannot change the defaults.
        return Arrays.copyOfRange(sensitiveKeys, 0, sensitiveKeys.length);
    }

    public static void loadNativeLibs() {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    // priority values follow android.util.Log: 2 verbose, 3 debug, 4 info, 6 error
    private void printLog(int priority, String tag, String message) {
        // Priorities not listed here write nothing. For example, 5 (warn) and 7 (assert) are
        // dropped silently.
        switch (priority) {
            case 2:
                try {
                    Log.v(tag, message);
                } catch (Exception e) {
                    loadNativeLibs();
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    Log.d(tag, message);
                } catch (Exception e) {
                    loadNativeLibs();
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Log.i(tag, message);
                } catch (Exception e) {
                    loadNativeLibs();
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    Log.e(tag, message);
                } catch (Exception e) {

                    loadNativeLibs();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    private String[] splitLongMessage(@Nullable String msg) {
        if (msg == null) return null;
        try {
            float maxLength = 3 * 1024f;
            // Inputs shorter than 3072 characters, including "", come back as one element. A
            // 7000-character message gives ceil(7000/3072) = 3 chunks: 0–3072, 3072–6144 and
            // 6144–7000.
            if (msg.length() < maxLength) {
                return new String[]{msg};
            }
            int num = (int) Math.ceil(msg.length() / maxLength);
            String[] arr = new String[num];
            for (int i = 0; i < arr.length - 1; i++) {
                arr[i] = msg.substring((int) (i * maxLength), (int) ((i + 1) * maxLength));
            }
            // The last chunk takes the rest of the text. At an exact multiple such as 6144, this
            // gives two full chunks of 3072.
            arr[arr.length - 1] = msg.substring((int) (maxLength * (arr.length - 1)));
            return arr;
        } catch (Exception e) {
            return new String[]{msg};
        }
    }


    /**
     * Flushes the buffered log output to the log file.
     */
    public void flush() {
        try {
            Log.appenderFlush(true);
        } catch (Exception e) {
            e.printStackTrace();
            loadNativeLibs();
        }
    }

    public void writeLog(int priority, String tag, String message) {
        String msg = message;
        if (redactor != null) {
            // Masking runs before splitting, so a keyword cannot be cut across two chunks before
            // it is masked.
            msg = redactor.redact(message);
        }
        String[] msgs = splitLongMessage(msg);
        // A null message stays null through redact and comes back null from splitLongMessage, so
        // nothing is written.
        if (msgs == null) return;
        for (String chunk : msgs) {
            this.printLog(priority, tag, chunk);
        }
    }

    /**
     * Opens the xlog appender once, writing into a directory under the app's files directory.
     *
     * @param logDirName the log file directory, such as ： "logs" or "mylog"
     * @return the log directory path, or "" if it could not be created
     */
    public String init(Context context, String logDirName) {
        String path = logDirName;
        try {
            // If an exception is thrown before this assignment finishes, the method returns
            // logDirName unchanged.
            path = getLogFilePath(context, logDirName);
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            // xlog's cache directory is kept apart from the log directory passed in by the caller.
            String cacheDir = context.getFilesDir() + "/xlog";
            // Later calls skip opening the appender and only return the path.
            if (!appenderOpened) {
                Xlog.appenderOpen(
                        Xlog.LEVEL_INFO,
                        Xlog.AppednerModeAsync,
                        cacheDir,
                        path, getProcessLogName(context),
                        0, pubKey);
                Xlog.setConsoleLogOpen(false);
                // xlog's Log calls reach the file only after this implementation is installed,
                // which happens after the appender is open.
                Log.setLogImp(new Xlog());
                appenderOpened = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return path;
    }

    /**
     * Returns this so calls can be chained. Passing null turns masking off for later writes.
     */
    public LogManager setRedactor(SensitiveFilter redactor) {
        this.redactor = redactor;
        return this;
    }
}
