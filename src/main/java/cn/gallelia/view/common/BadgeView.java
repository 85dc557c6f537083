/*
 * Draws a small badge over its own area: a dot when the text is empty, a rounded pill with
 * centered text otherwise, and nothing while the text is null. Size, colors, padding and position
 * come from XML attributes read once at construction, and the two paints copy them; afterwards
 * only the background color can change, through setBgColor. The badge's left edge is a percentage
 * of the view width minus an offset, and a vertical offset lifts it upward. The nested container
 * sizes itself to its non-badge child and stretches the badge over that same box without clipping,
 * so a lifted badge can reach past the child's edges.
 */
package cn.gallelia.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gallelia.view.ColorIds;
import cn.gallelia.view.Dimens;
import cn.gallelia.view.IntegerIds;
import cn.gallelia.view.ResourceIds;
import cn.gallelia.view.log.DisplayUtils;

public class BadgeView extends View{
    private Paint textPaint;
    private Paint bgPaint;
    private RectF textBounds;
    private RectF badgeRect;
    private Paint.FontMetrics fontMetrics;
    private String text;

    private int bgColor;
    private int textColor;
    private float textPadding;
    private float textSize;
    private float radius;
    private float startXRatio;
    private float startXOffset;
    private float startYOffset;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initPaints, because the paints copy textColor, textSize and
     * bgColor at the moment they are created.
     */
    private BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textBounds = new RectF();
        badgeRect = new RectF();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        // A null text makes onDraw paint nothing at all, while an empty string selects the dot
        // instead.
        text = null;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.BadgeView);
        if (a == null) {
            return;
        }
        try {
            radius = DisplayUtils.getDimensionPixelSize(a, ResourceIds.BadgeView_badge_radius, Dimens.badge_default_radius);
            bgColor = DisplayUtils.getColor(a, ResourceIds.BadgeView_badge_bg_color, ColorIds.badge_default_bg);
            textColor = DisplayUtils.getColor(a, ResourceIds.BadgeView_badge_text_color, ColorIds.badge_default_text);
            textSize = DisplayUtils.getDimensionPixelSize(a, ResourceIds.BadgeView_badge_text_size, Dimens.badge_default_text);
            textPadding = DisplayUtils.getDimensionPixelSize(a, ResourceIds.BadgeView_badge_text_padding, Dimens.badge_default_text_padding);
            // The attribute is an integer percentage, so 80 becomes 0.8 here.
            startXRatio = DisplayUtils.getInteger(a, ResourceIds.BadgeView_badge_start_x_ratio, IntegerIds.badge_default_start_x_ratio) / 100f;
            startXOffset = DisplayUtils.getDimensionPixelSize(a, ResourceIds.BadgeView_badge_start_x_offset, Dimens.badge_default_start_x_offset);
            startYOffset = DisplayUtils.getDimensionPixelSize(a, ResourceIds.BadgeView_badge_start_y_offset, Dimens.badge_default_start_y_offset);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != text) {
            final float totalWidth = textBounds.right + textPadding;
            // Example: width 100, ratio 0.8 and offset 6 put the left edge at 74.
            final float startXPos = this.getWidth() * startXRatio - startXOffset;
            if (text.isEmpty()) {
                //circle draw
                float badgeRadius = radius;
                // The circle's center sits half of totalWidth to the right of the start and one
                // radius below the lifted top, and the circle's own radius is half the configured
                // radius.
                canvas.drawCircle(startXPos + totalWidth / 2f, badgeRadius - startYOffset, badgeRadius / 2f, bgPaint);
            } else {
                //rect draw
                float w = 2 * radius;
                // The width is at least 2 * radius, the same as the height, so short text still
                // yields a circle-shaped badge.
                final float width = totalWidth < w ? w : totalWidth;
                // The top is -startYOffset, so a positive offset moves the badge above the view's
                // top edge, and the height is always 2 * radius.
                badgeRect.set(startXPos, -startYOffset, startXPos + width, 2 * radius - startYOffset);
                canvas.drawRoundRect(badgeRect, radius, radius, bgPaint);
                // Centers the glyphs vertically: with height 20, top -15 and bottom 4 this gives
                // (20 - 4 + 15) / 2 = 15.5, which is then shifted up by startYOffset like the
                // rectangle.
                final float textBaseLine = (badgeRect.bottom - badgeRect.top - fontMetrics.bottom - fontMetrics.top) / 2f
                        - startYOffset;
                canvas.drawText(text, badgeRect.centerX(), textBaseLine, textPaint);
            }
        }
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // The paint keeps its own copy of the color, so it has to be updated along with the field
        // before invalidating.
        this.bgPaint.setColor(this.bgColor);
        invalidate();
    }

    private static class BadgeContainer extends FrameLayout {
        public BadgeContainer(@NonNull Context context) {
            super(context);
            // With clipping turned off, a badge drawn at negative coordinates stays visible
            // outside this container.
            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int childCount = getChildCount();
            View targetView = null;
            View mBadge = null;
            // With several non-badge children only the last one becomes the target, and with
            // several badges only the last one is measured.
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof BadgeView) {
                    mBadge = child;
                } else {
                    targetView = child;
                }
            }
            if (null == targetView) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            targetView.measure(widthMeasureSpec, heightMeasureSpec);
            if (null != mBadge) {
                // The badge gets exact specs equal to the target's measured size, so its ratio and
                // offsets are taken relative to the target's box.
                int sw = targetView.getMeasuredWidth();
                int sh = targetView.getMeasuredHeight();
                //mBadge match parent
                mBadge.measure(MeasureSpec.makeMeasureSpec(sw, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(sh, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
        }
    }
}
