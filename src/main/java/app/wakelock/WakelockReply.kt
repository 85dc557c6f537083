package app.wakelock

import io.flutter.plugin.common.MethodChannel

/**
 * Sends a channel error with code "no_activity" and no details.
 */
fun MethodChannel.Result.replyNoActivity() {
    error("no_activity",
            "wakelock requires a foreground activity",
            null)
}
