/*
 * Shows a ringing incoming-call screen that leads into a lesson's face-time component. onResume
 * starts a ring cycle and onPause cancels it. The cycle is a chain of delayed runnables posted on
 * enterBtn: the animation starts after 50 ms, the ring sound after 2 s, and the button becomes
 * clickable and rings again 3 s later. Another 7 s after that, the cycle repeats unless the call
 * was answered. Tapping the button stops the ring, asks for the camera permission, then opens the
 * face-time screen and finishes this one; isStop and answerCall are the flags that halt the chain.
 */
package cn.gallelia.android.course3.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import cn.gallelia.android.course3.R
import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.android.course3.model.bean.ComponentProgress
import cn.gallelia.android.course3.model.bean.Lesson3
import cn.gallelia.common.utils.permisson.PermissonCallBack
import cn.gallelia.common.utils.permisson.RequestPermissionUtil
import cn.gallelia.framework.ui.base.FrameworkApplication
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.util.Hashtable
import kotlinx.android.synthetic.main.c3_activity_facetime_entry.*

class ChildrenLessonFaceTimeEntryActivity : BaseChildrenLessonActivity(), View.OnClickListener {
    // Each runnable is built once in onCreate and posted on enterBtn; removeCallbacks in stopRing
    // matches by instance, so these fields must hold the same objects that were posted.
    private var playAnimRunnable: Runnable? = null
    private var phoneRingsRunnable: Runnable? = null
    private var guideAudioTipsRunnable: Runnable? = null
    private var reRingRunnable: Runnable? = null
    private val mSoundPoolHelper = SoundPlayer()

    // True from onPause until onResume; while it is set phoneRing does nothing, so a re-ring
    // cannot start a new cycle in the background.
    private var isStop = false

    // Set when the call button is tapped and never reset; reRingRunnable checks it before starting
    // another cycle.
    private var answerCall = false

