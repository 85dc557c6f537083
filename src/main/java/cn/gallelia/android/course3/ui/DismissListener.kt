/*
 * Generic singleton dialog action listener that closes the clicked dialog regardless of which
 * button index is passed.
 */
package cn.gallelia.android.course3.ui

import cn.gallelia.common.view.dialog.BWAction
import cn.gallelia.common.view.dialog.BWDialog

internal class DismissListener private constructor(): BWAction.ActionListener {
   override fun onClick(dialog: BWDialog, which: Int) {
        dialog.dismiss()
    }

    companion object {
        /**
         * Only instance available; the constructor is private.
         */
        val instance: DismissListener = DismissListener()
    }
}
