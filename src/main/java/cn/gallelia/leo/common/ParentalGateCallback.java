/*
 * Relays the parental-gate dialog's outcome to the page by calling JNBridge.notifyParentalGate on
 * the bridge's proxy, with 1 on permit and 0 on deny.
 */
package cn.gallelia.leo.common;

import cn.gallelia.android.course3.ui.ChildrenLockDialog;

class ParentalGateCallback implements ChildrenLockDialog.ActionCallback {
    final JNBridge bridge;

    ParentalGateCallback(JNBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onDisPermit() {
        JNBridge.notifyParentalGate(bridge.webViewProxy,0);
    }

    @Override
    public void onPermit() {
        JNBridge.notifyParentalGate(bridge.webViewProxy,1);
    }
}
