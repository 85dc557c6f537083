/*
 * Turns FFmpeg console lines into progress fractions for a ProgressListener. It logs each line,
 * remembers the first positive "Duration:" value it sees, and from then on maps each "time=" value
 * against that duration. It reports 1 on a zero exit code and 0 on any other, so the final value
 * tells success apart from failure.
 */
package cn.gallelia.android.media

import app.logging.Logger
import java.util.regex.Pattern

class FfmpegProgressParser(private val tag: String, private val parseProgress: Boolean, private val listener: ProgressListener?) {
    /**
     * Stays -1 until a duration line parses; hasDuration guards its use as the divisor.
     */
    private var duration: Long = -1
    private var hasDuration: Boolean = false
    /**
     * "time=00:01:02.50" gives 1*60000 + 2*1000 + 500 = 62500: the fraction digits are the
     * seconds' fraction, so they are scaled to milliseconds. No match gives 0.
     */
    private fun parseTime(pattern: Pattern, s: String): Long {
        val matcher = pattern.matcher(s)
        return if (matcher.find()) {
            val h = matcher.group(1)?.toLong() ?: 0
            val m = matcher.group(2)?.toLong() ?: 0
            val sec = matcher.group(3)?.toLong() ?: 0
            // The dot in the pattern matches any character, and the fraction is padded or cut to
            // three digits: "5" gives 500 and "123456" gives 123.
            val mil = matcher.group(4)?.let { (it + "00").substring(0, 3).toLong() } ?: 0
            h * 3600000 + m * 60000 + sec * 1000 + mil
        } else {
            0
        }
    }

    private fun parseProgressTime(s: String): Long {
        return parseTime(REGEX_PROGRESS_TIME, s)
    }

    private fun parseDuration(s: String): Long {
        return parseTime(REGEX_PROGRESS_DURATION, s)
    }

    fun onLine(s: String?) {
        if (s == null || s.isEmpty()) {
            return
        }
        Logger.info("FFmpegHelper", "[$tag] $s")
        // A parser tagged "[ERROR]" or made with parseProgress false only logs its lines.
        if (tag != "[ERROR]" && parseProgress) {
            if (hasDuration) {
                val time = parseProgressTime(s)
                if (time > 0) {
                    // 进度修正
                    val result = (time * 0.95f / duration).coerceAtMost(1f)
                    Logger.info("FFmpegHelper", "[$tag] progress >>> $result")
                    listener?.onProgressUpdate(result)
                }
            } else {
                // Until a duration is found, each line is checked only for a duration, so "time="
                // lines that come before it report nothing.
                duration = parseDuration(s)
                if (duration > 0) {
                    hasDuration = true
                }
            }
        }
    }

    fun onExit(exitVal: Int) {
        Logger.info("FFmpegHelper", "[ExitVal] *** $exitVal ***")
        // Success sends 1f and failure sends 0f, so listeners get a final value even when no
        // progress line was parsed.
        listener?.onProgressUpdate(if (exitVal == 0) 1f else 0f)
    }

    companion object {
        private val REGEX_PROGRESS_TIME = Pattern.compile("(?<=time=)(\\d\\d):(\\d\\d):(\\d\\d).(\\d+)")
        private val REGEX_PROGRESS_DURATION = Pattern.compile("(?<=Duration: )(\\d\\d):(\\d\\d):(\\d\\d).(\\d+)")
    }
}
