/*
 * A material tab layout that, after each scroll, tells an optional listener whether the strip can
 * still scroll further left and further right.
 */
package cn.gallelia.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutEx extends TabLayout {

    public TabLayoutEx(Context context) {
        this(context, null);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        // Passing the tabStyle attribute keeps the material theme's default tab styling when the
        // view is inflated from XML.
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defSyleAttr) {
        super(context, attrs, defSyleAttr);
    }

    public interface OnScrollChangeListener {
        void onScroll(boolean isOverScrollableLeft, boolean isOverScrollableRight);
    }

    private OnScrollChangeListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Direction -1 checks the left side and 1 the right, so a strip resting at its left
            // edge reports false for left, and true for right when more tabs lie beyond.
            boolean canScrollLeft = canScrollHorizontally(-1);
            boolean canScrollRight = canScrollHorizontally(1);
            scrollListener.onScroll(canScrollLeft, canScrollRight);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
