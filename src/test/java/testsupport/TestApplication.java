package testsupport;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.SPUtils;
import stubserver.StubServer;

/**
 * The app as the tests run it (robolectric.properties): before it starts, the API server stand-in
 * (stubs/server) runs and the local value of the "api_type" setting points ApiEndpoints at it.
 */
public class TestApplication extends FrameworkApplication {
    public static final int API_TYPE_LOCAL = 4;

    @Override
    public void onCreate() {
        StubServer.start();
        SPUtils.putInt(this, "api_type", API_TYPE_LOCAL, false);
        super.onCreate();
    }
}
