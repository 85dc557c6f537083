/*
 * Draws a horizontal progress bar: a track barHeight tall, centred vertically across the full
 * width, and a bar inset by barPadding whose width is the track's times targetPercent. Callers use
 * setProgress or setProgressAnimated, which go through a ProgressHandler created on first use. The
 * handler drives setTargetProgress, which clamps the value, echoes it back to the handler and
 * invalidates. Colors, height, corner radius and padding come from XML attributes, or from fixed
 * defaults when the view is built without them.
 */
package cn.gallelia.view.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.view.Dimens;
import cn.gallelia.view.ResourceIds;
import cn.gallelia.view.log.DisplayUtils;

public final class SimpleProgress extends View implements ProgressTarget {

    private final Paint backgroundPaint = new Paint();
    private final Paint barPaint = new Paint();
    private final RectF trackBounds = new RectF();
    private final RectF barBounds = new RectF();

    /**
     * Height used when the parent does not fix one; see onMeasure.
     */
    private final int defaultHeight = DisplayUtils.dp2px(getContext(), 26f);

    private final int barHeight;
    /**
     * -1 means square corners, set only when no attributes are given; see hasRoundedCorners.
     */
    private final int barRadius;
    private final int backgroundColor;
    private final int barColor;
    private final int barPadding;

    /**
     * Created lazily by getProgressHandler, so a view that was never animated has none;
     * setTargetProgress checks for null.
     */
    private ProgressHandler progressHandler;

    /**
     * Value currently drawn, 0 to 1.
     */
    private float targetPercent;

    public SimpleProgress(Context context) {
        this(context, null);
    }

    public SimpleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SimpleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.SimpleProgress);
            try {
                barHeight = DisplayUtils.getDimensionPixelSize(a, ResourceIds.SimpleProgress_bar_height, Dimens.size_4);
                barRadius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.SimpleProgress_bar_radius, Dimens.size_8);
                backgroundColor = DisplayUtils.getColor(a, ResourceIds.SimpleProgress_bar_background, android.R.color.darker_gray);
                barColor = DisplayUtils.getColor(a, ResourceIds.SimpleProgress_bar_color, android.R.color.white);
                barPadding = a.getDimensionPixelSize(ResourceIds.SimpleProgress_bar_padding, 0);

                backgroundPaint.setColor(backgroundColor);
                barPaint.setColor(barColor);
            } finally {
                a.recycle();
            }
        } else {
            barHeight = DisplayUtils.dp2px(context, 4f);
            barRadius = -1;
            backgroundColor = 0xFF888888;
            barColor = 0xFFFFFFFF;
            barPadding = 0;

            backgroundPaint.setColor(backgroundColor);
            barPaint.setColor(barColor);
        }
    }

    private void drawClippedBar(@NonNull Canvas canvas, @NonNull RectF bar, @NonNull Paint paint) {
        // When the bar ends within two radii of x = 0, a shape exactly two radii wide is drawn
        // instead, clipped to the bar, so only its rounded left end shows. Radius 8 and right edge
        // 10 draw the shape to 16 and clip it at 10. Changing bar.right is harmless because onDraw
        // resets barBounds on every pass.
        if (bar.right <= barRadius * 2) {
            // The save and restore keep the clip from reaching later drawing.
            canvas.save();
            canvas.clipRect(bar);
            bar.right = barRadius * 2;
            canvas.drawRoundRect(bar, barRadius, barRadius, paint);
            canvas.restore();
        } else {
            drawBarShape(canvas, bar, paint);
        }
    }

    private void drawBarShape(@NonNull Canvas canvas, @NonNull RectF bar, @NonNull Paint paint) {
        if (hasRoundedCorners()) {
            canvas.drawRoundRect(bar, barRadius, barRadius, paint);
        } else {
            canvas.drawRect(bar, paint);
        }
    }

    private boolean hasRoundedCorners() {
        return barRadius != -1;
    }

    private ProgressHandler getProgressHandler() {
        if (progressHandler == null) {
            // Bound to the main looper, so its messages run on the UI thread.
            progressHandler = new ProgressHandler(this);
        }
        return progressHandler;
    }

    public void setProgress(float progress) {
        // No duration: fixed steps, or a jump when the rise is 0.03 or less.
        getProgressHandler().animateTo(progress);
    }

    public void setProgressAnimated(float progress, long ms) {
        // A rise over 0.03 is spread over ms; a non-positive ms falls back to fixed steps.
        getProgressHandler().animateToWithDuration(progress, ms);
    }

    @Override
    public float getTargetPercent() {
        return targetPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        canvas.save();

        // The track uses the full bounds set in onLayout.
        drawBarShape(canvas, trackBounds, backgroundPaint);

        barBounds.set(trackBounds.left + barPadding, trackBounds.top + barPadding,
                trackBounds.right - barPadding, trackBounds.bottom - barPadding);
        // Scales the width from the left edge. Left 4, right 104 and 0.5 give right 54, a bar
        // 50 wide.
        barBounds.right = barBounds.left + barBounds.width() * targetPercent;

        drawClippedBar(canvas, barBounds, barPaint);

        canvas.restore();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int height = bottom - top;
            int vRemaining = height - barHeight;
            int vCenter = vRemaining / 2;
            // Integer halving puts an odd leftover pixel in the track: height 31 and barHeight 10
            // give vCenter 10 and a track from 10 to 21, 11 px tall. The bounds change only on a
            // changed layout.
            trackBounds.set(0f, vCenter, right - left, height - vCenter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps the default at the parent's limit; width always takes the spec size
            // whatever its mode.
            height = Math.min(defaultHeight, heightSize);
        } else {
            height = defaultHeight;
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                height);
    }

    @Override
    public void setTargetProgress(@FloatRange(from = 0.0, to = 1.0) float percent) {
        // Clamped to 0..1, so 1.2 becomes 1 and -0.1 becomes 0.
        percent = Math.max(0, Math.min(1, percent));
        if (progressHandler != null) {
            // Tells the handler first: during its own dispatch this is just an echo, otherwise the
            // clamped value becomes the handler's end value.
            progressHandler.syncPercent(percent);
        }
        // Redraws only on a real change.
        if (targetPercent != percent) {
            targetPercent = percent;
            invalidate();
        }
    }

}
