/*
 * Shows alert popups through a fragment manager and checks how they are deduplicated and how
 * cancel reports. The first test shows a popup with id 7, then another with the same id, and
 * expects only the first to be present. It reads the title, tips and ok text from the first
 * popup's view, clicks cancel, and expects one callback and the fragment gone from tag
 * CommonDialogFragment7. The second test shows popups with ids 1 and 2 and expects both.
 */
package cn.gallelia.common.view.popuwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.IdRes;

/** The alert popup shows once per id, and reports a tap on cancel once, with its id. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogFragmentTest {

    @Test
    public void popupShowsOncePerIdAndReportsCancelOnce() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Records each callback as text, so both order and count can be checked with one list
        // comparison.
        CommonDialogFragment.DialogClickListener listener = new CommonDialogFragment.DialogClickListener() {
            @Override
            public void BtOkClick(int id) {
                clicks.add("ok " + id);
            }

            @Override
            public void cancelClick(int id) {
                clicks.add("cancel " + id);
            }
        };
        CommonDialogFragment popup = new CommonDialogFragment.Builder().setId(7).setTitle("Leave?")
                .setTips("Your recording is not saved").setBtOkStr("Stay").setDialogClickListener(listener).build();
        popup.showDialog(activity.getSupportFragmentManager());
        // Idle after each show so that the first popup is added before the second show runs.
        shadowOf(Looper.getMainLooper()).idle();
        new CommonDialogFragment.Builder().setId(7).setTips("again").build().showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // Showing id 7 twice leaves one fragment, so the second popup was not added.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        View view = popup.requireView();
        assertEquals("Leave?", ((TextView) view.findViewById(IdRes.tv_alert_title)).getText().toString());
        assertEquals("Your recording is not saved", ((TextView) view.findViewById(IdRes.bw_tv_tips)).getText().toString());
        assertEquals("Stay", popup.getBtOk().getText().toString());
        popup.getBtCancel().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel 7"), clicks);
        // The tag is the class name followed by the id, here 7. A null result means cancel also
        // dismissed the popup.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment7"));
    }

    @Test
    public void popupsWithDifferentIdsAreBothShown() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new CommonDialogFragment.Builder().setId(1).setTips("first").build().showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        new CommonDialogFragment.Builder().setId(2).setTips("second").build().showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        // Different ids give different tags, so both popups are added.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
