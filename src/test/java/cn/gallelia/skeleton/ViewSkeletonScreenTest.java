/*
 * Builds a page whose second child is the list. It checks that building the skeleton puts a
 * ShimmerLayout into that same slot under the list's id and takes the list off the window, and
 * that hide puts the very same list object back.
 */
package cn.gallelia.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** While a page loads, its list is swapped for the shimmering skeleton layout; hiding puts the list back. */
@RunWith(RobolectricTestRunner.class)
public class ViewSkeletonScreenTest {

    @Test
    public void skeletonTakesTheListsPlaceUntilHidden() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        // This filler child puts the list at index 1, so the checks show the skeleton takes the
        // list's own slot rather than being appended.
        page.addView(new TextView(activity));
        View list = new TextView(activity);
        list.setId(View.generateViewId());
        page.addView(list);
        activity.setContentView(page);

        // No show call follows: build leaves the skeleton already showing.
        SkeletonScreen skeleton = SkeletonHelper.Factory.createBuilder(list).setLayoutId(R.layout.layout_skeleton_courselist).build();

        assertTrue(skeleton.isShowing());
        View shown = page.getChildAt(1);
        assertTrue(shown instanceof ShimmerLayout);
        assertEquals(list.getId(), shown.getId());
        assertFalse(list.isAttachedToWindow());

        skeleton.hide();
        assertFalse(skeleton.isShowing());
        assertSame(list, page.getChildAt(1));
        // A count still of 2 means hide swapped the list back rather than adding it alongside the
        // skeleton.
        assertEquals(2, page.getChildCount());
    }
}
