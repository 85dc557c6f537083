/*
 * Click handler that dismisses its given AlertDialog; the gift dialog's ok button uses it.
 */
package cn.gallelia.android.course3.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * 点击关闭弹窗
 */
internal class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
