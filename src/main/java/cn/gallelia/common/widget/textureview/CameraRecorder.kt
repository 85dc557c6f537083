/*
 * Encodes camera preview frames into an H.264 mp4 on a private HandlerThread. The order of calls
 * is startRecordAsync, then resumeRecording, which posts prepare to build the encoder and muxer,
 * then pause and resume as needed, then stopRecordAsync. onPreviewFrame runs on the camera's
 * callback thread, copies each frame and posts encode. codec, muxer, trackIndex, width and height
 * are touched only on the handler thread. The volatile flags and timing fields are set by the
 * caller.
 */
package cn.gallelia.common.widget.textureview

import android.app.Activity
import android.hardware.Camera
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface

/**
 * Records the camera preview frames (NV21, from setPreviewCallbackWithBuffer) into an H.264 mp4 at
 * outputPath. Encoding runs on its own thread; each encoded frame is reported to the listener with
 * its presentation time in microseconds since recording started, paused spans left out.
 */
class CameraRecorder(activity: Activity, cameraId: Int, private val outputPath: String) : Camera.PreviewCallback {

    interface CameraRecordListener {
        fun onCameraRecord(pts: Long?)
    }

    private var listener: CameraRecordListener? = null
    /**
     * Rotation hint for the muxer, fixed at construction from the display rotation and camera
     * mounting.
     */
    private val orientation: Int
    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var codec: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    /**
     * -1 until drain sees the output format and starts the muxer; samples are not written before
     * that.
     */
    private var trackIndex = -1
    private var width = 0
    private var height = 0
    @Volatile
    private var recording = false
    /**
     * Starts true so the first resumeRecording counts as a start; pauseRecording before that does
     * nothing.
     */
    @Volatile
    private var paused = true
    private var startNanos = 0L
    private var pauseNanos = 0L
    private var pausedTotalNanos = 0L

    init {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        // E.g. a back camera mounted at 90 with the display at ROTATION_90 gives (90 - 90 + 360) %
        // 360 = 0; a front camera at 270 gives (270 + 90) % 360 = 0.
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // The front camera's image is mirrored, so its rotation runs the other way.
        orientation = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    fun setCameraRecordListener(listener: CameraRecordListener?) {
        this.listener = listener
    }

    fun startRecordAsync() {
        if (recording) {
            return
        }
        recording = true
        // No encoder is made here; it is built on the first resumeRecording, when the frame size
        // is known.
        thread = HandlerThread(TAG).also { it.start() }
        handler = Handler(thread!!.looper)
    }

    fun stopRecordAsync() {
        if (!recording) {
            return
        }
        recording = false
        // Timing is reset on the caller's thread so later frames are dropped at once.
        paused = true
        startNanos = 0L
        pausedTotalNanos = 0L
        // Posted behind any queued encode tasks, which run first; after release codec is null, so
        // later encodes return early.
        handler?.post {
            release()
            thread?.quitSafely()
        }
    }

    fun pauseRecording() {
        if (!paused) {
            paused = true
            pauseNanos = System.nanoTime()
        }
    }

    /**
     * Starts the encoder for frames of the given size on the first call, then resumes after a pause.
     */
    fun resumeRecording(width: Int, height: Int) {
        // Ignored unless recording and paused.
        if (!recording || !paused) {
            return
        }
        handler?.post {
            // prepare runs on the handler thread before any encode posted afterwards. A size of 0
            // or less leaves codec null, so frames are dropped.
            if (codec == null && width > 0 && height > 0) {
                prepare(width, height)
            }
        }
        if (startNanos == 0L) {
            startNanos = System.nanoTime()
        } else {
            // E.g. start at 0 s, pause at 2 s, resume at 5 s adds 3 s; a frame at 6 s then gets
            // pts 3,000,000 µs.
            pausedTotalNanos += System.nanoTime() - pauseNanos
        }
        paused = false
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) {
            return
        }
        if (!recording || paused) {
            // The buffer is given back so the camera can keep delivering frames with
            // setPreviewCallbackWithBuffer.
            camera?.addCallbackBuffer(data)
            return
        }
        val pts = (System.nanoTime() - startNanos - pausedTotalNanos) / 1000
        // Copied because the original buffer goes back to the camera at once and may be refilled
        // before the handler thread encodes it.
        val frame = data.copyOf()
        camera?.addCallbackBuffer(data)
        handler?.post { encode(frame, pts) }
    }

