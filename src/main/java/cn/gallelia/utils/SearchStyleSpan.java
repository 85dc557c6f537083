/*
 * A StyleSpan that always bolds its text on top of the given style.
 */
package cn.gallelia.utils;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.StyleSpan;

@SuppressLint("ParcelCreator")
public class SearchStyleSpan extends StyleSpan {

    public SearchStyleSpan(int style) {
        super(style);
    }

    /**
     * Fake bold is set both when drawing and when measuring, so text width is computed for the
     * bolded glyphs before the base span applies its style.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
        super.updateDrawState(tp);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
