/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it moves mainly sideways, so
 * children that scroll horizontally, such as a pager, keep the drag. The decision is made per
 * gesture from the down point and is reset on up or cancel.
 */
package cn.gallelia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private Float mStartX;
    private Float mStartY;
    private int mTouchSlop;
    private boolean mIsVpDragger;

    /**
     * This constructor leaves mTouchSlop at 0, so any horizontal movement larger than the vertical
     * one counts as sideways.
     */
    public VpSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, every later move in it is left to the child
                // without being checked again.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(endY - mStartY);
                // For example, with slop 16, a move from (100, 100) to (120, 105) gives distanceX
                // 20 and distanceY 5, so the gesture is marked sideways.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        // 继续判断其他情况，让SwipeRefreshLayout处理,
        // 此处请注意，如果你是用自己继承的SwipeRefreshLayout，不要轻易修改SwipeRefreshLayout里面的代码，让super.onInterceptTouchEvent(ev)执行
        return super.onInterceptTouchEvent(ev);
    }
}
