/*
 * Draws a run of text over a rounded rectangle of its own background color. getSize reports the
 * plain text width and records the gap between the font's bottom and descent. draw then fills a
 * rectangle from the line top down to that descent, extended by a 2dp margin above and below,
 * paints the text over it in its own color and restores the paint. draw reads the gap stored by
 * the last getSize call, so it stays 0 until getSize has seen font metrics.
 */
package cn.gallelia.android.course3.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.gallelia.framework.ui.base.FrameworkApplication;
import cn.gallelia.utils.PhoneUtils;

/**
 * 带圆角背景色的文字
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private int corner;
    private int mTextBottom;
    /**
     * Vertical margin in pixels; it stays 0 if no application context exists when the span is
     * built.
     */
    private int mOffset;

    public RoundBackgroundColorSpan(@ColorInt int bgColor, @ColorInt int textColor, int corner) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.corner = corner;
        if (FrameworkApplication.Companion.getAppContext() != null) {
            mOffset = PhoneUtils.dip2px(FrameworkApplication.Companion.getAppContext(), 2);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // The paint is shared with the rest of the layout, so its color is saved here and put back
        // after drawing.
        int color = paint.getColor();
        paint.setColor(bgColor);
        // Example: top 0, bottom 40, gap 2 and margin 4 give a rectangle from -4 to 42. The
        // measured width is truncated to whole pixels.
        RectF rect = new RectF(x, top - mOffset, x
                + (int) paint.measureText(text, start, end), bottom - mTextBottom + mOffset);
        canvas.drawRoundRect(rect, corner, corner, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Example: bottom 10, descent 8 gives 10 - 8 = 2. The metrics are read but never
            // changed, so line height is unaffected.
            mTextBottom = fm.bottom - fm.descent;
        }
        // The width equals the bare text width, so the background adds no horizontal space around
        // the text.
        return (int) paint.measureText(text, start, end);
    }


}
