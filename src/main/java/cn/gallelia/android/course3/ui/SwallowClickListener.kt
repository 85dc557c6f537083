package cn.gallelia.android.course3.ui

import android.view.View

/**
 * Click listener that absorbs clicks and performs no action at all.
 */
internal object SwallowClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
