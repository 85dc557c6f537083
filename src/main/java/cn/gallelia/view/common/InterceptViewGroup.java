/*
 * Classifies a single-finger drag as left, right, up or down and reports it to a listener, while
 * still letting children handle taps. onInterceptTouchEvent watches gestures headed for children
 * and takes over the stream once a drag passes the touch slop. onTouchEvent handles gestures that
 * reach this group directly and reports a direction at most once per gesture. Both methods share
 * the down point and touchAction, which resets to NONE on any action other than down or move.
 */
package cn.gallelia.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class InterceptViewGroup extends FrameLayout {
    private TouchAction touchAction = TouchAction.NONE;
    private float downY;
    private float downX;
    /**
     * The system touch slop in pixels; movement within it is never classified as a drag.
     */
    private final int touchSlop;
    private OnTouchActionListener touchActionListener;

    public InterceptViewGroup(Context context) {
        this(context, null);
    }

    public InterceptViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InterceptViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with more than one pointer, other than a cancel, are not dispatched at all, so
        // children never receive them.
        if (ev.getPointerCount() > 1 && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean doNothing = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float lastY = ev.getY();
                final float lastX = ev.getX();
                final float yNew = lastY - downY;
                final float xNew = lastX - downX;
                final float absXNew = Math.abs(xNew);
                final float absYNew = Math.abs(yNew);
                // Horizontal wins when dx passes the slop and dy/dx stays under 0.6: dx 30 with dy
                // 15 gives 0.5, so RIGHT, while dx 30 with dy 20 gives about 0.67 and falls
                // through to the vertical test.
                if (absXNew > touchSlop && absYNew / absXNew < 0.6F) {
                    doNothing = true;
                    // On this path the listener is called on every qualifying move the parent
                    // sees, with no check of an earlier direction.
                    touchAction = xNew > 0 ? TouchAction.RIGHT : TouchAction.LEFT;
                    if (null != touchActionListener) {
                        touchActionListener.onTouchAction(touchAction);
                    }
                } else if (absYNew > touchSlop) {
                    doNothing = true;
                    touchAction = yNew > 0 ? TouchAction.BOTTOM : TouchAction.TOP;
                    if (null != touchActionListener) {
                        touchActionListener.onTouchAction(touchAction);
                    }
                }
                break;
            default:
                touchAction = TouchAction.NONE;
                break;
        }
        if (doNothing) {
            // Returning true makes the parent take the rest of the gesture: the child receives a
            // cancel, and later moves go to onTouchEvent.
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean doNothing = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                // The down has to be claimed so that the following moves of this gesture are
                // delivered here.
                doNothing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float lastY = event.getY();
                final float lastX = event.getX();
                final float yNew = lastY - downY;
                final float xNew = lastX - downX;
                final float absXNew = Math.abs(xNew);
                final float absYNew = Math.abs(yNew);
                if (absXNew > touchSlop && absYNew / absXNew < 0.6F &&
                        touchAction == TouchAction.NONE) {
                    touchAction = xNew > 0 ? TouchAction.RIGHT : TouchAction.LEFT;
                    doNothing = true;
                    if (null != touchActionListener) {
                        touchActionListener.onTouchAction(touchAction);
                    }
                } else if (absYNew > touchSlop && touchAction == TouchAction.NONE) {
                    touchAction = yNew > 0 ? TouchAction.BOTTOM : TouchAction.TOP;
                    doNothing = true;
                    if (null != touchActionListener) {
                        touchActionListener.onTouchAction(touchAction);
                    }
                }
                break;
            default:
                touchAction = TouchAction.NONE;
                break;
        }
        if (doNothing) {
            return true;
        } else {
            // Moves that do not start a new direction fall back to the default FrameLayout
            // handling.
            return super.onTouchEvent(event);
        }
    }

    public void setTouchActionListener(OnTouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    public enum TouchAction {
        NONE,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    public interface OnTouchActionListener {
        void onTouchAction(TouchAction touchAction);
    }
}
