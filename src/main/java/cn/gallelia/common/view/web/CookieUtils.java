/*
 * Writes or clears the login-token cookie of the web pages, in the system WebView cookie store or
 * the X5 one. Sync and clear come in pairs, one per engine; the sync pair shares webUrls and
 * tokenCookie. Each call ends with flush so the change is persisted, not only held in memory.
 */
package cn.gallelia.common.view.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.net.ApiEndpoints;

/**
 * The login token as a cookie of the app's web pages, in the system WebView's cookie store or in
 * the X5 one.
 */
public class CookieUtils {
    private static final String TOKEN_COOKIE = "X-Auth-Token";

    public static void syncCookie(Context context, String token) {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String url : webUrls()) {
            cookieManager.setCookie(url, tokenCookie(url, token));
        }
        cookieManager.flush();
    }

    public static void syncX5Cookie(Context context, String token) {
        com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String url : webUrls()) {
            cookieManager.setCookie(url, tokenCookie(url, token));
        }
        cookieManager.flush();
    }

    public static void clearCookies(Context context) {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // Removes every cookie in the store, not only the token; the null callback means the
        // result is not awaited.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearX5Cookies(Context context) {
        com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.flush();
    }

    private static String[] webUrls() {
        return new String[]{ApiEndpoints.webUrl};
    }

    /**
     * Builds the cookie string: token abc on a url whose host is h gives X-Auth-Token=abc; path=/;
     * domain=h. A null or empty token gives an empty value, and a url with no host leaves out the
     * domain part.
     */
    private static String tokenCookie(String url, String token) {
        String host = Uri.parse(url).getHost();
        return TOKEN_COOKIE + "=" + (TextUtils.isEmpty(token) ? "" : token) + "; path=/"
                + (TextUtils.isEmpty(host) ? "" : "; domain=" + host);
    }
}
