/*
 * Draws a lyric as a row of words that wraps into lines, sweeps a highlight colour across the word
 * being sung and can scroll to that word's line. setLyric resets state and asks for layout.
 * onMeasure splits the words into lines with layoutLines and sets the height; onLayout then stores
 * each word's text origin, glyph bounds and indicator line on the word objects, which drawing and
 * tap hit tests read back. updateProgress and selectLine may be called from any thread: they hand
 * redraws and scrolling to the UI thread, pick the current or selected word and animate
 * scrollOffset toward its line.
 */
package cn.gallelia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import cn.gallelia.view.lyric.DyLyric;
import cn.gallelia.view.lyric.R;
import cn.gallelia.view.log.DisplayUtils;
import cn.gallelia.view.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DyLyricView extends View {

    private int textSize;
    private int textColor;
    private int textHighlightColor;
    /**
     * Gap between adjacent words in px; the attribute value read into it is replaced in initPaints
     * by the measured width of one space.
     */
    private int textSpacing;
    /**
     * Vertical gap between lines, used alike in line positions, measured height and scroll
     * offsets.
     */
    private int textLineSpacing;
    private int fontResId;

    private TextPaint textPaint;
    private int strokeColor;
    private int strokeWidth;
    private TextPaint strokePaint;

    private int indicatorColor;
    private int indicatorSelectedColor;
    private int indicatorHeight;
    private int indicatorRadius;
    private Paint indicatorPaint;

    /**
     * Current vertical scroll in px: onDraw shifts the canvas up by it when autoScroll is on, and
     * handleWordClick adds it back to the touch y.
     */
    private float scrollOffset;
    private long animDuration;
    private ValueAnimator scrollAnimator;

    private Paint baselinePaint;

    /**
     * Index into the word list of the selected word, -1 for none; volatile because selectLine
     * writes it on the caller's thread.
     */
    private volatile int selectedIndex = -1;
    private boolean indicatorVisible = true;

    private PointF tmpPoint = new PointF();
    private RectF tmpRect = new RectF();
    private Rect tmpTextBounds = new Rect();
    /**
     * Filled by layoutLines in onMeasure: lineWidths holds one width per line, lineStartIndices
     * the index of the word opening each line; on a multi-line lyric lineStartIndices has one
     * entry more than lineWidths, the last being the final word's index.
     */
    private List<Float> lineWidths;
    private List<Integer> lineStartIndices;
    /**
     * Word being sung: -1 before the first word starts, Integer.MAX_VALUE once updateProgress
     * finds no word playing while forceHighlight is set; onDraw paints every word before it in the
     * highlight colour.
     */
    private int currentIndex = -1;
    private boolean autoScroll = true;
    private int maxVisibleIndex = -1;
    /**
     * Set by resetState so the next onLayout recomputes word positions even when the view bounds
     * did not change.
     */
    private boolean needsLayout;
    /**
     * Time since the current word started, set by updateProgress; drawHighlightedWord turns it
     * into the swept fraction of the word.
     */
    private long highlightElapsed;
    /**
     * When true, progress past the end of the last word sets currentIndex to Integer.MAX_VALUE,
     * which draws every word highlighted.
     */
    private boolean forceHighlight = true;
    private boolean drawClickableIndicator = false;

    private DyLyric lyric;
    private OnWordsClickListener wordClickListener;
    private GestureDetector gestureDetector;

    public DyLyricView(Context context) {
        this(context, null);
    }

    public DyLyricView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DyLyricView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
        initGestureDetector(context);
    }

    /**
     * Text line height: bottom minus the negative top, less leading. With top -30, bottom 8 and no
     * leading it is 38 px.
     */
    private float getLineHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return -fontMetrics.leading - fontMetrics.top + fontMetrics.bottom;
    }

    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private boolean hasSelection() {
        return selectedIndex >= 0;
    }

    public interface OnWordsClickListener {
        boolean onWordsClick(int positionInQueue);
    }

    /**
     * Line breaks and word positions for the new lyric follow in the next measure and layout pass.
     */
    public void setLyric(@NonNull DyLyric lyric) {
        this.lyric = lyric;
        resetState();
    }

    public void setOnWordsClickListener(OnWordsClickListener listener) {
        this.wordClickListener = listener;
    }

    /**
     * Guard for measuring, drawing, progress and taps: there is nothing to do without a non-empty
     * word list.
     */
    private boolean hasLyric() {
        return lyric != null && !lyric.getWordsList().isEmpty();
    }

    private void hideIndicator() {
        runOnUiThread(() -> {
            indicatorVisible = false;
            invalidate();
        });
    }

    /**
     * Each value is read with a default resource id handed to DisplayUtils; the TypedArray is
     * recycled in finally even if a read throws. A missing font attribute leaves fontResId at -1.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DyLyricView, 0, 0);
        if (typedArray == null) {
            return;
        }

        try {
            textSize = DisplayUtils.getDimen(typedArray, R.styleable.DyLyricView_dy_lrc_textSize,
                R.dimen.dy_lrc_default_text);
            textColor = DisplayUtils.getColor(typedArray, R.styleable.DyLyricView_dy_lrc_textColor,
                R.color.dy_lrc_default_text);
            textHighlightColor = DisplayUtils.getColor(typedArray,
                R.styleable.DyLyricView_dy_lrc_textHighlightColor, R.color.dy_lrc_default_text_highlight);
            strokeColor = DisplayUtils.getColor(typedArray, R.styleable.DyLyricView_dy_lrc_strokeColor,
                R.color.dy_lrc_default_stroke);
            strokeWidth = DisplayUtils.getDimen(typedArray, R.styleable.DyLyricView_dy_lrc_strokeWidth,
                R.dimen.dy_lrc_default_stroke);
            textSpacing = DisplayUtils.getDimen(typedArray, R.styleable.DyLyricView_dy_lrc_textSpacing,
                R.dimen.dy_lrc_default_text_spacing);
            textLineSpacing = DisplayUtils.getDimen(typedArray, R.styleable.DyLyricView_dy_lrc_textLineSpacing,
                R.dimen.dy_lrc_default_text_line_spacing);
            fontResId = typedArray.getResourceId(R.styleable.DyLyricView_dy_lrc_font, -1);

            indicatorColor = DisplayUtils.getColor(typedArray,
                R.styleable.DyLyricView_dy_lrc_indicatorColor, R.color.dy_lrc_default_indicator_color);
            indicatorSelectedColor = DisplayUtils.getColor(typedArray,
                R.styleable.DyLyricView_dy_lrc_indicatorSelectedColor,
                R.color.dy_lrc_default_indicator_selected_color);
            indicatorHeight = DisplayUtils.getDimen(typedArray,
                R.styleable.DyLyricView_dy_lrc_indicatorHeight, R.dimen.dy_lrc_default_indicatorHeight);
            indicatorRadius = DisplayUtils.getDimen(typedArray,
                R.styleable.DyLyricView_dy_lrc_indicatorRadius, R.dimen.dy_lrc_default_indicatorRadius);

            animDuration = DisplayUtils.getInteger(typedArray, R.styleable.DyLyricView_dy_lrc_anim_duration,
                R.integer.dy_lrc_default_anim_duration);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Long press detection is switched off; taps reach handleWordClick through gestureListener.
     */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    private void layoutLines(List<DyLyric.DyWords> wordsList) {
        lineWidths = new ArrayList<>();
        lineStartIndices = new ArrayList<>();
        lineStartIndices.add(0);

        int width = getMeasuredWidth();
        int size = wordsList.size();
        int index = 0;

        float lastX = 0;

        for (DyLyric.DyWords words : wordsList) {
            String content = words.getContent();
            float w = measureTextWidth(textPaint, content);

            // The first word takes no leading gap; each later one adds textSpacing before itself.
            float x = lastX + w + (index == 0 ? 0 : textSpacing);

            if (x > width) {
                Log.e("DyLyricView", "multi start words: " + content);
                if (index == 0) {
                    // The first word fills the first line alone; the next word opens line 1.
                    lineWidths.add(x);
                    lineStartIndices.add(1);
                } else {
                    // The previous line ends before this word; its recorded width is lastX plus
                    // the gap, and the next line starts with this word's width.
                    lineWidths.add(x - w);

                    lineStartIndices.add(index);
                    // A wrapped last word is alone on the final line: its index is added again as
                    // the closing entry, and its own width as that line's width.
                    if (index == size - 1) {
                        lineStartIndices.add(index);
                        lineWidths.add(w);
                    }
                    lastX = w;
                }
            } else if (index == size - 1) {
                // Only a lyric that has already wrapped gets a closing entry; one that fits on one
                // line keeps lineStartIndices as [0].
                if (lineStartIndices.size() > 1) {
                    lineStartIndices.add(index);
                }
                lineWidths.add(x);
                lastX = x;
            } else {
                lastX = x;
            }
            index++;
        }
    }

    private void updateWordPositions() {
        int width = getWidth();
        if (!hasLyric() || width == 0) {
            return;
        }

        float lineHeight = getLineHeight(textPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        if (isMultiLine()) {
            for (int i = 0; i < lineWidths.size(); i++) {
                int startIndex = lineStartIndices.get(i);
                int exclusiveEndIndex = lineStartIndices.get(i + 1);
                float baselineY = lineHeight * (i + 1) + textLineSpacing * i;
                float minY = baselineY - lineHeight;
                float maxY = baselineY - fontMetrics.bottom - fontMetrics.top;
                float centerY = (minY + maxY) / 2;
                layoutWordsInLine(startIndex, exclusiveEndIndex, width, lineWidths.get(i), baselineY, centerY);
            }
        } else {
            // On one line the indicator line is the view's bottom edge, and Integer.MAX_VALUE lets
            // layoutWordsInLine run to the last word.
            float baselineY = getHeight();
            float minY = baselineY - fontMetrics.bottom - fontMetrics.top;
            float centerY = (minY) / 2;
            layoutWordsInLine(0, Integer.MAX_VALUE, width, lineWidths.get(0), baselineY, centerY);
        }
    }

    /**
     * Must run after readAttributes, as it reads textSize, colours and fontResId. The text paint
     * is fake-bold, and when the font resource gives no typeface or throws, the default bold
     * typeface is used.
     */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);

        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(getContext(), fontResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        }

        textSpacing = (int) measureTextWidth(textPaint, " ");

        strokePaint = new TextPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        baselinePaint = new Paint();
        baselinePaint.setStrokeWidth(1.0f);
        baselinePaint.setStyle(Paint.Style.STROKE);
        baselinePaint.setColor(Color.BLACK);
    }

    private boolean isCardMode() {
        return false;
    }

    private boolean isMultiLine() {
        return lineWidths != null && lineWidths.size() > 1;
    }

    /**
     * A single line at least as wide as the view; drawWord then wraps it with StaticLayout and
     * onMeasure grows the height to fit the wrapped lines.
     */
    private boolean isSingleLongLine() {
        return lineWidths != null && lineWidths.size() == 1 && lineWidths.get(0) >= getMeasuredWidth();
    }

    /**
     * requestLayout makes onMeasure split the new words into lines, and needsLayout makes onLayout
     * place them.
     */
    private void resetState() {
        currentIndex = -1;
        maxVisibleIndex = -1;
        highlightElapsed = 0L;
        needsLayout = true;
        scrollOffset = 0;
        requestLayout();
    }

    /**
     * Runs the task inline on the main thread, otherwise posts it to the view's queue, so work
     * started elsewhere lands on the UI thread.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    private void showIndicator() {
        runOnUiThread(() -> {
            indicatorVisible = true;
            invalidate();
        });
    }

    private void cancelAnimator() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.end();
        }
    }

    private void animateToLine(int line) {
        cancelAnimator();

        if (!hasLyric()) {
            return;
        }

        float lineHeight = getLineHeight(textPaint);
        float offset = (lineHeight + textLineSpacing) * line;

        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, offset);
        scrollAnimator.setDuration(animDuration);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.start();
    }

    /**
     * The first word is placed at half the gap between the view width (lineWidth) and the line's
     * width (firstLineWidth), which centres the line: a 100 px line in a 300 px view starts at
     * 100. Each later word follows the previous one plus textSpacing. Every word gets its text
     * origin, its glyph bounds moved to that origin for hit tests and indicators, and the y of its
     * indicator line.
     */
    private void layoutWordsInLine(int start, int end, int lineWidth, float firstLineWidth, float backline,
        float indicatorCenterY) {
        List<DyLyric.DyWords> wordsList = lyric.getWordsList();
        int size = wordsList.size();
        // end is inclusive; Integer.MAX_VALUE lays out up to the last word
        if (end != Integer.MAX_VALUE) {
            size = end + 1 < size ? end + 1 : size;
        }

        float lastX = 0;

        for (int i = start; i < size; i++) {
            tmpPoint.set(0, 0);
            tmpTextBounds.setEmpty();
            tmpRect.setEmpty();

            DyLyric.DyWords words = wordsList.get(i);
            String content = words.getContent();
            float w = measureTextWidth(textPaint, content);

            float x;
            if (i != start) {
                x = lastX + textSpacing;
            } else {
                x = (lineWidth - firstLineWidth) / 2;
            }
            tmpPoint.set(x, indicatorCenterY);
            words.setStartPoint(tmpPoint);

            textPaint.getTextBounds(content, 0, content.length(), tmpTextBounds);
            tmpRect.left = tmpTextBounds.left + x;
            tmpRect.top = tmpTextBounds.top + indicatorCenterY;
            tmpRect.right = tmpTextBounds.right + x;
            tmpRect.bottom = tmpTextBounds.bottom + indicatorCenterY;
            words.setBounds(tmpRect);

            words.setIndicatorY(backline);
            lastX = x + w;
        }
    }

    /**
     * Written at once, as selectLine writes it, so a selection made after this call stays.
     */
    private void clearSelection() {
        selectedIndex = -1;
        runOnUiThread(this::invalidate);
    }

    /**
     * Draws the word whole in the normal colour, then again clipped to the sung part in the
     * highlight colour, so the colour sweeps left to right. The fraction is highlightElapsed over
     * the word's duration, and a duration of Long.MAX_VALUE shows it fully sung: with 500 ms
     * duration, 200 ms elapsed and a 50 px word, 20 px are highlighted.
     */
    private void drawHighlightedWord(@NonNull Canvas canvas, @NonNull DyLyric.DyWords words, int indexOfLine) {
        canvas.save();

        float lineHeight = getLineHeight(textPaint);
        float backline = lineHeight / 2 + (lineHeight + textLineSpacing) * (indexOfLine);
        String content = words.getContent();
        PointF startPoint = words.getStartPoint();

        textPaint.setColor(textColor);
        canvas.drawText(content, startPoint.x, startPoint.y, textPaint);

        long time = words.getTime();
        float elapsedPercentage = 0f;
        if (time > 0 && currentIndex != Integer.MAX_VALUE) {
            if (highlightElapsed > 0) {
                elapsedPercentage = time == Long.MAX_VALUE ? 1.0f : highlightElapsed * 1.0f / time;
            }
        }

        float wordWidth = measureTextWidth(textPaint, content);
        float elapsedWidth = wordWidth * elapsedPercentage;

        canvas.clipRect(startPoint.x, backline - startPoint.y, startPoint.x + elapsedWidth,
            backline + startPoint.y);

        textPaint.setColor(textHighlightColor);
        canvas.drawText(content, startPoint.x, startPoint.y, textPaint);

        canvas.restore();

        canvas.save();
        canvas.restore();
    }

    /**
     * Fills a rounded bar indicatorHeight tall whose bottom edge is the word's indicator line and
     * whose ends match its glyph bounds; the caller sets the paint colour.
     */
    private void drawIndicator(@NonNull Canvas canvas, @NonNull DyLyric.DyWords words) {
        canvas.save();

        RectF bounds = words.getBounds();
        float left = bounds.left;
        float right = bounds.right;
        float indicatorCenterY = words.getIndicatorY();
        tmpRect.setEmpty();
        tmpRect.set(left, indicatorCenterY - indicatorHeight, right, indicatorCenterY);
        canvas.drawRoundRect(tmpRect, indicatorRadius, indicatorRadius, indicatorPaint);

        canvas.restore();
    }

    /**
     * An overlong single line is wrapped to the view width with StaticLayout and centred, drawn
     * from the canvas origin rather than the stored start point; StaticLayout.Builder is used from
     * API 23, the older constructor below it.
     */
    private void drawWord(@NonNull Canvas canvas, @NonNull DyLyric.DyWords words, boolean highlighted) {
        canvas.save();

        String content = words.getContent();
        PointF startPoint = words.getStartPoint();
        textPaint.setColor(highlighted ? textHighlightColor : textColor);
        if (isSingleLongLine()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout staticLayout =
                    StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, getMeasuredWidth())
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .build();
                staticLayout.draw(canvas);
            } else {
                StaticLayout staticLayout = new StaticLayout(content, textPaint, getMeasuredWidth(),
                    Layout.Alignment.ALIGN_CENTER, 0, 0, false);
                staticLayout.draw(canvas);
            }
        } else {
            canvas.drawText(content, startPoint.x, startPoint.y, textPaint);
        }

        canvas.restore();
    }

    /**
     * Hit-tests the stored word bounds in list order. A hit on a word outside a card ends the
     * search with false; a hit on a card word asks the listener with the word's card position, and
     * if it declines the search goes on to later words.
     */
    private boolean handleWordClick(MotionEvent event) {
        List<DyLyric.DyWords> wordsList = lyric.getWordsList();
        int size = wordsList.size();
        for (int i = 0; i < size; i++) {
            DyLyric.DyWords words = wordsList.get(i);
            float x = event.getX();
            float y = event.getY();
            // onDraw translates the canvas by scrollOffset, so map the touch back into layout
            // coordinates
            if (autoScroll && isMultiLine()) {
                y += scrollOffset;
            }

            if (words.getBounds().contains(x, y)) {
                if (!words.isInCard()) {
                    return false;
                } else if (wordClickListener != null && wordClickListener.onWordsClick(words.getPositionInCard())) {
                    return true;
                }
            }
        }

        return false;
    }

    private int getLineIndexOf(int wordIndex) {
        for (int i = 0; i < lineStartIndices.size(); i++) {
            int startIndex = lineStartIndices.get(i);
            if (wordIndex == startIndex) {
                // The closing entry of a multi-line lyric is the last word, on the last line.
                return Math.min(i, lineWidths.size() - 1);
            } else if (wordIndex < startIndex) {
                return Math.max(0, i - 1);
            }
        }
        return 0;
    }

    public void setDrawClickableWordsIndicator(boolean draw) {
        this.drawClickableIndicator = draw;
    }

    /**
     * The current word is the one before the first word that starts after progress: with starts 0,
     * 500 and 1000, progress 700 gives word 1 with 200 elapsed, and progress before the first
     * start gives -1. Only the last word is checked against its duration; past its end,
     * forceHighlight switches to full highlight. The scroll then follows the current word's line
     * unless a word is selected.
     */
    public void updateProgress(long progress) {
        runOnUiThread(() -> {
            if (!hasLyric()) {
                return;
            }

            boolean found = false;
            List<DyLyric.DyWords> wordsList = lyric.getWordsList();
            int size = wordsList.size();
            for (int i = 0; i < size; i++) {
                DyLyric.DyWords words = wordsList.get(i);

                long startTime = words.getStartTime();
                long wordDuration = words.getTime();
                if (progress >= startTime) {
                    if (i == size - 1 && wordDuration != Long.MAX_VALUE
                        && progress < wordDuration + startTime) {
                        currentIndex = i;
                        highlightElapsed = progress - startTime;
                        found = true;
                    }
                } else {
                    i--;
                    if (currentIndex != i) {
                        currentIndex = i;
                    }
                    if (i >= 0) {
                        DyLyric.DyWords lastWords = wordsList.get(i);
                        highlightElapsed = progress - lastWords.getStartTime();
                    }
                    found = true;
                    break;
                }
            }

            if (!found && forceHighlight) {
                currentIndex = Integer.MAX_VALUE;
            }

            invalidate();

            if (isMultiLine() && autoScroll && !hasSelection()) {
                int lineIndex = getLineIndexOf(currentIndex);
                animateToLine(lineIndex);
            }
        });
    }

    /**
     * Resetting zeroes the scroll and re-measures, since onMeasure gives a multi-line lyric one
     * line of height when scrolling and all its lines when not.
     */
    public void setAutoScroll(boolean autoScroll, boolean reset) {
        this.autoScroll = autoScroll;
        if (reset) {
            scrollOffset = 0;
            requestLayout();
        }
    }

    public void setForceHighlight(boolean forceOnTime) {
        this.forceHighlight = forceOnTime;
    }

    public DyLyric.DyWords getFirstWordsInfo() {
        if (hasLyric()) {
            return lyric.getWordsList().get(0);
        }
        return null;
    }

    public void setLineMode(boolean lineMode) {
        setAutoScroll(lineMode, true);
    }

    /**
     * Words before the current one are drawn highlighted, the current one with the partial sweep
     * and the rest in the normal colour. Card words may get an indicator bar, and the selected
     * word's bar is drawn after all of them in indicatorSelectedColor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null || !hasLyric()) {
            return;
        }

        if (autoScroll) {
            canvas.translate(0, -scrollOffset);
        } else {
            canvas.translate(0, 0);
        }

        canvas.save();

        List<DyLyric.DyWords> wordsList = lyric.getWordsList();
        int size = wordsList.size();
        for (int i = 0; i < size; i++) {
            if (isCardMode() && i > maxVisibleIndex) {
                break;
            }

            DyLyric.DyWords words = wordsList.get(i);
            int currentIndex = this.currentIndex;
            // An overlong single line is always drawn wrapped, the current word included.
            if (currentIndex == i && !isSingleLongLine()) {
                drawHighlightedWord(canvas, words, getLineIndexOf(currentIndex));
            } else {
                drawWord(canvas, words, currentIndex > 0 && currentIndex > i);
            }

            if (drawClickableIndicator && words.isInCard()) {
                indicatorPaint.setColor(indicatorColor);
                drawIndicator(canvas, words);
            }
        }

        if (indicatorVisible) {
            // selectLine stores any index other than -1, -2 and -3, so it is bounded by the list
            // size before use.
            if (hasSelection() && selectedIndex < size) {
                indicatorPaint.setColor(indicatorSelectedColor);
                drawIndicator(canvas, wordsList.get(selectedIndex));
            }
        }

        canvas.restore();
    }

    /**
     * Positions are recomputed only when the bounds changed or resetState asked for it, since they
     * depend on the width and the line split.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed || needsLayout) {
            updateWordPositions();
            needsLayout = false;
        }
    }

    /**
     * Keeps the width from super and sets the height from the line split: one line normally,
     * enough lines for the wrapped text of an overlong single line, and every line of a multi-line
     * lyric when not auto-scrolling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!hasLyric()) {
            return;
        }

        List<DyLyric.DyWords> wordsList = lyric.getWordsList();
        // The shared DyLyric.ELLIPSIZE entry is taken out of this lyric's own word list and its
        // time zeroed before the lines are split.
        if (wordsList.contains(DyLyric.ELLIPSIZE)) {
            wordsList.remove(DyLyric.ELLIPSIZE);
            DyLyric.ELLIPSIZE.setTime(0);
        }

        int width = getMeasuredWidth();
        layoutLines(wordsList);

        float height = getLineHeight(textPaint);
        if (isSingleLongLine()) {
            // Lines needed for the overlong line, rounded up. 250 px in a 100 px view gives 3.
            int lineCount = (int) Math.ceil(lineWidths.get(0) / width);
            height = (height + textLineSpacing) * lineCount;
        } else if (isMultiLine() && !autoScroll) {
            height = (height + textLineSpacing) * lineWidths.size();
        }

        setMeasuredDimension(width, (int) height);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener
        = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            Logger.log("DyLyricView", "onDown");
            // Claiming the down event lets the detector go on to report the tap; without a
            // listener the down is left to the default.
            if (hasLyric() && wordClickListener != null) {
                return true;
            }
            return super.onDown(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Logger.log("DyLyricView", "onSingleTapConfirmed");
            if (hasLyric()) {
                return handleWordClick(event);
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Logger.log("DyLyricView", "onSingleTapUp");
            return super.onSingleTapUp(event);
        }
    };

    /**
     * An overlong single line uses the default View touch handling, so its words take no taps;
     * otherwise each event goes to the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSingleLongLine()) {
            return super.onTouchEvent(event);
        }
        event.getAction();
        return gestureDetector.onTouchEvent(event);

    }

    /**
     * Negative codes act on the indicator: -1 clears the selection, -2 hides it and -3 shows it.
     * Any other value is used as a word index: the selected bar goes under that word and
     * auto-scroll moves to its line. Selecting the current index again does nothing.
     */
    public void selectLine(int line) {
        if (line == -1) {
            clearSelection();
        } else if (line == -2) {
            hideIndicator();
        } else if (line == -3) {
            showIndicator();
        } else if (hasLyric() && selectedIndex != line) {
            selectedIndex = line;
            runOnUiThread(() -> {
                invalidate();

                if (isMultiLine() && autoScroll) {
                    animateToLine(getLineIndexOf(selectedIndex));
                }
            });
        }
    }
}
