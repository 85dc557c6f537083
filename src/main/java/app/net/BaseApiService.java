/*
 * Subclasses get a T service from ApiClient on construction, non-raw by default.
 */
package app.net;

public abstract class BaseApiService<T> {
    protected T apiService;

    public BaseApiService() {
        this(false);
    }

    public BaseApiService(boolean raw) {
        apiService = ApiClient.getInstance().getService(this, raw);
    }
}
