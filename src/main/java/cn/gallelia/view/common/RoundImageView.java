/*
 * An image view that clips its drawing to a rounded rectangle, with a separate radius for each
 * corner. A single base radius attribute fills all four corners, and the per-corner attributes
 * override it. onDraw rebuilds the clip path from the measured size on every frame before the
 * image is drawn.
 */
package cn.gallelia.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.gallelia.view.Dimens;
import cn.gallelia.view.ResourceIds;
import cn.gallelia.view.log.DisplayUtils;

public class RoundImageView extends AppCompatImageView {
    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();

    /**
     * Holds four x/y radius pairs in addRoundRect's order of top-left, top-right, bottom-right,
     * bottom-left, which is why bottom-left writes indexes 6 and 7.
     */
    private final float[] cornerRadii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.RoundImageView);
        if (a == null) {
            return;
        }
        try {
            int radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.RoundImageView_radius,
                    Dimens.round_image_default_radius);
            for (int i = 0, l = cornerRadii.length; i < l; i++) {
                cornerRadii[i] = radius;
            }

            radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.RoundImageView_topLeftRadius,
                    Dimens.round_image_default_radius);
            // A corner overrides the base only when its attribute is present and non-zero, so a
            // corner cannot be made square while the base radius is non-zero. Example: base 8 with
            // topLeftRadius 16 gives 16,16,8,8,8,8,8,8.
            if (a.hasValue(ResourceIds.RoundImageView_topLeftRadius) && radius != 0) {
                cornerRadii[0] = radius;
                cornerRadii[1] = radius;
            }

            radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.RoundImageView_topRightRadius,
                    Dimens.round_image_default_radius);
            if (a.hasValue(ResourceIds.RoundImageView_topRightRadius) && radius != 0) {
                cornerRadii[2] = radius;
                cornerRadii[3] = radius;
            }

            radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.RoundImageView_bottomLeftRadius,
                    Dimens.round_image_default_radius);
            if (a.hasValue(ResourceIds.RoundImageView_bottomLeftRadius) && radius != 0) {
                cornerRadii[6] = radius;
                cornerRadii[7] = radius;
            }

            radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.RoundImageView_bottomRightRadius,
                    Dimens.round_image_default_radius);
            if (a.hasValue(ResourceIds.RoundImageView_bottomRightRadius) && radius != 0) {
                cornerRadii[4] = radius;
                cornerRadii[5] = radius;
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.setEmpty();
        // Resetting first keeps rounded rectangles from earlier frames from piling up in the path.
        clipPath.reset();

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        bounds.set(0, 0, width, height);
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);

        // Clipping before super.onDraw confines the image content to the rounded shape; the
        // background, which View.draw paints before onDraw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
