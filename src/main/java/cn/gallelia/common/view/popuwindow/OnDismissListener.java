/*
 * Adds an onBeforeDismiss hook to popup dismiss listeners; it returns true by default.
 */
package cn.gallelia.common.view.popuwindow;

import android.widget.PopupWindow;

public abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    public boolean onBeforeDismiss() {
        return true;
    }
}
