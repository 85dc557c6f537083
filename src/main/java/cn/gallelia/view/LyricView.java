/*
 * Draws a vertically stacked lyric list. setLyric stores the lyric, resets the view to the first
 * sentence and wraps each sentence to the text width. onLayout repeats that wrapping, so a lyric
 * set before the view has a size is wrapped once it does. onDraw centers the current sentence,
 * stacks earlier sentences upward and later ones downward with a divider gap, and dims later lines
 * near the bottom edge. When there are no sentences, it draws the empty text centered instead.
 */
package cn.gallelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.lyric.Lyric;
import cn.gallelia.view.lyric.R;

import java.util.List;

/**
 * 歌词控件
 */
public class LyricView extends View {

    private TextPaint paint;
    private Lyric lyric;
    private String emptyText;
    private int emptyColor;
    private StaticLayout emptyLayout;
    private float textSize;
    private int textColor;
    private int divider;
    private int highlightColor;
    private int fadeMargin;
    private int currentIndex;
    private int maxAlpha = 255;
    private float scrollOffset;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before the paint is created because initPaint applies the textSize
     * loaded here.
     */
    public LyricView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    /**
     * Returns maxAlpha, cut to 40% inside the bottom fade band. Example: with height 1000 and
     * fadeMargin 60, y=950 lies past 940, so 255 * .4 truncates to 102 through the compound
     * assignment. y=500 keeps 255.
     */
    private int alphaFor(float y) {
        int alpha = maxAlpha;
        // only fades lines near the bottom edge
        if (!(y < fadeMargin) && y > getHeight() - fadeMargin) {
            alpha *= .4;
        }
        return alpha < 0 ? 0 : alpha;
    }

    private void preloadNext(int currentIndex) {
        if (lyric == null) {
            return;
        }
        final List<Lyric.Sentence> sentences = lyric.getSentences();
        final int size = sentences.size();
        final int nextIndex = currentIndex + 1;
        if (nextIndex >= 0 && nextIndex < size) {
            sentences.get(nextIndex).getTime();
        }
    }

    /**
     * Places the layout's top-left corner at the left padding and the given y. save/restore stops
     * the translation from shifting later draws.
     */
    private void drawLayout(Canvas canvas, StaticLayout layout, float y) {
        canvas.save();
        canvas.translate(getPaddingLeft(), y);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * The TypedArray is recycled in the finally block, so it is released even if one of the
     * lookups throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LyricView, 0, 0);
        if (a == null) {
            return;
        }
        try {
            textSize = DisplayUtils.getDimensionPixelSize(a, R.styleable.LyricView_lrc_textSize, R.dimen.lrc_default_text);
            textColor = DisplayUtils.getColor(a, R.styleable.LyricView_lrc_textColor, R.color.lrc_default_text);
            highlightColor = DisplayUtils.getColor(a, R.styleable.LyricView_lrc_textHighlightColor, R.color.lrc_default_text_highlight);
            divider = DisplayUtils.getDimensionPixelSize(a, R.styleable.LyricView_lrc_textDivider, R.dimen.lrc_default_text_divider);
            emptyText = DisplayUtils.getString(a, R.styleable.LyricView_lrc_textEmpty, "");
            emptyColor = DisplayUtils.getColor(a, R.styleable.LyricView_lrc_textEmptyColor, R.color.lrc_default_text);

            //Anim
            DisplayUtils.getInteger(a, R.styleable.LyricView_lrc_anim_duration, R.integer.lrc_default_anim_duration);
        } finally {
            a.recycle();
        }
    }

    /**
     * Skipped while the view has no width, because wrapping depends on getLrcWidth. A later
     * onLayout call reruns it once the view is sized.
     */
    private void layoutSentences() {
        if (getWidth() == 0 || lyric == null) {
            return;
        }
        Context context = getContext();
        for (Lyric.Sentence sentence : lyric.getSentences()) {
            sentence.init(context, paint, getLrcWidth());
        }
        preloadNext(0);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private StaticLayout getEmptyLayout() {
        // Built on first use, and rebuilt whenever the view's text width has changed.
        if (emptyLayout == null || emptyLayout.getWidth() != getLrcWidth()) {
            emptyLayout = new StaticLayout(emptyText, paint, getLrcWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        }
        return emptyLayout;
    }

    /**
     * Horizontal space left for text after padding. It is the wrap width for both the sentences
     * and the empty-text layout.
     */
    private int getLrcWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Sets the fade band to 36dp plus the divider gap. onDraw calls this only while fadeMargin is
     * still 0, so it runs once, on the first draw that has a lyric.
     */
    private void computeFadeMargin() {
        fadeMargin = DisplayUtils.dp2px(getContext(), 36.0F) + divider;
    }

    /**
     * Returns to the first sentence with no offset. When locate is set, it also rewraps the
     * sentences, and invalidate schedules a redraw either way.
     */
    private void resetScroll(boolean locate) {
        currentIndex = 0;
        scrollOffset = 0;
        if (locate) {
            layoutSentences();
        }
        invalidate();
    }

    /**
     * True only when at least one sentence exists. onDraw relies on this before it reads the
     * sentence at currentIndex.
     */
    public boolean hasLyric() {
        return lyric != null && !lyric.getSentences().isEmpty();
    }

    public Lyric getLyric() {
        return lyric;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(0, scrollOffset);

        // Uses integer division before widening, so a height of 1001 gives 500.
        final float centerY = getHeight() / 2;
        paint.setColor(emptyColor);
        paint.setTextSize(textSize);

        // The empty layout is centered by moving its top up by half its height.
        if (!hasLyric()) {
            StaticLayout empty = getEmptyLayout();
            drawLayout(canvas, empty, centerY - empty.getHeight() / 2);
            return;
        }

        if (fadeMargin == 0) {
            computeFadeMargin();
        }

        final List<Lyric.Sentence> sentences = lyric.getSentences();
        final int size = sentences.size();
        // draw current center sentence
        paint.setColor(highlightColor);
        // The current sentence is painted 6px larger in the highlight color. The size is restored
        // before the neighbouring sentences are drawn.
        paint.setTextSize(textSize + 6);
        Lyric.Sentence sentence = sentences.get(currentIndex);
        float topY = centerY - sentence.getHeight() / 2;
        drawLayout(canvas, sentence.getStaticLayout(), topY);

        // draw pre sentences
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Each earlier sentence sits above the previous one by its own height plus the divider.
        // The loop stops after drawing the first line whose top reaches 0 or above, so a partly
        // visible line is still drawn.
        float preY = topY;
        for (int i = currentIndex - 1; i >= 0; i--) {
            Lyric.Sentence pre = sentences.get(i);
            preY -= pre.getHeight() + divider;
            drawLayout(canvas, pre.getStaticLayout(), preY);
            if (preY <= 0) {
                break;
            }
        }
        // draw after sentences
        float nextY = topY + sentence.getStaticLayout().getHeight() + divider;
        for (int i = currentIndex + 1; i < size; i++) {
            Lyric.Sentence next = sentences.get(i);
            paint.setAlpha(alphaFor(nextY));
            drawLayout(canvas, next.getStaticLayout(), nextY);
            if ((nextY + next.getHeight()) >= getHeight()) {
                break;
            }
            nextY += next.getStaticLayout().getHeight() + divider;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rewraps on every layout pass so that line breaks follow width changes.
        layoutSentences();
    }

    /**
     * A new lyric always restarts from the first sentence and is wrapped immediately if the view
     * already has a width.
     */
    public void setLyric(Lyric lyric) {
        this.lyric = lyric;
        resetScroll(true);
    }

}
