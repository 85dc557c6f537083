/*
 * Static log entry point; its body ignores the tag, message and arguments.
 */
package cn.gallelia.view.log;

public final class Logger {

    public static void log(String tag, String msg, Object... args) {
    }

}
