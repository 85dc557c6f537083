// Stands in for leochuan's ViewPagerLayoutManager (com.leochuan, not served): a RecyclerView layout manager
// that lays the pages out in one row or column, the page at the scroll offset centred, and reports page
// changes when scrolling stops.
package com.leochuan;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ViewPagerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final boolean horizontal;
    private final int itemSpace;
    private boolean centerOnTop;
    private OnPageChangeListener listener;
    /** Scrolled distance in px; page i is centred when offset is i * interval. */
    private int offset;
    /** Page size plus itemSpace, measured on each layout. */
    private int interval;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int selected = RecyclerView.NO_POSITION;

    ViewPagerLayoutManager(int orientation, int itemSpace) {
        this.horizontal = orientation == RecyclerView.HORIZONTAL;
        this.itemSpace = itemSpace;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Draws the centred page above its neighbours. */
    public void setEnableBringCenterToFront(boolean centerOnTop) {
        this.centerOnTop = centerOnTop;
        requestLayout();
    }

    /** Called for each page laid out; pages is its distance from the centre in pages. */
    protected void transform(View view, float pages) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            removeAndRecycleScrap(recycler);
            return;
        }
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        interval = (horizontal ? getDecoratedMeasuredWidth(probe) : getDecoratedMeasuredHeight(probe)) + itemSpace;
        detachAndScrapView(probe, recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            offset = pendingPosition * interval;
            selected = pendingPosition;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        offset = Math.min(offset, (getItemCount() - 1) * interval);
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        float half = (horizontal ? getWidth() : getHeight()) / 2f;
        int first = Math.max(0, (int) Math.floor((offset - half) / interval));
        int last = Math.min(getItemCount() - 1, (int) Math.ceil((offset + half) / interval));
        int center = Math.round((float) offset / interval);
        for (int i = first; i <= last; i++) {
            View view = recycler.getViewForPosition(i);
            // Pages right of (below) the centre go under the ones already added when the centre is drawn on top.
            addView(view, centerOnTop && i > center ? 0 : -1);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int distance = i * interval - offset;
            int left = (getWidth() - w) / 2 + (horizontal ? distance : 0);
            int top = (getHeight() - h) / 2 + (horizontal ? 0 : distance);
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            transform(view, (float) distance / interval);
        }
        removeAndRecycleScrap(recycler);
    }

    private void removeAndRecycleScrap(RecyclerView.Recycler recycler) {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + delta, (getItemCount() - 1) * interval));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * The snap helper's smooth scroller steers by this vector. smoothScrollToPosition is left to
     * RecyclerView's default, which only logs an error and does not move, unlike the library's
     * manager, which scrolls to the page.
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int direction = targetPosition * interval < offset ? -1 : 1;
        return horizontal ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
        if (state == RecyclerView.SCROLL_STATE_IDLE && interval > 0 && Math.round((float) offset / interval) != selected) {
            selected = Math.round((float) offset / interval);
            if (listener != null) {
                listener.onPageSelected(selected);
            }
        }
    }
}
