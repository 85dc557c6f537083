/*
 * Click listener that does nothing, letting a view consume taps.
 */
package cn.gallelia.android.course3.ui

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
