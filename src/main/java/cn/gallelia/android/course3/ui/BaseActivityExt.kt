/*
 * Manages full-screen overlays on the activity's root FrameLayout, each found again by a string
 * tag so it is added at most once and can be removed later. showSwitchLayer slides two panels
 * together over the screen, and removeSwitchLayer slides them apart and detaches the layer.
 * Callers pass the follow-up work as a Runnable that runs when the animation ends. A network error
 * screen is added and removed by tag in the same way. The rest loads background and rounded images
 * through Glide and defines request codes.
 */
package cn.gallelia.android.course3.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.gallelia.android.course3.R
import cn.gallelia.framework.ui.base.BaseActivity
import cn.gallelia.framework.utils.audio.SoundPlayer
import cn.gallelia.utils.MemoryUtils
import cn.gallelia.utils.PhoneUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * 显示切换动画
 * @param delay 在动画开始前需要等待的时间
 */
fun BaseActivity.showSwitchLayer(delay: Long, endAction: Runnable) {
    val rootLayout = findViewById<FrameLayout>(R.id.root)
    // Reuses a layer left by an earlier call, so repeated calls do not stack overlays.
    var switchLayer = rootLayout.findViewWithTag<View>("switchLayer")
    if (switchLayer == null) {
        //loading层不存在，添加
        switchLayer = View.inflate(this, R.layout.c3_layout_game_loading, null)
        switchLayer.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        switchLayer.tag = "switchLayer"
        rootLayout.addView(switchLayer)
    }
    val upLayer = switchLayer.findViewById<View>(R.id.upLayer)
    val downLayer = switchLayer.findViewById<View>(R.id.downLayer)

    // Both panels end at translation 0. With a 1000 px root the upper one starts at -500 and the
    // lower at 1000, so they slide in from above and below. The height is read now, so a root not
    // yet laid out gives no motion.
    val upObjectAnimator = ObjectAnimator.ofFloat(upLayer, "translationY", *floatArrayOf(0 - rootLayout.height / 2f, 0f))
    val downObjectAnimator = ObjectAnimator.ofFloat(downLayer, "translationY", *floatArrayOf(rootLayout.height.toFloat(), 0f))

    val animatorSet = AnimatorSet()
    animatorSet.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            // The panels become visible only once the start delay has passed.
            upLayer.visibility = View.VISIBLE
            downLayer.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator?) {
            endAction.run()
        }
    })
    animatorSet.duration = 300
    animatorSet.startDelay = delay
    animatorSet.playTogether(upObjectAnimator, downObjectAnimator)
    animatorSet.start()
}

/**
 * 去掉切换控件
 * @param delay 切换动画执行前，需要等待的时间
 * @param endAction 切换动画执行结束的回调
 */
fun BaseActivity.removeSwitchLayer(delay: Long, endAction: Runnable) {
    val rootLayout = findViewById<FrameLayout>(R.id.root)
    val switchLayer = rootLayout.findViewWithTag<View>("switchLayer")
    if (switchLayer != null) {
        val upLayer = switchLayer.findViewById<View>(R.id.upLayer)
        val downLayer = switchLayer.findViewById<View>(R.id.downLayer)

        // Reverse motion: with a 1000 px root the upper panel goes from 0 to -500 and the lower
        // from 0 to 500.
        val upObjectAnimator = ObjectAnimator.ofFloat(upLayer, "translationY", *floatArrayOf(0f, 0 - rootLayout.height / 2f))
        val downObjectAnimator = ObjectAnimator.ofFloat(downLayer, "translationY", *floatArrayOf(0f, rootLayout.height / 2f))

        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                upLayer.visibility = View.INVISIBLE
                downLayer.visibility = View.INVISIBLE
                // The caller's action runs before the layer is detached, so it still sees the
                // overlay in the tree.
                endAction.run()

                rootLayout.removeView(switchLayer)
            }
        })
        animatorSet.duration = 300
        animatorSet.startDelay = delay
        animatorSet.playTogether(upObjectAnimator, downObjectAnimator)
        animatorSet.start()
    } else {
        // With no layer present, the action runs at once and synchronously, and the delay is
        // ignored.
        endAction.run()
    }

}

