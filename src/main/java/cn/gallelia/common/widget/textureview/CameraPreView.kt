/*
 * TextureView that drives the camera from its own surface lifecycle. When the surface becomes
 * available and camera permission is granted, it opens the camera, applies a preview size and
 * focus mode, starts the preview, and starts recording if an output path was set beforehand.
 * Recording runs through a CameraRecorder that receives preview frames via a callback buffer.
 * Destroying the surface stops the recorder before releasing the camera. The camera id lives in
 * the companion and is shared by every instance.
 */
package cn.gallelia.common.widget.textureview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.AttributeSet
import android.view.TextureView
import androidx.core.content.ContextCompat
import app.resources.CameraPreViewAttrs

class CameraPreView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextureView(context, attrs, defStyleAttr),
        TextureView.SurfaceTextureListener {
    // Receives the chosen preview width divided by its height each time parameters are applied.
    var previewSizeCallback: OnPreViewSizeCallback? = null

    private var mCamera: Camera? = null
    private var mOutputPath: String? = null
    /**
     * 是否正在预览
     */
    var isPreview = false

    private var mPreviewWidth: Int = 0// 预览宽度
    private var mPreviewHeight: Int = 0// 预览高度
    // 宽高比例，即：宽度占满的条件下，高度应有多大
    private var mWidthRatio = 1.0f
    // When both are non-zero they replace the measured size in onMeasure.
    private var mRatioWidth = 0 // 自定义的比例宽度
    private var mRatioHeight = 0 // 自定义的比例高度
    private var mRecorder: CameraRecorder? = null

    init {
        surfaceTextureListener = this
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs, CameraPreViewAttrs.CameraPreView)
            // This defaults to 1.0 when the attribute is absent.
            mWidthRatio = typedArray.getFloat(CameraPreViewAttrs.CameraPreView_width_ratio, 1.0f)
        } finally {
            typedArray?.recycle()
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        if (mCamera == null) {
            try {
                // On failure the exception is only printed and mCamera stays null, so later steps
                // skip their work because they check for null first.
                mCamera = Camera.open(cameraID)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 配置摄像头
     */
    private fun setParameters() {
        val mCamera = mCamera ?: return
        val cameraParams = mCamera.parameters
        val sizeList = cameraParams.supportedPreviewSizes
        val widthPixels = CameraHelper.getRealScreenWidth(context as Activity)
        val heightPixels = CameraHelper.getRealScreenHeight(context as Activity)

        // 屏幕宽度大于高度的2倍时，宽度比例使用1.0
        if (widthPixels / 2 > heightPixels) {
            mWidthRatio = 1.0f
        }
        val bestSize = CameraHelper.calculatePerfectSize(sizeList, widthPixels, heightPixels, mWidthRatio)
        mPreviewWidth = bestSize.width
        mPreviewHeight = bestSize.height
        cameraParams.setPreviewSize(mPreviewWidth, mPreviewHeight)

        previewSizeCallback?.onRatioChanged(mPreviewWidth.toFloat() / mPreviewHeight)
        // 支持时使用连续对焦
        if (cameraParams.supportedFocusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        mCamera.parameters = cameraParams
        // Runs after the parameters are written back, so the display orientation follows the
        // applied preview size.
        CameraHelper.setCameraDisplayOrientation(context, mCamera, cameraID)
    }

    /**
     * 开始预览
     */
    private fun startPreview() {
        try {
            // The isPreview guard makes repeated calls harmless; the surface must already exist,
            // since this is only reached from onSurfaceTextureAvailable.
            if (!isPreview && mCamera != null) {
                mCamera!!.setPreviewTexture(surfaceTexture)
                mCamera!!.startPreview()
                isPreview = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 结束预览并释放相机
     */
    private fun stopCamera() {
        if (mCamera != null) {
            stopPreview()
            // The preview is stopped before release, and mCamera is cleared either way so a later
            // openCamera opens the camera again.
            mCamera!!.release()
        }
        mCamera = null
    }

    /**
     * 暂停预览
     */
    private fun stopPreview() {
        if (isPreview) {
            mCamera?.stopPreview()
            isPreview = false
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val havePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        // Without permission nothing opens, and no retry follows unless the surface is made
        // available again.
        if (havePermission != PackageManager.PERMISSION_GRANTED) {
            return
        }
        openCamera()
        setParameters()
        startPreview()
        // Starts recording here only if setOutputPath was called before the surface became ready,
        // with no listener attached.
        startRecord()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The recorder is stopped before the camera is released, so it stops getting frames from a
        // live camera.
        if (mRecorder != null) {
            mRecorder!!.stopRecordAsync()
            mRecorder = null
        }
        stopCamera()
        // Returning true lets the framework release the SurfaceTexture here.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    fun setLayoutParam(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        this.mRatioWidth = width
        this.mRatioHeight = height
        requestLayout()
    }

    fun setOutputPath(path: String): CameraPreView {
        mOutputPath = path
        return this
    }

    // Recording starts only while a preview is running, an output path is set and no recorder
    // exists. stopRecord keeps the recorder object, so calling this again does nothing until the
    // surface is destroyed.
    @Synchronized
    fun startRecord(listener: CameraRecorder.CameraRecordListener? = null) {
        if (isPreview && mOutputPath != null && mRecorder == null) {
            mRecorder = CameraRecorder(this.context as Activity, cameraID, mOutputPath as String)
            mRecorder!!.setCameraRecordListener(listener)
            mRecorder!!.startRecordAsync()
            onResume()

            // Sized for 12 bits per pixel, as in the default NV21 preview format; for example,
            // 1920x1080 needs 3110400 bytes. One buffer is queued for the recorder's preview
            // callback.
            val mPreviewCallbackBuffer = ByteArray(mPreviewWidth * mPreviewHeight * 3 / 2)
            if (mCamera != null) {
                mCamera!!.addCallbackBuffer(mPreviewCallbackBuffer)
            }
            if (mCamera != null) {
                mCamera!!.setPreviewCallbackWithBuffer(mRecorder)
            }
        }
    }

    fun stopRecord() {
        if (mRecorder != null) {
            mRecorder!!.stopRecordAsync()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A zero in either dimension keeps the size measured by the superclass.
        if (mRatioWidth != 0 && mRatioHeight != 0) {
            setMeasuredDimension(mRatioWidth, mRatioHeight)
        }
    }

    fun onPause() {
        if (mRecorder != null) {
            mRecorder!!.pauseRecording()
        }
    }

    fun onResume() {
        if (mRecorder != null) {
            // Hands the current preview size to the recorder; startRecord also calls this right
            // after starting it.
            mRecorder!!.resumeRecording(mPreviewWidth, mPreviewHeight)
        }
    }

    interface OnPreViewSizeCallback {
        fun onRatioChanged(ratio: Float)
    }

    companion object {
        private var cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT
    }

}
