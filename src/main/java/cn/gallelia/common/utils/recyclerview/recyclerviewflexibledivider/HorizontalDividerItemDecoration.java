/*
 * Builder collects the colour, height and footer count, and build hands them to the private
 * constructor. getItemOffsets reserves a gap below each qualifying row, and onDraw paints a
 * rectangle into that gap. Both use hasDivider, so the reserved space and the drawn line always
 * match.
 */
package cn.gallelia.common.utils.recyclerview.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of one colour and height under each row of a vertical list, except under the last
 * footNumber rows (a load-more footer, say).
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int footNumber;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        footNumber = builder.footNumber;
    }

    /**
     * A row qualifies only if its adapter position lies before the footer rows. For example, with
     * 10 items and footNumber 1, positions 0 to 8 get a divider and position 9 does not.
     * NO_POSITION, for views not bound to an adapter position, gets none.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null
                && position < adapter.getItemCount() - footNumber;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom edge gets space; left, top and right stay 0.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The line starts below the child's bottom margin, inside the offset reserved
                // above. It spans the child's own left and right, not the whole list width.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }

    public static class Builder {
        /**
         * Unset fields stay 0. A colour of 0 is fully transparent, and a size of 0 reserves and
         * draws nothing.
         */
        private int color;
        private int size;
        private int footNumber;

        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder footNumber(int footNumber) {
            this.footNumber = footNumber;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
