/*
 * Walks the baby screen through adding, editing and deleting one baby for a signed-in account.
 * Each result is checked in the stub server's baby list for MOBILE and in the baby kept by the
 * account singleton. Every mode opens the screen with the same two extras: the baby to show, null
 * when adding, and the edit flag. The birthday comes from the picker dialog confirmed by its
 * button, so its value is read back rather than fixed. The foreground flag is set for the delete
 * step and reset in a finally block so later tests start without it.
 */
package cn.gallelia.android.user.view;

import static cn.gallelia.android.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.user.AppUserInfo;
import cn.gallelia.android.user.UserTestSupport;
import cn.gallelia.android.user.ViewIds;
import cn.gallelia.framework.ui.base.FrameworkApplication;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddBabyActivityTest {
    private static final String MOBILE = "13900000009";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserTestSupport.setUp(app);
        // Signs in MOBILE with id 10, so the screen's requests reach that server record.
        UserTestSupport.signIn(MOBILE, new JSONObject().fluentPut("id", 10).fluentPut("mobile", MOBILE));
    }

    /** Opens the screen with the extras its start method sets. */
    private AddBabyActivity open(boolean edit, BabyBean baby) {
        return Robolectric.buildActivity(AddBabyActivity.class, new Intent(app, AddBabyActivity.class)
                .putExtra("baby_info", baby).putExtra("is_edit_baby", edit)).setup().get();
    }

    private static void confirm(Dialog dialog) {
        // Walks down from the dialog's content view through two first children to the button row,
        // so it depends on the dialog's layout nesting.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every button with this label is clicked, leaving the picker at its default date.
            if (bar.getChildAt(i) instanceof Button && "确定".contentEquals(((Button) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void addsEditsAndDeletesABaby() {
        AddBabyActivity add = open(false, null);
        add.<EditText>findViewById(cn.gallelia.android.user.R.id.et_baby_name).setText("Mia");
        // With only a name typed and no birthday chosen, the done button stays disabled.
        assertFalse(add.findViewById(ViewIds.tv_success).isEnabled());
        add.findViewById(ViewIds.tv_select_birthday).performClick();
        confirm(ShadowDialog.getLatestDialog());
        String birthday = add.<TextView>findViewById(ViewIds.tv_select_birthday).getText().toString();
        // The picker's default date is not fixed, so only the yyyy-MM-dd shape is checked and the
        // value is kept for the comparison below.
        assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        add.findViewById(ViewIds.tv_success).performClick();
        await(add::isFinishing);

        JSONArray babies = StubServer.db().getJSONObject("babies").getJSONArray(MOBILE);
        assertEquals("Mia", babies.getJSONObject(0).getString("name"));
        // No gender was chosen while adding, so 1 is the value the screen sends by default.
        assertEquals(1, babies.getJSONObject(0).getIntValue("gender"));
        BabyBean saved = AppUserInfo.getInstance().getLastBaby();
        assertEquals("Mia", saved.getName());
        assertEquals(birthday, saved.getBirthday());

        AddBabyActivity edit = open(true, saved);
        assertEquals("Mia", edit.<EditText>findViewById(cn.gallelia.android.user.R.id.et_baby_name).getText().toString());
        edit.<EditText>findViewById(cn.gallelia.android.user.R.id.et_baby_name).setText("Mila");
        edit.findViewById(ViewIds.crb_girl).performClick();
        edit.findViewById(ViewIds.tv_success).performClick();
        await(edit::isFinishing);
        // The array read earlier is checked again without a new fetch, so the stub server updates
        // that same list in place.
        assertEquals("Mila", babies.getJSONObject(0).getString("name"));
        // Tapping the girl option changes the stored gender from 1 to 2.
        assertEquals(2, babies.getJSONObject(0).getIntValue("gender"));
        assertEquals("Mila", AppUserInfo.getInstance().getBabyName());

        // Deleting is offered in beta builds (LeoApplication sets this flag from BuildConfig.BETA).
        FrameworkApplication.Companion.setForeground(true);
        try {
            AddBabyActivity delete = open(true, AppUserInfo.getInstance().getLastBaby());
            // Deletion is started from button3 on an edit-mode screen, and the server's list ends
            // empty.
            delete.findViewById(cn.gallelia.android.user.R.id.button3).performClick();
            await(delete::isFinishing);
            assertTrue(babies.isEmpty());
        } finally {
            FrameworkApplication.Companion.setForeground(false);
        }
    }
}