/**
 * 去掉网络错误提示控件
 */
fun BaseActivity.removeNetError() {
    val rootLayout = findViewById<FrameLayout>(R.id.root)
    val errorView = rootLayout.findViewWithTag<View>("netErrorView")
    if (errorView != null) {
        rootLayout.removeView(errorView)
    }
}

/**
 * 显示网络错误提示
 */
fun BaseActivity.showNetError() {
    val rootLayout = findViewById<FrameLayout>(R.id.root)
    val errorView = rootLayout.findViewWithTag<View>("netErrorView")
    // Only one error screen is shown at a time; a repeat call keeps it and does not replay the
    // sound.
    if (errorView != null) {
        return
    }
    val netErrorLayer = View.inflate(this, R.layout.c3_layout_net_error, null)
    netErrorLayer.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    val rabbitIv = netErrorLayer.findViewById<ImageView>(R.id.rabbit)
    if (rabbitIv.drawable is AnimationDrawable) {
        (rabbitIv.drawable as AnimationDrawable).start()
    }
    // Each call creates a new player for the bundled clip. The error view's queue releases it and
    // stops the animation 5000 ms later.
    val mSoundPlay = SoundPlayer()
    mSoundPlay.play(applicationContext, "audio/c3_net_error.mp3")
    netErrorLayer.postDelayed({
        mSoundPlay.release()
        if (rabbitIv.drawable is AnimationDrawable) {
            (rabbitIv.drawable as AnimationDrawable).stop()
        }
    }, 5000)
    val ivBack = netErrorLayer.findViewById<View>(R.id.ivBack)
    // Back closes the activity; the settings button opens the system settings screen.
    ivBack.setOnClickListener { finish() }
    val btnNetSetting = netErrorLayer.findViewById<View>(R.id.btnNetSetting)
    btnNetSetting.setOnClickListener { startActivity(Intent(Settings.ACTION_SETTINGS)) }
    // Tag matches the lookup used by removeNetError and by the repeat check above.
    netErrorLayer.tag = "netErrorView"
    rootLayout.addView(netErrorLayer)
}

fun ChildrenLessonMidtermActivity.setBackgroundDrawable() {
    //可用内存不足时不显示背景图，使用纯背景色
    if (MemoryUtils.getAvailableMemory(this) < 0.6f) {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_bg)
        constraintLayout.setBackgroundColor(Color.parseColor("#FCDD69"))
    } else {
        // submit decodes at screen size with no view target, so the listener applies the result by
        // hand.
        Glide.with(this).load(R.drawable.c3_bg_children_miditerm_video)
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide handle the failure normally, and the
                        // background stays unchanged.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // With submit the listener may run off the main thread, so the view is
                        // changed on the UI thread.
                        runOnUiThread {
                            val constraintLayout = findViewById<ConstraintLayout>(R.id.cl_bg)
                            constraintLayout.background = resource
                        }
                        // Returning true marks the resource as handled, so the future target is
                        // not notified.
                        return true
                    }
                })
                .submit(PhoneUtils.getScreenWidth(this), PhoneUtils.getScreenHeight(this))
    }
}

/**
 * Applies 20 dp rounded corners, converted to pixels, and then a center crop, in that listed
 * order.
 */
fun BaseActivity.displayImage(url: String?, iv: ImageView) {
    //圆角+直接缩放填充
    Glide.with(this).load(url)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(RoundedCorners(PhoneUtils.dip2px(this, 20f)), CenterCrop())))
            .into(iv)
}

/**
 * Distinct codes so returned activity results can be told apart.
 */
const val REQUEST_CODE_GAME = 1001
const val REQUEST_CODE_SHARE = 1002
