/*
 * Hides the reward tip inside the given card; the adapter posts this task 3000 ms after showing
 * the tip.
 */
package cn.gallelia.android.course3.ui.adapter

import android.view.View
import android.widget.TextView

import cn.gallelia.android.course3.R

class GiftTipsHideTask(private val rootView: View) : Runnable {

    override fun run() {
        rootView.findViewById<TextView>(R.id.giftTips).visibility = View.GONE
    }

}
