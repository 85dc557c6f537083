/*
 * Listener told whether a WeChat login ended in success or in failure with a message.
 */
package app.wechat;

/**
 * 微信登录回调
 */
public interface WeChatLoginCallback {
    void onSuccess();

    void onFailure(String msg);
}
