package appbase.core.network.header;

import app.net.ApiClient;

/**
 * The request headers that follow the login: the auth token goes into every later request.
 */
public class ApiHeaderManager {

    public static ApiHeaderManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static ApiHeaderManager instance = new ApiHeaderManager();
    }

    /**
     * An empty token makes later requests go without one.
     */
    public void setToken(String token) {
        ApiClient.getInstance().updateToken(token);
    }
}
