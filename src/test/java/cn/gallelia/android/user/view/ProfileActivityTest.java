/*
 * Walks from the account-and-safety settings screen into the profile editor for a signed-in user,
 * changes the area, avatar and name, and checks what the server stored. setUp signs in MOBILE with
 * name Cat and area code 110101, which the profile shows as a three-level place name. The area
 * picker is a dialog whose NumberPicker wheels and buttons are found by collect. Saving through
 * the toolbar's right button sends the edited name, the picked area code and the uploaded avatar's
 * key.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static final String MOBILE = "13900000008";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        UserTestSupport.signIn(MOBILE, new JSONObject().fluentPut("id", 8).fluentPut("mobile", MOBILE)
                .fluentPut("user_name", "Cat").fluentPut("area", "110101"));
    }

    /**
     * Depth-first and pre-order: a matching view is added before its children, so the list follows
     * layout order. The third NumberPicker found is therefore the one picked from below.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void settingsShowTheAccountAndTheProfileSavesNameAreaAndAvatar() throws Exception {
        SettingsAccountAndSafetyActivity settings = Robolectric.buildActivity(SettingsAccountAndSafetyActivity.class).setup().get();
        assertEquals(MOBILE, settings.<TextView>findViewById(ViewIds.mobile).getText().toString());
        // This user has no WeChat bound, so the wx row shows the bind prompt.
        assertEquals("去绑定", settings.<TextView>findViewById(ViewIds.wx).getText().toString());
        // Clicking the mobile row starts the profile screen, which is taken next from the
        // started-activity queue.
        settings.onProfileItemClick(settings.findViewById(ViewIds.mobile));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText name = profile.findViewById(ViewIds.bw_et_name);
        TextView area = profile.findViewById(ViewIds.bw_tv_area);
        // The name is filled in asynchronously, so this waits for it before reading the area
        // label.
        await(() -> "Cat".equals(name.getText().toString()));
        assertEquals("北京市 北京市 东城区", area.getText().toString());

        // The area picker, read from the asset area list: Beijing's fourth district.
        ((View) area.getParent()).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        List<View> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        collect(picker.getWindow().getDecorView(), Button.class, buttons);
        ((NumberPicker) wheels.get(2)).setValue(3);
        for (View button : buttons) {
            // Only the confirm button is clicked; any other button in the dialog is passed over.
            if ("确定".contentEquals(((Button) button).getText())) {
                button.performClick();
            }
        }
        // After a pick the label joins the levels with hyphens, not with the spaces used when the
        // profile loaded.
        assertEquals("北京市-北京市-海淀区", area.getText().toString());

        // The photo AvatarHandler hands back is uploaded.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // onFinish gets the photo path as AvatarHandler would hand it over, which starts the
        // upload of the three-byte file.
        profile.onFinish(photo.getPath());
        await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        name.setText("Dan");
        profile.findViewById(ViewIds.toolbar_tv_right).performClick();
        await(profile::isFinishing);
        JSONObject user = StubServer.db().getJSONObject("users").getJSONObject(MOBILE);
        assertEquals("Dan", user.getString("user_name"));
        assertEquals("110108", user.getString("area"));
        // The stored header image is an upload key ending in the photo's .jpg suffix.
        assertTrue(user.getString("header_image").endsWith(".jpg"));
    }
}
