/*
 * Kotlin extensions for interactive video nodes and for the score face shown after an audio
 * attempt. questionBean parses a node's first data entry into a follow-up question and fills in a
 * key when it is blank. showResult shows the face image that matches a score, fades it in, and
 * hides it two seconds after the fade ends.
 */
package cn.gallelia.android.course3.ui.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import cn.gallelia.android.course3.model.bean.AdvVideoComponent
import cn.gallelia.android.course3.viewmodel.AudioRecordScore

import com.alibaba.fastjson.JSON

val AdvVideoComponent.InteractNodeInfosBean.durationInSeconds
    get() = this.duration / 1000

val AdvVideoComponent.InteractNodeInfosBean.questionBean: AdvVideoComponent.AdvVideoFollowUpQuestionBean?
    get() {
        val interactNodeDatas = this.interactNodeDatas
        if (!interactNodeDatas.isNullOrEmpty()) {
            // Only the first data entry is examined. The cast throws if that element is not an
            // InteractNodeDatasBean.
            val data = interactNodeDatas[0] as AdvVideoComponent.InteractNodeDatasBean

            // Only type 1 entries carry a question. Any other type, or an empty list, yields null.
            if (data.type == 1) {
                return JSON.parseObject(data.content, AdvVideoComponent.AdvVideoFollowUpQuestionBean::class.java)
                    .also {
                        if (it.questionKey.isNullOrEmpty()) {
                            // The fallback key comes from the freshly parsed object's hashCode.
                            // Because every read of this property parses again, the key can differ
                            // between reads unless the bean's hashCode is based on its values.
                            it.questionKey = "hash${it.hashCode()}"
                        }
                    }
            }
        }

        return null
    }

fun ImageView.showResult(score: Float) {
    visibility = View.VISIBLE
    // The score-to-image mapping is taken from AudioRecordScore.getFaceTimeAudioScoreView.
    setImageResource(AudioRecordScore.getFaceTimeAudioScoreView(score))
    val myAni = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
    myAni.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            // Each call queues its own delayed hide. A quick second call can therefore be hidden
            // early by the first call's callback.
            postDelayed({
                visibility = View.GONE
            }, 2000)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

    })
    startAnimation(myAni)
}
