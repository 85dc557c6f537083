/*
 * Covers the redeem-code flow and the loading dialog its requests use. The first test starts the
 * flow from an account without a mobile and sees the bind screen started. It then signs in an
 * account with both bindings, posts a message on the default EventBus and sees the code screen
 * started. Next it redeems a code, checks that the server marks it used by that mobile, follows
 * the success dialog to the home screen, and checks that course 105 is now owned. The second test
 * subscribes a request that never emits and checks that disposing it closes its loading dialog.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.android.user.utils.net.ProgressHttpListener;
import cn.gallelia.http.subscribers.RxSubscriber;
import io.reactivex.Observable;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
    }

    @Test
    public void theFlowAsksForTheMissingBindingsThenRedeemsTheChannelCode() {
        // A WeChat account without a mobile is first sent to bind one.
        UserTestSupport.signIn("wx-15", new JSONObject().fluentPut("id", 15).fluentPut("binderWeChat", true));
        // Any activity serves here as the host from which the flow starts the next screen.
        AccountBindMobileActivity host = Robolectric.buildActivity(AccountBindMobileActivity.class).setup().get();
        cn.gallelia.android.user.viewmodel.ExchangeHandler.startExchangeFlow(host);
        // With no mobile bound, the flow starts the bind screen first.
        assertEquals(AccountBindMobileActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With both bound, the bind screen's result leads on to the channel code page.
        UserTestSupport.signIn("13900000015", new JSONObject().fluentPut("id", 15).fluentPut("mobile", "13900000015")
                .fluentPut("binderWeChat", true));
        // The message's what and arg2 are set as the flow's listener reads them; posting it stands
        // for the bind screen's result.
        Message bound = new Message();
        bound.what = 2028;
        bound.arg2 = 1;
        EventBus.getDefault().post(bound);
        assertEquals(ExchangeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        EditText code = exchange.findViewById(cn.gallelia.android.user.R.id.et_code);
        code.setText("LEO2024");
        // The OK button stays disabled for the shorter code, and the test clicks it only after the
        // longer one is typed.
        assertFalse(exchange.findViewById(ViewIds.btOk).isEnabled());
        code.setText("LEO20240001");
        exchange.findViewById(ViewIds.btOk).performClick();
        // All shown dialogs are searched, since the wanted one may not be the latest; it must be
        // showing and hold the success text.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && UserTestSupport.findText(dialog.getWindow().getDecorView(), "激活成功") != null));
        // The server records the code as used by the signed-in account's mobile.
        assertEquals("13900000015", StubServer.db().getJSONObject("channelCodes").getJSONObject("LEO20240001").getString("usedBy"));
        // 知道了 opens the home by the name the page gives it, which the manifest hands to the launcher.
        Dialog active = ShadowDialog.getLatestDialog();
        UserTestSupport.findText(active.getWindow().getDecorView(), "知道了").performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        // The started intent names a class that the package manager resolves, through the
        // manifest, to an entry whose target is the launcher's MainActivity.
        assertEquals("cn.gallelia.android.home.view.MainActivity", home.getComponent().getClassName());
        assertEquals(cn.gallelia.leo.MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(home, 0).activityInfo.targetActivity);

        // The code was for the camp course, which the user now has.
        Boolean[] has = {null};
        // The answer comes from the server's record after redemption, so true shows that the code
        // granted course 105.
        AppUserInfo.getInstance().hasCourse(exchange, 105, new UserRepository.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                has[0] = data;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        await(() -> has[0] != null);
        assertTrue(has[0]);
    }

    @Test
    public void theLoadingDialogGoesWhenItsRequestIsCancelled() {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // Observable.never keeps the request open, so the dialog shown on subscribe stays up until
        // the request is disposed.
        RxSubscriber<String> request = Observable.<String>never().subscribeWith(new RxSubscriber<>(new ProgressHttpListener<String>(exchange, false, false) {
            @Override
            public void onNext(String response) {
            }
        }));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        request.dispose();
        // Idling runs the dismissal that disposal posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }
}
