/*
 * A plain RecyclerView view holder that only wraps its row view.
 */
package cn.gallelia.android.course3.ui.binders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ComponentHolder(view: View) : RecyclerView.ViewHolder(view)
