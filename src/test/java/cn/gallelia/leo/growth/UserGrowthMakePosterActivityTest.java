/*
 * Walks through making a growth poster for a signed-in user: the poster screen is routed to, its
 * pager of poster choices loads, a generated photo is handed in as the picker's result, and the
 * made poster is saved and shared. The share goes through ShareHandlerActivity and ShareEventBus,
 * and the test then waits for the poster-shared report to reach the stub server with channel 1.
 * The controller is destroyed at the end because the screen's registration on ShareEventBus would
 * otherwise outlive the test.
 */
package cn.gallelia.leo.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.leo.R;
import cn.gallelia.leo.route.UriRouter;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.share.ShareHandlerActivity;
import cn.gallelia.share.ShareTime;
import cn.gallelia.share.bean.ShareEntity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Ui;

/** The growth poster: the posters to choose from, a photo picked, the poster made, then shared. */
@RunWith(RobolectricTestRunner.class)
public class UserGrowthMakePosterActivityTest {

    @Test
    public void makesAndSharesAPoster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user store is prepared and a user with id 6 is signed in before the screen opens,
        // since the poster flow is built around that user.
        UserTestSupport.setUp(app);
        UserTestSupport.signIn("13800000001", new JSONObject().fluentPut("id", 6).fluentPut("mobile", "13800000001"));
        UriRouter.route(Robolectric.buildActivity(Activity.class).setup().get(), "gallelia://poster");
        ActivityController<UserGrowthMakePosterActivity> controller = Robolectric.buildActivity(
                UserGrowthMakePosterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        UserGrowthMakePosterActivity poster = controller.get();
        ViewPager posters = poster.findViewById(R.id.previewLayerPosterPager);
        // The poster choices come from the server asynchronously, so the test waits for at least
        // one page.
        assertTrue(Ui.idleUntil(() -> posters.getAdapter().getCount() > 0));

        // The photo the picker hands back.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 90 by 160 blank bitmap is written as PNG so the chosen photo is a real, decodable
            // file.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the picker's result method directly with the file path, which shows the make layer
        // at once.
        poster.onFinish(photo.getPath());
        assertEquals(View.VISIBLE, poster.findViewById(R.id.makeLayer).getVisibility());
        // Waits for the make layer's content to be laid out, since saving a poster of zero width
        // would have nothing to draw.
        Ui.idleUntil(() -> poster.findViewById(R.id.makeLayerContent).getWidth() > 0);

        // The poster is saved to the pictures of the device's storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        poster.completedBtnClick(poster.findViewById(R.id.completedBtn));
        // Saving the poster happens in the background, so the test waits up to 20 seconds for the
        // share layer.
        assertTrue(Ui.idleUntil(() -> poster.findViewById(R.id.shareLayer).getVisibility() == View.VISIBLE, 20_000));

        poster.doShareFriends(poster.findViewById(R.id.shareLayer));
        // Runs 300 ms of queued work so the share screen's start is queued before it is read.
        Ui.idleUntil(() -> false, 300);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareHandlerActivity.class.getName(), share.getComponent().getClassName());
        // An ON_SHARE event with channel 1 and then a POST_SHARE event complete the share, and
        // that completion sends the report.
        ShareEventBus.getInstance().dispatch(ShareTime.ON_SHARE, 1, new ShareEntity.Builder().build());
        ShareEventBus.getInstance().dispatch(ShareTime.POST_SHARE, 0, null);
        // The poster's own report (a course share screen that an earlier test left started also reports, with "sus").
        java.util.function.Supplier<JSONObject> report = () -> UserTestSupport.requests("POST v3/check_in/poster_shared").stream()
                .map(r -> r.getJSONObject("params")).filter(p -> !p.containsKey("sus")).findFirst().orElse(null);
        assertTrue(Ui.idleUntil(() -> report.get() != null));
        assertEquals("1", report.get().getString("channel"));
        controller.destroy(); // it leaves ShareEventBus, which outlives the test
    }
}
