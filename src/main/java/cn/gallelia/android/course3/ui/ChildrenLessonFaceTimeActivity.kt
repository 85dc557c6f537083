/*
 * Runs a face-time lesson screen, built on the advanced-video lesson activity, that shows the
 * lesson player next to a live camera preview. Size callbacks from the camera preview drive two
 * 500 ms animations. Expanding widens the left pane to full screen width, shrinks the right pane
 * to a 4:3 box and halves the preview's scale. Collapsing reverses this. mState keeps a repeated
 * callback from restarting the same transition. Screenshots go through ScreenShotHelper: onCreate
 * registers a finish listener that restores playback and uploads the image, and onDestroy releases
 * the helper.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.android.course3.utils.ScreenShotHelper
import cn.gallelia.common.widget.textureview.CameraPreView
import cn.gallelia.framework.utils.AppUserInfoHelper
import cn.gallelia.utils.PhoneUtils

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import kotlinx.android.synthetic.main.cl_ac_face_time.*

import kotlin.math.max
import kotlin.math.min

class ChildrenLessonFaceTimeActivity : ChildrenLessonAdvVideoActivity(), View.OnClickListener, CameraPreView.OnPreViewSizeCallback {

    /**
     * Right pane size saved by expandVideo. collapseVideo only runs after an expansion, because
     * mState starts as COLLAPSE, so these are set by the time they are read.
     */
    private var mOriginWidth = 0
    private var mOriginHeight = 0
    private val mScreenWidth by lazy {
        PhoneUtils.getRealScreenWidth(this)
    }

    /**
     * Set when an animation starts, not when it ends.
     */
    private var mState = STATE.COLLAPSE

    private enum class STATE {
        EXPAND, COLLAPSE;
    }


    /**
     * Returns the right pane to its saved size and brings the preview scale from 0.5 back to 1.
     * The left pane animates from full screen width down to half, whatever its current width is.
     * Example: with a 2000 px screen, the left pane is 2000 - 1000 * 0.5 = 1500 px halfway
     * through.
     */
    private fun collapseVideo() {
        mState = STATE.COLLAPSE

        val originWidth = rightView.width
        val originHeight = rightView.height
        val scaleWidth = mOriginWidth - originWidth
        val scaleHeight = mOriginHeight - originHeight
        // A centre pivot keeps the preview scaling in place instead of toward its top-left corner.
        cameraPreView.pivotX = (cameraPreView.width / 2).toFloat()
        cameraPreView.pivotY = (cameraPreView.height / 2).toFloat()
        val valueAnimator = ValueAnimator
            .ofFloat(0f, 1f).setDuration(500)
        valueAnimator.addUpdateListener { animation ->
            val v = animation.animatedFraction
            cameraPreView.scaleX = min(1f, 0.5f + 0.5f * (animation.animatedValue as Float))
            cameraPreView.scaleY = min(1f, 0.5f + 0.5f * (animation.animatedValue as Float))
            // At value 0 this is the current width, and at 1 it is the width saved before
            // expanding.
            rightView.layoutParams.width =
                (originWidth + scaleWidth * (animation.animatedValue as Float)).toInt()
            rightView.layoutParams.height =
                (originHeight + scaleHeight * (animation.animatedValue as Float)).toInt()
            rightView.requestLayout()
            leftView.layoutParams.width = (mScreenWidth - (mScreenWidth / 2) * v).toInt()
            leftView.requestLayout()
        }
        valueAnimator.start()

    }

    /**
     * The right pane's target height is 40% of the real screen height, and its target width is 4/3
     * of that. Example: for a 1080 px screen height the target is 576 by 432. A 960 by 1080 pane
     * passes through 768 by 756 halfway.
     */
    private fun expandVideo() {
        mState = STATE.EXPAND

        val leastHeight = PhoneUtils.getRealScreenHeight(this) * 0.4f
        val leastWidth = leastHeight * 4 / 3

        // Saved so that collapseVideo can animate back to this size.
        mOriginWidth = rightView.width
        mOriginHeight = rightView.height
        cameraPreView.pivotX = (cameraPreView.width / 2).toFloat()
        cameraPreView.pivotY = (cameraPreView.height / 2).toFloat()
        // Starts from the current layout width, which is half the screen after onCreate, and ends
        // at full screen width.
        val oldLeftWidth = leftView.layoutParams.width

        val scaleWidth = mOriginWidth - leastWidth
        val scaleHeight = mOriginHeight - leastHeight
        val valueAnimator = ValueAnimator
            .ofFloat(0f, 1f).setDuration(500)
        valueAnimator.addUpdateListener { animation ->
            val v = animation.animatedFraction
            // The max keeps the preview scale from going below 0.5.
            cameraPreView.scaleX = max(0.5f, 1 - 0.5f * (animation.animatedValue as Float))
            cameraPreView.scaleY = max(0.5f, 1 - 0.5f * (animation.animatedValue as Float))
            rightView.layoutParams.width =
                (mOriginWidth - scaleWidth * (animation.animatedValue as Float)).toInt()
            rightView.layoutParams.height =
                (mOriginHeight - scaleHeight * (animation.animatedValue as Float)).toInt()
            rightView.requestLayout()

            leftView.layoutParams.width =
                (oldLeftWidth + (mScreenWidth - oldLeftWidth) * v).toInt()
            leftView.requestLayout()
        }
        valueAnimator.start()

    }

    override fun getLayout() = R.layout.cl_ac_face_time

    override fun isFaceTime() = true

    override val rabbitView get() = findViewById<View>(R.id.rabbit) as? ImageView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ScreenShotHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onAudioResume() {
        // While a capture is in progress the base class does not resume audio. recoveryPlay,
        // called when the capture finishes, restores playback.
        if (ScreenShotHelper.isScreenShot) return
        super.onAudioResume()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.ivBack) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both panes start at half width, which matches the initial COLLAPSE state.
        leftView.layoutParams.width = mScreenWidth / 2
        rightView.layoutParams.width = mScreenWidth / 2

        ivBack.setOnClickListener(this)
        // When a capture finishes, playback and the window elements are restored before the
        // upload. A null or empty path uploads nothing.
        ScreenShotHelper.init(object : ScreenShotHelper.OnScreenShotListener {
            override fun onFinish(path: String?) {
                recoveryPlay()
                uploadScreenShot(path)
            }
        })

        // Posted so the width is set after the player view has been laid out.
        vv_player.post {
            vv_player.layoutParams.width = mScreenWidth
        }

        cameraPreView.previewSizeCallback = this

        // Without camera permission, a settings guide and a placeholder face appear. Gender 1
        // shows the boy image, and 0 or 2 show the girl image. Any other value leaves the
        // placeholder's image unset.
        if (ContextCompat.checkSelfPermission(this!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            settingGuide.visibility = View.VISIBLE
            babyFace.visibility = View.VISIBLE
            when (AppUserInfoHelper.getAppUserInfo().getBabyGender()) {
                1 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_boy)
                2 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_girl)
                0 -> babyFace.setImageResource(R.drawable.c3_ic_face_time_girl)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ScreenShotHelper.destroy(this)
    }

    /**
     * Type 0 asks for collapse and 1 for expansion. Any other value is ignored.
     */
    override fun onRatioChanged(type: Int) {

        when (type) {
            0 -> {
                if (mState != STATE.COLLAPSE) collapseVideo()
            }
            1 -> {
                if (mState != STATE.EXPAND) expandVideo()
            }
        }
    }

    override fun onScreenShot() {
        ScreenShotHelper.takeScreenShot(this)
    }

    override fun recoveryPlay() {
        super.recoveryPlay()
        setElementsWindowVisibility(View.VISIBLE)
    }


    override fun setUpView() {
        super.setUpView()
        vv_player.playView.useController = false
        vv_player.playView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
    }

    /**
     * Left empty, so control visibility changes from the base class have no effect on this screen.
     */
    override fun controlVisibility(visibility: Int) {
    }

    /**
     * Sends the user, lesson and component ids, the fixed value "1", the file path and the offline
     * flag to the view model.
     */
    fun uploadScreenShot(path: String?) {
        if (path == null || path.isEmpty()) return

        mViewModel.uploadScreenShot(
            AppUserInfoHelper.getAppUserInfo().getUserId().toString(),
            mLessonId.toString(), mComponentId.toString(), "1",
            path!!, isOffline
        )
    }


    companion object {
        /**
         * Puts the lesson and both indexes into the intent as extras under these exact keys.
         */
        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent()
            intent.setClass(
                context, ChildrenLessonFaceTimeActivity::class.java
            )
            intent.putExtra("Lesson3", lesson3)
            intent.putExtra("modelIndex", modelIndex)
            context.startActivity(intent.putExtra("componentIndex", componentIndex))
        }
    }

    /**
     * runOnUiThread moves the layout change onto the main thread, whichever thread calls back. The
     * preview is sized to the full screen height, with its width set to height times ratio.
     * Example: 1080 px at a ratio of 1.5 gives a width of 1620.
     */
    override fun onRatioChanged(mRatio: Float) {
        runOnUiThread {
            val screenHeight = PhoneUtils.getRealScreenHeight(this@ChildrenLessonFaceTimeActivity)
            val screenWidth = (screenHeight * mRatio).toInt()
            cameraPreView.setLayoutParam(screenWidth, screenHeight)
        }
    }
}
