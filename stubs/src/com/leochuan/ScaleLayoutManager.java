// Stands in for leochuan's ScaleLayoutManager (com.leochuan, not served): the pager layout of
// ViewPagerLayoutManager with the pages scaled down by their distance from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private final float minScale;

    ScaleLayoutManager(int orientation, int itemSpace, float minScale) {
        super(orientation, itemSpace);
        this.minScale = minScale;
    }

    @Override
    protected void transform(View view, float pages) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(pages));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static class Builder {
        private final int itemSpace;
        private int orientation = RecyclerView.HORIZONTAL;
        private float minScale = 0.8f;

        /** itemSpace is the gap between two pages in px. */
        public Builder(Context context, int itemSpace) {
            this.itemSpace = itemSpace;
        }

        /** Sets the orientation: RecyclerView.HORIZONTAL or RecyclerView.VERTICAL. */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /** Sets the scale of a page one page or more away from the centre. */
        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(orientation, itemSpace, minScale);
        }
    }
}
