/*
 * A ConstraintLayout that detects a horizontal swipe and reports it as LEFT or RIGHT to a
 * listener. onInterceptTouchEvent takes the gesture from the children once the horizontal travel
 * passes the slop at a shallow enough angle. When no child takes the down event, onTouchEvent
 * applies the same test itself. Both paths share downX, downY and touchAction, and any action
 * other than down or move resets touchAction to NONE. TOP and BOTTOM are never produced here.
 */
package cn.gallelia.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.logging.Logger;
import cn.gallelia.utils.PhoneUtils;
import cn.gallelia.view.log.DisplayUtils;

public class DyLyricContainerView extends ConstraintLayout {
    /**
     * The system slop on phones and 100 dp on tablets, so a tablet needs a longer swipe before it
     * counts.
     */
    private final int touchSlop;
    private float downY;
    private float downX;
    /**
     * Last reported direction; while it is not NONE, onTouchEvent reports nothing more for the
     * current gesture.
     */
    private TouchAction touchAction = TouchAction.NONE;
    private OnSceneActionListener listener;

    public DyLyricContainerView(Context context) {
        this(context, null);
    }

    public DyLyricContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DyLyricContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int systemSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Logger.info("slop", "prepareScenesData, slop=" + systemSlop + ", isPad=" + PhoneUtils.isPad(context));
        touchSlop = PhoneUtils.isPad(context) ? DisplayUtils.dp2px(context, 100f) : systemSlop;
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int top = screenHeight - getResources().getDimensionPixelSize(Dimens.size_80);
        new RectF(0, top, DisplayUtils.getScreenWidth(context), screenHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with more than one pointer, other than a cancel, never reach the children or this
        // view's own handlers.
        if (ev.getPointerCount() != 1 && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() != 1) {
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                float absX = Math.abs(dx);
                float absY = Math.abs(dy);
                // The swipe must pass the slop and be flatter than a dy/dx ratio of 0.6, about 31
                // degrees. With a slop of 24, dx = -40 and dy = 12 give 40 > 24 and 0.3 < 0.6, so
                // LEFT.
                if (absX > touchSlop && absY / absX < 0.6f) {
                    touchAction = dx > 0 ? TouchAction.RIGHT : TouchAction.LEFT;
                    if (listener != null) {
                        listener.onAction(touchAction);
                    }
                    // Returning true takes the rest of the gesture from the child, which gets a
                    // cancel. Later moves arrive in onTouchEvent, where the direction already set
                    // prevents a second report.
                    return true;
                }
                break;
            default:
                // Up, cancel and pointer changes end the gesture and allow the next report.
                touchAction = TouchAction.NONE;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1 && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        boolean result = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event makes the following moves come to this view when no
                // child handled it.
                result = true;
                downY = event.getY();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                float dx = event.getX() - downX;
                float absX = Math.abs(dx);
                float absY = Math.abs(dy);
                if (absX > touchSlop && absY / absX < 0.6f) {
                    // Reports only the first qualifying move of a gesture, so one swipe sends one
                    // action.
                    if (touchAction == TouchAction.NONE) {
                        touchAction = dx > 0 ? TouchAction.RIGHT : TouchAction.LEFT;
                        if (listener != null) {
                            listener.onAction(touchAction);
                        }
                        result = true;
                    }
                }
                break;
            default:
                touchAction = TouchAction.NONE;
                break;
        }
        return result || super.onTouchEvent(event);
    }

    public void setOnScenesActionListener(OnSceneActionListener listener) {
        this.listener = listener;
    }

    public interface OnSceneActionListener {
        void onAction(TouchAction action);
    }


    public enum TouchAction {
        NONE,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

}
