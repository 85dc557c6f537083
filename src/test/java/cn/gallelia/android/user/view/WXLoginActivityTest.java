package cn.gallelia.android.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.ResultCallback;
import cn.gallelia.android.user.UserTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WXLoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
    }

    @Test
    public void withoutWeChatTheLoginSaysSoAndGoesNoFurther() {
        StringBuilder result = new StringBuilder();
        AppUserInfo.getInstance().doWxLogin(app, new ResultCallback() {
            @Override
            public void onSucceed() {
                result.append("succeed");
            }

            @Override
            public void onFail() {
                result.append("fail");
            }
        });
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("fail", result.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Opened directly, the screen asks WeChat only when it is there.
        WXLoginActivity activity = Robolectric.buildActivity(WXLoginActivity.class).setup().get();
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUserInfo.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }
}
