/*
 * Singleton dialog action listener for a confirm action; it just dismisses the dialog and does
 * nothing else.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog

internal class ConfirmDismissListener private constructor() : BWAction.ActionListener {
    override fun onClick(dialog: BWDialog, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * The one shared instance, since the constructor is private.
         */
        val instance: ConfirmDismissListener = ConfirmDismissListener()
    }
}
