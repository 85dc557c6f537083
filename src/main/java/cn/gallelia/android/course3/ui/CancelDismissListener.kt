/*
 * Shared dialog action listener that only dismisses the dialog it was given, whatever button index
 * arrives.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog

internal class CancelDismissListener private constructor(): BWAction.ActionListener {


    override fun onClick(dialog: BWDialog, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Single reused instance; the private constructor prevents others.
         */
        val instance: CancelDismissListener = CancelDismissListener()
    }
}
