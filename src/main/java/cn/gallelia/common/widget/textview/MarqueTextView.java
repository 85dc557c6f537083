/*
 * A single-line TextView that scrolls its text as an endless marquee; every constructor applies
 * the same setup through init.
 */
package cn.gallelia.common.widget.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 文字滚动
 */

public class MarqueTextView extends TextView {
    public MarqueTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSingleLine();
    }

    public MarqueTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarqueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * TextView runs the marquee only for a focused or selected view, so reporting focus at all
     * times keeps it scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