    private fun prepare(width: Int, height: Int) {
        try {
            this.width = width
            this.height = height
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
            // Bit rate of 4 bits per pixel per second: 1280x720 gives 3,686,400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            // The muxer is not started here; drain adds the track and starts it once the encoder
            // reports its output format.
            muxer = MediaMuxer(CameraHelper.getOutputMediaFile(outputPath).absolutePath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4).apply { setOrientationHint(orientation) }
        } catch (e: Exception) {
            Log.e(TAG, "encoder not available", e)
            // On failure codec and muxer go back to null, so later frames are dropped instead of
            // encoded.
            release()
        }
    }

    private fun encode(nv21: ByteArray, pts: Long) {
        val codec = codec ?: return
        try {
            val inputIndex = codec.dequeueInputBuffer(TIMEOUT_US)
            if (inputIndex >= 0) {
                val input = codec.getInputBuffer(inputIndex)!!
                input.clear()
                // A YUV 4:2:0 frame is 1.5 bytes per pixel: 1280x720 gives 1,382,400, cut to the
                // data or buffer size if either is smaller.
                val size = minOf(width * height * 3 / 2, nv21.size, input.capacity())
                input.put(toNv12(nv21, size), 0, size)
                codec.queueInputBuffer(inputIndex, 0, size, pts, 0)
            }
            // If no input buffer frees up within 10 ms the frame is lost, yet output is still
            // drained and the listener still gets its pts on this thread.
            drain(false)
            listener?.onCameraRecord(pts)
        } catch (e: Exception) {
            Log.e(TAG, "encode failed", e)
        }
    }

    private fun drain(endOfStream: Boolean) {
        val codec = codec ?: return
        val muxer = muxer ?: return
        val info = MediaCodec.BufferInfo()
        while (true) {
            // While encoding it polls without waiting and returns on the first empty poll; at end
            // of stream it waits 10 ms per poll until the end-of-stream buffer or a
            // try-again-later.
            val index = codec.dequeueOutputBuffer(info, if (endOfStream) TIMEOUT_US else 0)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.outputFormat)
                muxer.start()
            } else if (index >= 0) {
                val output = codec.getOutputBuffer(index)
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // Codec config data is not written as a sample; the muxer takes it from the
                    // output format passed to addTrack.
                    info.size = 0
                }
                if (info.size > 0 && trackIndex >= 0 && output != null) {
                    output.position(info.offset)
                    output.limit(info.offset + info.size)
                    muxer.writeSampleData(trackIndex, output, info)
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    return
                }
            } else if (!endOfStream || index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return
            }
        }
    }

    private fun release() {
        try {
            codec?.let {
                val inputIndex = it.dequeueInputBuffer(TIMEOUT_US)
                if (inputIndex >= 0) {
                    // An empty buffer flagged as end of stream makes the encoder flush its
                    // remaining output, which drain(true) writes before stop.
                    it.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    drain(true)
                }
                it.stop()
                it.release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "release failed", e)
        }
        try {
            // stop is only called when addTrack and start ran, because MediaMuxer.stop throws on a
            // muxer that never started.
            if (trackIndex >= 0) {
                muxer?.stop()
            }
            muxer?.release()
        } catch (e: Exception) {
            Log.e(TAG, "release failed", e)
        }
        // Cleared so a later prepare builds a new encoder and muxer.
        codec = null
        muxer = null
        trackIndex = -1
    }

    companion object {
        private const val TAG = "CameraRecorder"
        private const val FRAME_RATE = 25
        private const val TIMEOUT_US = 10_000L

        /** NV21 (Y, then VU pairs) to NV12 (Y, then UV pairs). */
        private fun toNv12(nv21: ByteArray, size: Int): ByteArray {
            val out = nv21.copyOf(size)
            // For 1,382,400 bytes the Y plane is 921,600; each VU pair after it is swapped to UV,
            // and the i + 1 check keeps an odd trailing byte as it is.
            val ySize = size * 2 / 3
            var i = ySize
            while (i + 1 < size) {
                out[i] = nv21[i + 1]
                out[i + 1] = nv21[i]
                i += 2
            }
            return out
        }
    }
}
