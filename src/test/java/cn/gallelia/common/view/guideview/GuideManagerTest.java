/*
 * Tests the guide overlay on a page holding one 200x100 button centred in a frame. Setup records
 * the button's window position in a shared array. Each test shows a guide item tied to that button
 * through GuideManager and idles the main looper so the overlay attaches and lays out. It then
 * sends synthetic taps at the button's centre to the decor view. The tests check where the hint is
 * placed, and whether taps reach the button with and without a whitelist rect. They also check
 * that an outside-tap guide removes itself and its hint, and which pixels a stroked circle shape
 * draws.
 */
package cn.gallelia.common.view.guideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.gallelia.utils.PhoneUtils;

/** The guide dims the page over a button, puts its hint below it, and lets taps through only where whitelisted. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {
    private AppCompatActivity activity;
    /**
     * Counts button clicks; each tap that reaches the button adds one.
     */
    private final AtomicInteger clicks = new AtomicInteger();
    /** The button's place in the window. */
    private final int[] at = new int[2];
    /**
     * Hint view that the guide adds; its parent shows whether the guide has attached or removed
     * it.
     */
    private TextView hint;
    private BaseGuideItem item;

    /** A page with a record button in its middle, and a guide item over it whose hint goes 10px below it. */
    @Before
    public void page() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Button record = new Button(activity);
        record.setOnClickListener(v -> clicks.incrementAndGet());
        FrameLayout page = new FrameLayout(activity);
        page.addView(record, new FrameLayout.LayoutParams(200, 100, Gravity.CENTER));
        activity.setContentView(page);
        // Idle so the button is laid out before its window location is read into at.
        shadowOf(Looper.getMainLooper()).idle();
        record.getLocationInWindow(at);

        hint = new TextView(activity);
        hint.setText("Tap here to record");
        // The offset of 10 is what the top-margin check adds after the button's 100px height.
        item = new ViewGuideItem.ViewGuideBuilder().buildRelyView(record).buildAddView(hint).buildOffSetY(10).build();
    }

    @Test
    public void guideShowsItsHintBelowTheButtonAndSwallowsTapsOutsideTheWhitelist() {
        GuideView guide = new GuideView.Builder().build(activity);
        new GuideManager(activity, guide).show(item);
        shadowOf(Looper.getMainLooper()).idle();

        // The guide is found in the decor view by the id Integer.MAX_VALUE, so it was attached
        // under that id.
        assertSame(guide, activity.getWindow().getDecorView().findViewById(Integer.MAX_VALUE));
        assertSame(guide, hint.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hint.getLayoutParams();
        assertEquals(at[0], params.leftMargin);
        // Worked example: if the button sits at y=300 in the window and the status bar is 24px,
        // the hint's top margin is 300+100+10-24 = 386.
        assertEquals(at[1] + 100 + 10 - PhoneUtils.getStatusBarHeight(activity), params.topMargin);
        // A tap at the button's centre (x+100, y+50) with no whitelist rect produces no click.
        tap(activity.getWindow().getDecorView(), at[0] + 100, at[1] + 50);
        assertEquals(0, clicks.get());

        // Whitelisting the button's full 200x100 rect lets the same tap through to it.
        item.addTouchWhiteListRectF(new RectF(at[0], at[1], at[0] + 200, at[1] + 100));
        tap(activity.getWindow().getDecorView(), at[0] + 100, at[1] + 50);
        assertEquals(1, clicks.get());
    }

    @Test
    public void aGuideThatClosesOnAnOutsideTapGoesAwayAndLaterTapsReachThePage() {
        AtomicInteger removed = new AtomicInteger();
        // The guide closes on an outside tap, and its listener counts removals.
        GuideView guide = new GuideView.Builder().setDismissWhenTouchOuside(true).setOnGuideChangedListener(new GuideView.OnGuideChangedListener() {
            @Override
            public void onRemovedItems(View view, RectF rectF, View addView) {
            }

            @Override
            public void onRemovedView() {
                removed.incrementAndGet();
            }

            @Override
            public void onShowed(View view, RectF rectF, View addView) {
            }
        }).build(activity);
        new GuideManager(activity, guide).show(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(guide, hint.getParent());
        assertNotNull(item.getAddViewRectF());

        // On the button, outside the hint below it: the guide takes the tap and closes.
        tap(activity.getWindow().getDecorView(), at[0] + 100, at[1] + 50);
        assertEquals(0, clicks.get());
        // Both the guide and its hint are detached, and the removal callback has fired once.
        assertNull(guide.getParent());
        assertNull(hint.getParent());
        assertEquals(1, removed.get());

        // With the guide gone, the same tap reaches the button.
        tap(activity.getWindow().getDecorView(), at[0] + 100, at[1] + 50);
        assertEquals(1, clicks.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCircleGuideWithAStrokeDrawsItsRingAroundTheButton() {
        int ring = Color.parseColor("#FFE9AF4B");
        item.setViewShape(BaseGuideItem.ViewShape.TYPE_CIRCLE);
        item.setStrokeSize(4);
        item.setStrokeColor(ring);
        GuideView guide = new GuideView.Builder().build(activity);
        new GuideManager(activity, guide).show(item);
        shadowOf(Looper.getMainLooper()).idle();

        // Draws the guide into a bitmap of its own size, so single pixels can be read back.
        Bitmap shown = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(shown));
        // The circle is 50px round the button's middle; its ring is the outer 4px of it.
        assertEquals(ring, shown.getPixel(at[0] + 100 + 48, at[1] + 50));
        // The inside of the circle is drawn fully transparent, so the button's centre reads 0.
        assertEquals(0, shown.getPixel(at[0] + 100, at[1] + 50));
    }

    /**
     * Sends a down and an up event at the same point, 10ms apart, to the given root. It then idles
     * the looper so any posted click or removal runs before the caller asserts.
     */
    private static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
