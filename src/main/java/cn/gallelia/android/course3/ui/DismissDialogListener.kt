/*
 * Dismisses the dialog it receives, ignoring which button fired; a null dialog throws.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog

internal object DismissDialogListener : BWAction.ActionListener {
    override fun onClick(dialog: BWDialog?, which: Int) {
        dialog!!.dismiss()
    }
}
