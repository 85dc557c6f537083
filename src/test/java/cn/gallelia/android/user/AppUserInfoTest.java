/*
 * Checks the account singleton against the stub server: logging in through the repository, reading
 * the login back through the framework-wide provider, refreshing VIP and baby data after the
 * server's records change, and clearing it all on logout. A second test checks course ownership
 * and the trial-course check, whose answer depends on the refreshed profile. Both tests share a
 * login helper that makes two repository calls, waits on each, and saves the returned user into
 * the singleton.
 */
package cn.gallelia.android.user;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.gallelia.android.model.bean.UserInfo;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.framework.provider.AppUserInfoInf;
import cn.gallelia.framework.utils.AppUserInfoHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUserInfoTest {
    private static final String MOBILE = "13900000001";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the stub server and clears the stored user, so each test begins logged out, as
        // the first isLogin assert expects.
        UserTestSupport.setUp(app);
    }

    /** Logs in by SMS code through the repository and hands the answer to AppUserInfo, as the login screens do. */
    private void login(AppUserInfo info) {
        UserRepository repository = UserRepository.getInstance();
        String[] sent = new String[1];
        // This call's result is only awaited and never used; the next step reads the code the stub
        // server then holds under MOBILE with the empty purpose.
        repository.deleteAccount(app, MOBILE, callback(sent));
        await(() -> sent[0] != null);
        UserInfo[] userInfo = new UserInfo[1];
        repository.loginByToken(app, MOBILE, UserTestSupport.smsCode("", MOBILE), callback(userInfo));
        await(() -> userInfo[0] != null);
        info.saveUserInfo(userInfo[0]);
    }

    /**
     * Boxes the callback result in a one-slot array that the test polls; onError throws an
     * AssertionError instead of filling the box, so a failed request leaves it null and await
     * times out after 10 seconds.
     */
    private static <T> UserRepository.Callback<T> callback(T[] box) {
        return new UserRepository.Callback<T>() {
            @Override
            public void onSuccess(T data) {
                box[0] = data;
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        };
    }

    @Test
    public void keepsTheLoginRefreshesTheProfileAndLogsOut() {
        AppUserInfoInf provider = AppUserInfoHelper.getAppUserInfo();
        AppUserInfo info = AppUserInfo.getInstance();
        assertFalse(provider.isLogin());

        login(info);
        assertTrue(provider.isLogin());
        assertEquals("Leo", provider.getAppUserName());
        assertEquals(MOBILE, info.getUserFromLocal().getMobile());
        // The provider's user id must equal the id stored for MOBILE on the stub server, which
        // ties the local login to that server record.
        assertEquals(StubServer.db().getJSONObject("users").getJSONObject(MOBILE).getIntValue("id"), provider.getUserId());

        // The server now lists a baby and a VIP membership for the account.
        StubServer.db().getJSONObject("users").getJSONObject(MOBILE).put("profile", new JSONObject().fluentPut("vip", true));
        StubServer.db().getJSONObject("babies").put(MOBILE, new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("id", 7).fluentPut("name", "Mia").fluentPut("birthday", "2019-05-01").fluentPut("gender", 2)));
        // Only the server records were changed above; the provider reports VIP and the baby's
        // values only after this refresh.
        provider.refreshAppUserInfo();
        assertTrue(provider.isVip());
        assertEquals("Mia", provider.getBabyName());
        assertEquals(2, provider.getBabyGender());

        provider.clearUserInfo();
        assertFalse(provider.isLogin());
        assertFalse(provider.isVip());
        // Logging out drops the stored baby as well as the login flag.
        assertNull(info.getLastBaby());
    }

    @Test
    public void courseAndTrialChecksFollowTheAccount() {
        AppUserInfo info = AppUserInfo.getInstance();
        login(info);
        JSONObject user = StubServer.db().getJSONObject("users").getJSONObject(MOBILE);
        user.put("courses", new JSONArray().fluentAdd(new JSONObject().fluentPut("courseId", 101).fluentPut("courseType", 1))
                .fluentAdd(new JSONObject().fluentPut("courseId", 301).fluentPut("courseType", 2).fluentPut("courseSubType", 12)));
        Boolean[] has = new Boolean[1];
        // Course 101 is in the list set just above and 102 is not, so the answers are true and
        // then false.
        info.hasCourse(app, 101, callback(has));
        await(() -> has[0] != null);
        assertTrue(has[0]);
        // Emptying the box makes the next await wait for the new answer instead of seeing the old
        // one.
        has[0] = null;
        info.hasCourse(app, 102, callback(has));
        await(() -> has[0] != null);
        assertFalse(has[0]);

        // Without the full course the trial check answers nothing and sends the user to sign up,
        // in a WeChat mini program, which this device lacks.
        Long[] trial = new Long[1];
        info.checkTrialCourse(app, callback(trial));
        // The toast is checked right after the call with no await, and the box stays null, so this
        // branch answers at once and never calls the callback.
        assertEquals("设备未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(trial[0]);
        // With the profile flag set and refreshed, the check answers 301, the only listed course
        // with courseType 2.
        user.put("profile", new JSONObject().fluentPut("pro", true));
        info.refreshAppUserInfo();
        info.checkTrialCourse(app, callback(trial));
        await(() -> trial[0] != null);
        assertEquals(301L, (long) trial[0]);
    }
}
