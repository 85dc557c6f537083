/*
 * Reads a process stream on its own thread and hands each line to a parser.
 */
package cn.gallelia.android.media

import java.io.InputStream
import java.io.InputStreamReader

class InfoThread(type: String, private val inputStream: InputStream, private val listener: FfmpegProgressParser?) : Thread(type) {
    override fun run() {
        try {
            val isr = InputStreamReader(inputStream)
            // Lines are read until the stream ends; any error is printed and ends the thread.
            isr.forEachLine { listener?.onLine(it) }
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }
}
