/*
 * Process-wide holder for the WeChat app id and app secret used when requesting access tokens.
 */
package app.wechat;

public class WeChatConfig {
    public static String appId;
    public static String appSecret;

    /**
     * Both values must be set before a token request; they stay null until then.
     */
    public static void setCredentials(String appId, String appSecret) {
        WeChatConfig.appId = appId;
        WeChatConfig.appSecret = appSecret;
    }
}
