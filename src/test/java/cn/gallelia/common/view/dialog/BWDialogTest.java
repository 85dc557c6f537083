/*
 * Builds a message dialog over a Robolectric activity with a title, a message and two actions. It
 * then walks the dialog's view tree to collect its texts and buttons. Because the dialog is not
 * cancelable, back press must leave it open. Clicking the second button must call that action's
 * handler with index 1, and that handler's dismiss closes the dialog.
 */
package cn.gallelia.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message dialog with a title and two actions, shown over an activity; a tap reports its action's index. */
@RunWith(RobolectricTestRunner.class)
public class BWDialogTest {

    @Test
    public void messageDialogShowsItsTextsAndReportsTheTappedAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> tapped = new ArrayList<>();
        BWDialog dialog = new BWDialog.MessageDialogBuilder(activity)
                .setMessage("Delete this recording?")
                .setTitle("Delete")
                .addAction(new BWAction("Keep", BWAction.ACTION_PROP_NEGATIVE, (d, index) -> tapped.add(index)))
                .addAction(new BWAction("Delete", BWAction.ACTION_PROP_POSITIVE, (d, index) -> {
                    tapped.add(index);
                    d.dismiss();
                }))
                .setCancelable(false)
                .show();

        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts, buttons);
        assertTrue(texts.containsAll(List.of("Delete", "Delete this recording?", "Keep")));
        assertEquals(2, buttons.size());
        // Because of setCancelable(false), back press leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The second collected button reports index 1 and closes the dialog. Only the Delete
        // handler calls dismiss, so this button is that action.
        buttons.get(1).performClick();
        assertEquals(List.of(1), tapped);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first walk that records every Button and the text of every TextView. A Button is also
     * a TextView, so its label lands in texts as well, which is how Keep is found.
     */
    private static void collect(View view, List<String> texts, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a view that is not a group runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, buttons);
        }
    }
}
