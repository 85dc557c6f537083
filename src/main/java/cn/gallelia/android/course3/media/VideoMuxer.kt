/*
 * Builds and runs a single ffmpeg command that puts two cropped videos side by side, delays and
 * mixes in extra audio tracks, and flashes a rising then falling sequence of score images for each
 * track. handle assembles the inputs and one filter_complex string from the side-by-side graph,
 * the per-follow image overlay chains and the audio chain. Images are copied out of assets on
 * first use, and the runner's shared progress listener is set only for the run.
 */
package cn.gallelia.android.course3.media

import android.content.Context
import cn.gallelia.android.media.FfmpegRunner
import cn.gallelia.android.media.ProgressListener
import cn.gallelia.framework.ui.base.FrameworkApplication
import java.io.File
import java.io.FileOutputStream

object VideoMuxer {
    private const val FFMPEG_CMD = "ffmpeg"
    private const val FFMPEG_CMD_I = "-i"
    private const val FFMPEG_CMD_SEEK = "-ss"
    private const val FFMPEG_CMD_Y = "-y"
    /**
     * Nine offsets around a follow's showTime; consecutive pairs bound the eight display windows
     * built by timeScope.
     */
    private val timeOffset = listOf(-0.5f, -0.4f, -0.3f, -0.1f, 1.1f, 1.3f, 1.4f, 1.5f, 1.6f)

    private const val PARENT_DIR_NAME = "camera"

    private val context: Context by lazy {
        FrameworkApplication.getAppContext()!!
    }

    private val rootDir: File by lazy {
        (context.getExternalFilesDir(null) ?: context.filesDir).let {
            File(it, PARENT_DIR_NAME)
        }.apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    /**
     * Copies camera/<fileName> from assets into rootDir only when no file of that name exists, so
     * an existing copy is never refreshed.
     */
    private fun getFileFromAssets(fileName: String): File {
        val file = File(rootDir, fileName)
        if (!file.exists()) {
            FileOutputStream(file).use {
                context.assets.open("$PARENT_DIR_NAME${File.separator}$fileName").use { input ->
                    input.copyTo(it)
                }
            }
        }
        return file
    }

    /**
     * Pairs offset i with offset i+1 for i in 0..7; a time of 2.0 gives (1.5,1.6), (1.6,1.7),
     * (1.7,1.9), (1.9,3.1) and so on up to (3.5,3.6).
     */
    private fun timeScope(time: Float): List<Pair<Float, Float>> {
        val result: MutableList<Pair<Float, Float>> = ArrayList()
        for (i in 0..7) {
            val p: Pair<Float, Float> = Pair(
                timeOffset[i] + time,
                timeOffset[i + 1] + time
            )
            result.add(p)
        }
        return result
    }

    fun handle(
        videoPath: String,
        seekTime: Float,
        resPath: String,
        finalPath: String,
        follows: List<Follow>,
        listener: ProgressListener
    ): Boolean {
        FfmpegRunner.setProgressListener(listener)
        val cmd = mutableListOf<String>()
        cmd.add(FFMPEG_CMD)
        cmd.add(FFMPEG_CMD_Y)
        cmd.add(FFMPEG_CMD_SEEK)
        cmd.add(seekTime.toString())
        //input
        cmd.add(FFMPEG_CMD_I)
        cmd.add(videoPath)
        cmd.add(FFMPEG_CMD_I)
        cmd.add(resPath)
        //音频路数
        val isHeibaiArray = mutableListOf<Follow>()
        follows.map {
            // Follows with an empty or missing path are dropped, so later indices count only the
            // kept follows.
            if (it.path.isNotEmpty() && File(it.path).exists()) {
                cmd.add(FFMPEG_CMD_I)
                cmd.add(it.path)
                isHeibaiArray.add(it)
            }
        }

        //音频参数
        val cutItems = StringBuilder()
        val overlayItems = StringBuilder()
        //水印参数
        val videoCMD = StringBuilder()
        isHeibaiArray.forEachIndexed { index, it ->
            var orderIndex = index + 4
            val score = "score_" + when (it.score) {
                0 -> "0"
                1 -> "1"
                2 -> "2"
                else -> "3"
            }
            val timeScope = timeScope(it.showTime)
            timeScope.forEachIndexed { i, timePair ->
                var pngIndex = i % 4
                // Windows 0-3 show images 0,1,2,3 and windows 4-7 show 3,2,1,0.
                if (i > 3) pngIndex = 3 - pngIndex
                val png =
                    getFileFromAssets("$score" + "_" + pngIndex + ".png")
                videoCMD.append("movie=${png.absolutePath}[w$index$i];")
                videoCMD.append(
                    if (i == 0) {
                        "[f$orderIndex]"
                    } else {
                        "[wt$i]"
                    }
                )
                val start = timePair.first
                val end = timePair.second
                // The image sits at x 248, y 54 only while start < t <= end; a NAN x hides it
                // otherwise.
                videoCMD.append("[w$index$i]overlay=x='if(gt(t,$start),if(lte(t,$end),248,NAN),NAN):54'")
                videoCMD.append(
                    if (i != 7) {
                        "[wt${i + 1}];"
                    } else {
                        ""
                    }
                )
            }

            // Only the last follow leaves its chain unlabeled, which makes it the graph's video
            // output.
            videoCMD.append(if (index != isHeibaiArray.size - 1) "[f${++orderIndex}];" else ";")
            // Inputs 0 and 1 are the two videos, the follow audio inputs start at 2
            val audioIndex = index + 2
            cutItems.append("[$audioIndex]volume=${1}[v$audioIndex];")
            cutItems.append("[v$audioIndex]atrim=start=${0}[t$audioIndex];")
            // Delays both channels by start, which ffmpeg's adelay reads as milliseconds.
            cutItems.append("[t$audioIndex]adelay=${it.start.toString() + "|" + it.start}[a$audioIndex];")
            overlayItems.append("[a$audioIndex]")
        }
        //视频合并命令拼接
        cmd.add("-filter_complex")
        // Crop both videos and place them side by side
        val leftRight =
            "[0:v]crop=480:540:240:0[f1];[f1]pad=iw*2:ih:iw:0[f2];[1:v]crop=480:540:240:0[f3];[f2][f3]overlay=0:0[f4];"
        // Mixes the second input's audio with every delayed follow track, with follows+1 inputs,
        // and lasts as long as that first stream.
        val layer = if (!isHeibaiArray.isNullOrEmpty()) {
            String.format(
                "[%s]%samix=%s:duration=first",
                "1:a",
                overlayItems.toString(),
                isHeibaiArray.size + 1
            ).let {
                videoCMD.toString() + cutItems.toString() + it
            }
        } else ""
        // With no follows, the trailing [f4] label is cut so the side-by-side overlay itself
        // becomes the output; input 0 fills the right half and input 1 the left.
        val fin = if (layer.isEmpty()) leftRight.removeSuffix("[f4];") else leftRight + layer
        cmd.add(fin)
        cmd.add(finalPath)
        val result = FfmpegRunner.execute(context, cmd, true)
        FfmpegRunner.setProgressListener(null)
        return result
    }
}
