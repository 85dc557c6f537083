package app.analytics;

/**
 * 进程内的微信授权流程标记
 */
public class AppFlags {
    /**
     * 2 while the profile page binds a WeChat account, so only it handles the token event.
     */
    public static int wxAuthScene;
    /**
     * 1 once a login screen has sent the WeChat login request.
     */
    public static int loginProgressingFlag;
    /**
     * 1 when a WeChat authorization failure closes the login screen.
     */
    public static int wxAuthType;
}
