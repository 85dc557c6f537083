/*
 * Defines a scrolling base view that subclasses fill through bindData. The companion factory
 * builds the concrete subclass for a given poster ID.
 */
package cn.gallelia.android.course3

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import cn.gallelia.android.course3.model.bean.C3ShareCompose

abstract class C3ClockInView(
        val cxt: Context,
        val attributeSet: AttributeSet? = null,
        val defStyleAttr: Int = 0) : ScrollView(cxt, attributeSet, defStyleAttr) {

    /**
     * Each subclass decides how it shows the share composition and when it runs the supplied
     * image-loading Runnable.
     */
    abstract fun bindData(compose: C3ShareCompose, loadImageTask: Runnable)

    companion object {
        // The factory is built on the passed Activity, which becomes the view's Context.
        fun buildClockInView(activity: Activity, posterID: Int): C3ClockInView {
            // only poster 1660 uses the compose layout, every other poster gets the certificate layout
            return if (posterID == 1660) {
                C3ComposeClockInView(activity)
            } else {
                C3CertificateClockInView(activity)
            }
        }
    }
}