    companion object {
        const val TAG = "FaceTime"

        fun enter(context: Context, lesson3: Lesson3, modelIndex: Int, componentIndex: Int) {
            val intent = Intent().apply {
                setClass(context, ChildrenLessonFaceTimeEntryActivity::class.java)
                putExtra("Lesson3", lesson3)
                putExtra("modelIndex", modelIndex)
                putExtra("componentIndex", componentIndex)
            }
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // A null view is ignored.
        v ?: return
        val id = v.id
        when (id) {
            R.id.ivBack -> {
                onBackPressed()
            }
            R.id.enterBtn -> {
                // Set before stopRing so any pending 7-second re-ring callback sees the call
                // as answered.
                answerCall = true
                stopRing()
                mSoundPoolHelper.play(applicationContext, "audio/c3_face_time_click.mp3")
                // Maps each requested permission to the string resource handed to the permission
                // helper with it; only the camera is asked for here.
                val permissionMap: Hashtable<String, Int> = Hashtable()
                permissionMap[Manifest.permission.CAMERA] = R.string.c3_permission_camera
                // The callback and the trailing Runnable both call enterFaceTime, so the face-time
                // screen opens along either path the helper takes.
                RequestPermissionUtil.requestPermission(this, permissionMap, false, object : PermissonCallBack {
                    override fun requestPermissionCallBack(permissons: Hashtable<String, Int>?) {
                        enterFaceTime()
                    }
                }, Runnable {
                    enterFaceTime()
                })

            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.c3_activity_facetime_entry
    }

    override fun onComponentProgressUpdate(it: ComponentProgress) {
        super.onComponentProgressUpdate(it)
        // The base class handles the progress first, then the elements window is shown for this
        // screen's component.
        this.showElementsWindow(it, mLesson3Component.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent()
        ivBack.setOnClickListener(this)
        enterBtn?.setOnClickListener(this)

        // Second step of the cycle: plays the ring, then hands over to guideAudioTipsRunnable 3 s
        // later.
        phoneRingsRunnable = Runnable {
            mSoundPoolHelper.play(applicationContext, "audio/c3_face_time_dingding.mp3")
            enterBtn?.postDelayed(guideAudioTipsRunnable, 3000)
        }
        // First step: plays the Lottie animation starting from 20% of its length.
        playAnimRunnable = Runnable {
            lottieAnimationView.setMinProgress(0.2f)
            lottieAnimationView.playAnimation()
        }

        // Third step, 5 s after phoneRing: makes the button clickable, rings again and schedules
        // the re-ring check.
        guideAudioTipsRunnable = Runnable {
            enterBtn.isClickable = true
            mSoundPoolHelper.play(applicationContext, "audio/c3_face_time_dingding.mp3")
            // Kept in reRingRunnable so stopRing can cancel it; answerCall and isStop keep it
            // from restarting the ring.
            reRingRunnable = object : Runnable {
                override fun run() {
                    if (!answerCall) {
                        phoneRing()
                    }
                }

            }
            // Timing from one phoneRing call at t=0: animation at 50 ms, ring at 2000 ms, second
            // ring at 5000 ms, and re-ring check at 12000 ms, which starts the next cycle.
            enterBtn?.postDelayed(reRingRunnable, 7000)

        }

        setUpData()
        setUpView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the sound player; onPause has already removed the pending ring callbacks by
        // this point.
        mSoundPoolHelper.release()
        phoneRingsRunnable = null
        playAnimRunnable = null
        guideAudioTipsRunnable = null
        ivBack.setOnClickListener(null)
        enterBtn.setOnClickListener(null)
    }

    override fun onPause() {
        super.onPause()
        // Stays set until onResume, so nothing rings while the screen is in the background.
        isStop = true
        stopRing()
    }

    override fun onResume() {
        super.onResume()
        isStop = false
        // Each resume restarts the ring cycle from its first step.
        phoneRing()
    }

    private fun changePhoto() {
        // Uses the component's avatar URL when it is set, otherwise the bundled first frame from
        // assets. The CDN URL is requested at width 140, and Glide scales the result to 140×140.
        val advVideoComponent = mLesson3VM.parseComponent(mLesson3Component.component, AdvVideoComponent::class.java)
        var uri = if (advVideoComponent.faceTimeAvatarMaterialUrl.isNullOrEmpty()) {
            "file:///android_asset/c3animation/face_time_entry/images/img_0.png"
        } else {
            cn.gallelia.image.ImageUtils2.toCdnUrlWithWidth(advVideoComponent.faceTimeAvatarMaterialUrl, 140)
        }
        Glide.with(this).asBitmap()
                .load(uri)
                .override(140, 140)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Replaces the animation image asset with id "image_0" with the loaded
                        // avatar.
                        lottieAnimationView.updateBitmap("image_0", resource)
                    }
                })

    }

    private fun enterFaceTime() {
        // In single mode the base class opens the screen with the component itself; otherwise it
        // is opened by module and component index.
        if (mSingle) {
            BaseChildrenLessonActivity.enter(this, ChildrenLessonFaceTimeActivity::class, mLesson3, mLesson3Component, mSingle)
        } else {
            ChildrenLessonFaceTimeActivity.enter(this, mLesson3, mModelIndex, mComponentIndex)
        }
        // Finishing removes this screen from the back stack, so leaving the face-time screen does
        // not return to the ringing one.
        finish()
    }

    private fun phoneRing() {
        if (isStop) {
            return
        }
        // With no enterBtn nothing is posted, so no cycle starts.
        enterBtn?.let {
            it.postDelayed(playAnimRunnable, 50)
            it.postDelayed(phoneRingsRunnable, 2000)
        }
    }

    private fun stopRing() {
        // Removes every step of the cycle, so a ring ends at whatever stage it has reached; stop()
        // also silences a sound already playing.
        enterBtn?.removeCallbacks(phoneRingsRunnable)
        enterBtn?.removeCallbacks(playAnimRunnable)
        enterBtn?.removeCallbacks(guideAudioTipsRunnable)
        enterBtn?.removeCallbacks(reRingRunnable)
        mSoundPoolHelper.stop()
    }

    private fun setUpData() {
        // On a network error, shows a toast with the message and switches to the network error
        // view.
        mLesson3VM.mError.observe(this, { e ->
            ToastUtil.showShortToast(FrameworkApplication.getAppContext(), "网络出错了:${e?.message}")
            showNetError()
        })

        getComponentProgress(mLesson3.id)
    }

    private fun setUpView() {
        lottieAnimationView.imageAssetsFolder = "c3animation/face_time_entry/images/"
        lottieAnimationView.setAnimation("c3animation/face_time_entry/data.json")
        // changePhoto runs on every animation start, so the avatar is loaded again on each ring
        // cycle.
        lottieAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                changePhoto()
            }
        })
    }
}
