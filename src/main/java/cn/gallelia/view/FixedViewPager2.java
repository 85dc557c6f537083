/*
 * A ViewPager that ignores touch: it neither intercepts nor consumes events, so swipes do not turn
 * pages and page changes come from calls such as setCurrentItem. Those scrolls run a fixed 350 ms
 * on a LinearOutSlowIn curve through a DurationScroller put in by reflection.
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

public class FixedViewPager2 extends ViewPager {

    private DurationScroller scroller;

    public FixedViewPager2(Context context) {
        this(context, null);
    }

    public FixedViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The private mScroller field is replaced by reflection; on failure the stack trace is
        // printed and the default scroller stays.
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
        // Returning false leaves the whole touch stream to child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the down means the pager gets no more events of that gesture.
        return false;
    }

    /**
     * Each startScroll uses the duration from setDuration instead of the one ViewPager computes.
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
