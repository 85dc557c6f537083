/*
 * Wraps a single RecyclerView so the list can be dragged down past its top and then springs back.
 * The child is measured 40 dp taller than this view, and the view rests scrolled down by that
 * amount. dispatchTouchEvent tracks the drag from ACTION_DOWN. Once a downward drag passes the
 * touch slop while the list is at its top, onInterceptTouchEvent takes the gesture, and
 * onTouchEvent scrolls by a third of the drag. On release, a spring animates scrollY back to the
 * resting offset.
 */
package cn.gallelia.android.course3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.RecyclerView;

public class LessonListRootView extends ViewGroup {

    private RecyclerView mRecyclerView;
    /**
     * 40 dp in pixels; it is both the resting scrollY and the extra height given to the child.
     */
    private int offset;
    private SpringAnimation springAnim;
    private int slop;
    /**
     * Y of the ACTION_DOWN, so dy is the total drag from the touch start, not the change since the
     * last move.
     */
    private float lastDy;
    private float dy;
    /**
     * Set in dispatchTouchEvent and returned by onInterceptTouchEvent; it is cleared on down, up
     * and cancel.
     */
    private boolean isNeedMove = false;

    public LessonListRootView(Context context) {
        super(context);
        init(context);
    }

    public LessonListRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LessonListRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        scrollTo(0, offset);
        springAnim = new SpringAnimation(this, SpringAnimation.SCROLL_Y, offset);
        // A damping ratio below 1 makes the spring slightly underdamped, so the return can
        // overshoot the offset a little before settling.
        springAnim.getSpring().setStiffness(800f);
        springAnim.getSpring().setDampingRatio(0.85f);
    }

    private boolean isChildScrollToBottom() {
        return !mRecyclerView.canScrollVertically(1);
    }

    private boolean isChildScrollToTop() {
        return !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //重新按下时，复位
                lastDy = ev.getY();
                isNeedMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //处理滑动距离
                dy = ev.getY() - lastDy;
                if (Math.abs(dy) > slop) {
                    //拖动后，先取消动画
                    springAnim.cancel();
                    // Only a downward drag with the list already at its top is taken over; other
                    // drags stay with the RecyclerView.
                    if (dy >= 0 && isChildScrollToTop()) {
                        isNeedMove = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isNeedMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isNeedMove = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a RecyclerView, otherwise this cast throws.
        mRecyclerView = (RecyclerView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placed at the top of this view's content; the initial scroll of offset keeps the extra
        // strip hidden.
        mRecyclerView.layout(0, 0, mRecyclerView.getMeasuredWidth(),
                mRecyclerView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isNeedMove;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            //子View高度比自身多出offset，用于下拉回弹
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                // Example: a 1000 px height at density 3 gives offset 120, so the child is
                // measured 1120 px tall with the same mode.
                int specSize = MeasureSpec.getSize(heightMeasureSpec) + offset;
                int measureHeight = MeasureSpec.makeMeasureSpec(specSize, mode);
                measureChild(child, widthMeasureSpec, measureHeight);
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a drag of 90 px gives scrollY 120 - 30 = 90, which reveals 30 px above
                // the list; a drag of 360 px reaches scrollY 0.
                scrollTo(0, (int) -(dy / 3) + offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //动画平移到初始位置
                springAnim.start();
                lastDy = 0;
                break;
        }
        return super.onTouchEvent(event);
    }
}
