package appbase.core.account.wechat.bind;

import app.wechat.WeChatLoginCallback;
import app.wechat.login.WeChatLoginManager;

/**
 * Starts a WeChat binding: the callback waits for WeChat's answer, which WeChatLoginManager turns
 * into the binder_wechat request.
 */
public class WeChatBindDispatcher {

    public static WeChatBindDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static WeChatBindDispatcher instance = new WeChatBindDispatcher();
    }

    /**
     * Sends WeChat's authorisation request; the callback hears the binding's result.
     */
    public void setCallback(WeChatLoginCallback callback) {
        WeChatLoginManager.getInstance().attachCallback(callback);
    }
}
