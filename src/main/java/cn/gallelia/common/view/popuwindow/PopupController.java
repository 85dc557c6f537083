/*
 * A package-private interface with two boolean hooks named for popup dismissal.
 */
package cn.gallelia.common.view.popuwindow;

interface PopupController {
    boolean callDismissAtOnce();

    boolean onBeforeDismiss();
}
