/*
 * Keeps one shared pair of HTTP managers. init builds both from the same header set (auth token,
 * user agent and static client params), and they differ only in the raw flag passed to build.
 * BaseApiService subclasses call getService, which reads the service interface from their generic
 * superclass and asks the matching manager for it. getService runs init lazily if either manager
 * is missing. updateToken rebuilds the headers and pushes them into both managers, so it relies on
 * init having run first.
 */
package app.net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.gallelia.framework.constants.AppPreferences;
import cn.gallelia.framework.constants.RemoteConfig;
import cn.gallelia.framework.utils.ActivityHelper;
import cn.gallelia.http.http.HttpDns;
import cn.gallelia.http.http.HttpManager;
import cn.gallelia.utils.PrivacyTools;
import cn.gallelia.utils.preference.PreferenceUtils;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {
    private HttpManager rawHttpManager;
    private HttpManager httpManager;

    private Application application;
    private boolean loggable;

    /**
     * Holder idiom: instance is created when getInstance first touches this class, and JVM class
     * initialisation makes that happen once, even across threads.
     */
    static class SingletonHolder {
        static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    private ApiClient() {
    }

    public void init(Application application, boolean loggable) {
        this.application = application;
        this.loggable = loggable;
        // Until the privacy agreement is signed, no stored token is read, so the managers start
        // with an empty token header.
        String token = PrivacyTools.isPrivacySigned(application) ? PreferenceUtils.getInstance(this.application).getSecurityString("X-Auth-Token", "") : "";
        Map<String, String> headerParams = buildHeaders(token);
        // Both managers receive the same map, but createManager copies it before handing it to
        // each builder.
        rawHttpManager = createManager(application, headerParams, true);
        httpManager = createManager(application, headerParams, false);
    }

    public void updateToken(String token) {
        // Each call builds a fresh map, so User-Agent and X-Static-Params are recomputed along
        // with the token.
        httpManager.updateParams(buildHeaders(token), null);
        rawHttpManager.updateParams(buildHeaders(token), null);
    }

    private Map<String, String> buildHeaders(String token) {
        // Null or empty becomes "", so the X-Auth-Token header is always present and is simply
        // blank when there is no token.
        String tk = TextUtils.isEmpty(token) ? "" : token;
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("X-Auth-Token", tk);
        headerParams.put("User-Agent", ActivityHelper.ImmersiveHelper.getUserAgent());
        // getStaticParams fills the template's %s slots; platform=2 is fixed text in the template.
        headerParams.put("X-Static-Params",
                ActivityHelper.ImmersiveHelper.getStaticParams(application,
                        "version=%s&sys_version=%s&device=%s&deviceId=%s&platform=2&app=%s", AppPreferences.getAppFlag()));
        return headerParams;
    }

    private HttpManager createManager(Context context, Map<String, String> headerParams, boolean raw) {
        HttpManager.Builder builder = new HttpManager.Builder();
        // If a step throws, the chain stops there and build still runs with the setters applied so
        // far. For example, the ca.crt asset is opened before setIs is called, so if opening it
        // fails, setLoggable through setTimeOut have already taken effect.
        try {

            Map<String, String> multiUrl = new HashMap<>();
            // Extra base URL under the key "mall", alongside the default apiBaseUrl.
            multiUrl.put("mall", ApiEndpoints.mallApiUrl);

            builder.setLoggable(this.loggable)
                    .setTAG("httplog")
                    .setBaseUrl(ApiEndpoints.apiBaseUrl)
                    .setHeaderParams(new HashMap<>(headerParams))
                    .setTimeOut(8)
                    .setIs(context.getAssets().open("ca.crt"))
                    .setReadTimeOut(15)
                    .useCustomDns((RemoteConfig.useCustomDns() || HttpDns.checkDns(context)))
                    .setBaseUrlMap(multiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build(raw);
    }

    public <T> T getService(BaseApiService<T> apiService, boolean raw) {
        // apiService must be a subclass that fixes T, e.g. class UserService extends
        // BaseApiService<UserApi>; its first type argument, UserApi, becomes clz.
        final ParameterizedType pt = (ParameterizedType) apiService.getClass().getGenericSuperclass();
        Class<T> clz = (Class<T>) pt.getActualTypeArguments()[0];
        // Lazy init reuses the application and loggable values stored by an earlier init call.
        if (rawHttpManager == null || httpManager == null) {
            init(application, loggable);
        }
        if (raw) {
            return rawHttpManager.getService(clz);
        } else {
            return httpManager.getService(clz);
        }
    }
}
