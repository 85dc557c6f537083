/*
 * Runs the bundled FFmpeg executable as a child process and reports progress while it runs.
 * runCommand finds the binary in the native library directory, copying it into the cache directory
 * when it cannot be made executable there. It then starts the process with the library directory
 * on LD_LIBRARY_PATH, feeds its output line by line to FfmpegProgressParser through reader
 * threads, and waits for both the process and the readers. The last process and listener are kept
 * in shared fields so that cancel can stop the run and setProgressListener affects the next run.
 */
package cn.gallelia.android.media

import android.content.Context
import app.logging.Logger
import java.io.File
import java.io.IOException

object FfmpegRunner {
    /**
     * Holds the most recently started process, which is what cancel destroys.
     */
    private var process: Process? = null
    private var progressListener: ProgressListener? = null

    @Throws(IOException::class, InterruptedException::class)
    private fun runCommand(context: Context, cmd: List<String>, parseProgress: Boolean): Boolean {
        if (cmd.isEmpty()) {
            return false
        }
        val libDir = context.applicationInfo.nativeLibraryDir
        val cmdFile = File(libDir, "libffcmd.so")
        var cmdPath = cmdFile.absolutePath
        // A missing binary throws; execute turns that into a false result.
        if (!cmdFile.exists()) {
            throw RuntimeException("Cmd file not found -> $cmdPath")
        } else if (!cmdFile.canExecute() && !cmdFile.setExecutable(true)) {
            // 库目录下无法执行时，复制到缓存目录再执行
            val distCmdFile = File(context.cacheDir, "libffcmd.so")
            cmdPath = distCmdFile.absolutePath
            // The cached copy is rewritten when it is missing or its md5 differs from the library
            // file's, so an updated library binary replaces a stale copy.
            val distCmdFileMd5 = distCmdFile.md5()
            if (!distCmdFile.exists() || distCmdFileMd5.isEmpty()
                    || distCmdFileMd5 != cmdFile.md5()) {
                cmdFile.copyTo(distCmdFile, true)
            }
            if (!distCmdFile.canExecute() && !distCmdFile.setExecutable(true)) {
                throw RuntimeException("Cmd execute fail -> $cmdPath")
            }
        }
        val realCmd = cmd.toMutableList()
        // Only a command whose first element is "ffmpeg" is pointed at the bundled binary; any
        // other first element runs unchanged.
        if ("ffmpeg" == cmd[0]) {
            realCmd[0] = cmdPath
        }
        val pb = ProcessBuilder("")
        pb.command(realCmd)
        // The binary loads its shared libraries from the native library directory even when it
        // runs from the cache copy.
        pb.environment()["LD_LIBRARY_PATH"] = libDir
        // 把错误流重定向到输出流，正常日志和错误日志就一起读处理了
        pb.redirectErrorStream(true)
        process = pb.start()
        var code: Int = -1
        process?.let { p ->
            val inputInfoParser = FfmpegProgressParser("[INPUT]", parseProgress, progressListener)
            val errorInfoParser = FfmpegProgressParser("[ERROR]", false, progressListener)
            val inputInfoThread = InfoThread("OUTPUT", p.inputStream, inputInfoParser)
            // Because the error stream is merged, this stream yields nothing and all output
            // reaches the input parser.
            val errInfoThread = InfoThread("ERROR", p.errorStream, errorInfoParser)
            // 启动两个线程读取子进程的输出
            inputInfoThread.start()
            errInfoThread.start()
            // 阻塞等待进程结束
            code = try {
                p.waitFor()
            } catch (e: InterruptedException) {
                // The child is killed before the interrupt is passed on, so it does not outlive
                // the waiting thread.
                p.destroy()
                throw e
            }
            // 等待读取线程处理完剩余输出
            inputInfoThread.join()
            errInfoThread.join()
            errorInfoParser.onExit(code)
        }
        return code == 0
    }

    fun execute(context: Context, cmd: List<String>, parseProgress: Boolean): Boolean {
        try {
            Logger.info("FFmpegHelper", "Cmd $cmd")
            return runCommand(context, cmd, parseProgress)
        } catch (th: Throwable) {
            // Any failure, including an interrupt, is logged and reported as false instead of
            // being thrown to the caller.
            Logger.error("FFmpegHelper", "Call FFmpeg cmd error!", th)
            return false
        }
    }

    fun cancel() {
        // Destroying the process makes waitFor return in the running call, which then reports a
        // non-zero code as failure.
        process?.destroy()
        process = null
        progressListener = null
    }

    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }
}
