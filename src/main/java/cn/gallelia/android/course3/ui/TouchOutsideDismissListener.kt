/*
 * Dismisses the given bottom sheet dialog whenever the view it is attached to is clicked.
 */
package cn.gallelia.android.course3.ui

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class TouchOutsideDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
