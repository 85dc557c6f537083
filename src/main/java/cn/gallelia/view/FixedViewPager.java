/*
 * A ViewPager whose page scrolls run a fixed 350 ms on a LinearOutSlowIn curve and which ignores
 * gestures of more than one finger. The constructor swaps a DurationScroller in through
 * reflection; onInterceptTouchEvent reads that same scroller to take a touch while a page is still
 * settling, and takes over horizontal drags past the touch slop from child views.
 */
package cn.gallelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedViewPager extends ViewPager {

    private float lastTouchX;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private DurationScroller scroller;

    public FixedViewPager(Context context) {
        this(context, null);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its scroller in the private field mScroller, so it is replaced by
        // reflection; if that fails the stack trace is printed and the default scroller stays.
        try {
            Class<?> clazz = Class.forName("androidx.viewpager.widget.ViewPager");
            Field field = clazz.getDeclaredField("mScroller");
            DurationScroller scroller = new DurationScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setDuration(350);
            this.scroller = scroller;
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Multi-touch events are neither intercepted nor handled, so pinches never turn pages.
        if (event.getPointerCount() != 1) {
            return false;
        }
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Scroller scroller = this.scroller;
                // A touch landing while a page is still settling is taken by the pager at once.
                if (scroller != null && !scroller.isFinished()) {
                    return true;
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts: moving further sideways than touchSlop from the
                // down point intercepts, e.g. 20 px against a slop of 16.
                float absDiff = Math.abs(event.getX() - lastTouchX);
                if (absDiff > touchSlop){
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Forces each scroll to the duration set with setDuration, whatever ViewPager asks for.
     */
    private static class DurationScroller extends Scroller {

        private int duration = 600;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
