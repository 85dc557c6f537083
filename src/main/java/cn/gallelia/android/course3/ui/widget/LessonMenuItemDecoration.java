/*
 * Reserves space after each RecyclerView item and paints a divider drawable into it.
 * getItemOffsets makes room to the right of items in a horizontal list, or below them in a
 * vertical one. onDraw fills that room with the matching painter: vertical strips for horizontal
 * lists, horizontal strips for vertical lists. The orientation is checked whenever it is set.
 * Padding set through the chained setter only shifts and trims the strips of vertical lists.
 */
package cn.gallelia.android.course3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.gallelia.android.course3.R;

public class LessonMenuItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reuses LinearLayout's orientation values, so a layout manager's orientation constant can be
     * passed as is.
     */
    public final static int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;

    public final static int VERTICAL_LIST = LinearLayout.VERTICAL;
    /**
     * 分割线
     */
    private Drawable mDivider;
    private int mOrientation;

    private int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;

    public LessonMenuItemDecoration(Context context, int orientation) {
        // Loaded once. Its intrinsic width or height sizes both the reserved offset and the
        // painted strip, so the two stay equal.
        mDivider = context.getResources().getDrawable(R.drawable.bw_divider_menu);
        // Routed through setOrientation so a bad value throws in the constructor rather than
        // during layout.
        setOrientation(orientation);
    }

    /**
     * Draws one strip under every visible child except the last, spanning the list width minus the
     * left and right padding. Example: a child bottom of 120, a bottom padding of 4 and a divider
     * height of 2 give a strip from 124 to 126.
     */
    private void drawHorizontalLine(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = mPaddingLeft;
        final int right = parent.getWidth() - mPaddingRight;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final int top = child.getBottom() + mPaddingBottom;

            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(canvas);
        }
    }

    /**
     * Draws a full-height strip inside the parent's own top and bottom padding, just right of each
     * visible child including the last, shifted by the child's right margin.
     */
    private void drawVerticalLine(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * Horizontal lists reserve the divider's intrinsic width to the right of each item, where its
     * vertical line goes. Vertical lists reserve its intrinsic height below.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == HORIZONTAL_LIST) {
            drawVerticalLine(c, parent, state);
        } else {
            drawHorizontalLine(c, parent, state);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Arguments run top, right, bottom, left, and it returns this so it can be chained after the
     * constructor.
     */
    public LessonMenuItemDecoration setPadding(int top, int right, int bottom, int left) {
        this.mPaddingTop = top;
        this.mPaddingLeft = left;
        this.mPaddingRight = right;
        this.mPaddingBottom = bottom;
        return this;
    }
}
