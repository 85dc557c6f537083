/*
 * Lays out a GradeView holding 2.5 and a BadgeView in one activity and samples their drawn pixels.
 * Two full marks and the left half of the third must carry the earned colour and the right half
 * the unearned one, while a badge with no text stays fully transparent. A ProgressView then goes
 * from hidden to shown with a title and percentage, and consumes the back key only while shown.
 */
package cn.gallelia.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.gallelia.view.ViewIds;

/** A dubbing score of 2.5 drawn as marks, a progress overlay over the page, and a badge, in one activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradeViewTest {

    private static final int EARNED = Color.parseColor("#FFFFC107");
    private static final int UNEARNED = Color.parseColor("#FFDDDDDD");

    @Test
    public void gradeMarksProgressOverlayAndBadgeShowInAnActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        GradeView grade = new GradeView(activity);
        BadgeView badge = new BadgeView(activity);
        page.addView(grade, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        page.addView(badge, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(page);
        grade.setGrade(2.5f);
        badge.setBgColor(Color.RED);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap marks = Bitmap.createBitmap(grade.getWidth(), grade.getHeight(), Bitmap.Config.ARGB_8888);
        grade.draw(new Canvas(marks));
        int y = grade.getHeight() / 2;
        // At density 1 the view is 88 px wide, so step is 32: the samples fall at x 12 and 44 in
        // the first two marks, and at 70 and 82 either side of the third mark's middle at 76.
        int step = (grade.getWidth() + 8) / 3; // three 24 dp marks, 8 dp apart
        assertEquals(EARNED, marks.getPixel(step / 2 - 4, y));
        assertEquals(EARNED, marks.getPixel(step + step / 2 - 4, y));
        assertEquals(EARNED, marks.getPixel(2 * step + 6, y));
        assertEquals(UNEARNED, marks.getPixel(2 * step + 18, y));
        Bitmap badgeBits = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        badge.draw(new Canvas(badgeBits));
        assertEquals(0, badgeBits.getPixel(20, 20)); // no text was set, so no badge is drawn

        // The overlay is never added to the page; it starts out GONE and show alone makes it
        // VISIBLE.
        ProgressView progress = new ProgressView(activity);
        assertEquals(View.GONE, progress.getVisibility());
        progress.show("Making your video", null, false);
        progress.updateProgress(0.456f, true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Making your video", ((TextView) progress.findViewById(ViewIds.title)).getText().toString());
        // 0.456 shows as "45%", so the percentage is truncated rather than rounded to 46.
        assertEquals("45%", ((TextView) progress.findViewById(ViewIds.progress_text)).getText().toString());
        assertTrue(progress.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        progress.hide();
        assertEquals(View.GONE, progress.getVisibility());
        // After hide the back key is no longer consumed.
        assertFalse(progress.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
