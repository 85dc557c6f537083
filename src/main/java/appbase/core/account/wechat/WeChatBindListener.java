package appbase.core.account.wechat;

import app.wechat.WeChatLoginCallback;

/**
 * Hears how binding WeChat to the account went: onBound when it already was bound, onBindFailed
 * when it cannot be tried (no WeChat on the device), and the login callback's onSuccess/onFailure
 * for the binding itself.
 */
public interface WeChatBindListener extends WeChatLoginCallback {
    void onBound();

    void onBindFailed(String msg);
}
