package app.logging;

public class VmsLog {
    public static String tag = "VMS";

    public static void logError(String msgFormat, Object... args) {
        // Writes msgFormat as given, at error level, under the shared tag.
        Logger.error(tag, msgFormat);
    }
}
