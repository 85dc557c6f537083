package app.logging;

public class VmsLog {
    public static String tag = "VMS";

    public static void logError(String msgFormat, Object... args) {
        // Writes msgFormat with args formatted in, at error level, under the shared tag.
        Logger.error(tag, args.length == 0 ? msgFormat : String.format(msgFormat, args));
    }
}
