/*
 * Singleton dialog action listener whose only effect is dismissing the dialog that reports the
 * click.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog

internal class CloseDismissListener private constructor() : BWAction.ActionListener {
    override fun onClick(dialog: BWDialog, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Shared instance; the private constructor keeps it the only one.
         */
        val instance: CloseDismissListener = CloseDismissListener()
    }
}
