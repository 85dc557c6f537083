/*
 * Exercises the lyric views under native graphics, so text is really measured and drawn.
 * LyricParser turns LRC text into time-ordered sentences for LyricView. DyLyricView lays out a
 * sentence of timed words and gives each word bounds in content coordinates. Most tests build
 * words with sentence, attach and lay out the view with show at a chosen width, then feed
 * progress, selections or taps. RecordingCanvas redraws the view into a bitmap and keeps its
 * translate, text and round-rect calls, from which the tests read the scroll, the drawn text
 * widths and the selection bars.
 */
package cn.gallelia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.gallelia.view.lyric.DyLyric;
import cn.gallelia.view.lyric.Lyric;
import cn.gallelia.view.lyric.LyricParser;
import cn.gallelia.view.lyric.R;

/** A song's LRC lyric laid out line by line, and a picture-book sentence whose words answer taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricViewTest {

    @Test
    public void lrcLinesAreOrderedAndLaidOutAndTappedWordsAreReported() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        LyricView lyricView = new LyricView(activity);
        DyLyricView sentenceView = new DyLyricView(activity);
        page.addView(lyricView, new LinearLayout.LayoutParams(600, 300));
        page.addView(sentenceView, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(page);

        // One title tag, a line at 1.50 and a line carrying two stamps, 0.20 and 3.00. The
        // assertion below expects one sentence per stamp, sorted by time: "Little star" at 200 and
        // 3000 around "Twinkle twinkle" at 1500, since a two-digit fraction counts hundredths (1 s
        // + 50 × 10 ms).
        Lyric lyric = new LyricParser().parse("[ti:Twinkle]\n[00:01.50]Twinkle twinkle\n[00:00.20][00:03.00]Little star\n");
        lyricView.setLyric(lyric);
        DyLyric sentence = new DyLyric();
        String[] words = {"Twinkle", "little", "star"};
        for (int i = 0; i < words.length; i++) {
            // Word i starts at i × 500 ms and lasts 500; its card position is i, which is what the
            // click listener reports.
            DyLyric.DyWords word = new DyLyric.DyWords(i, 0, i * 500L, 500, words[i]);
            word.setPositionInCard(i);
            sentence.getWordsList().add(word);
        }
        sentenceView.setLyric(sentence);
        List<Integer> tapped = new ArrayList<>();
        sentenceView.setOnWordsClickListener(position -> tapped.add(position));
        // Runs the pending measure and layout on the main looper, after which the words have
        // bounds to tap.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Twinkle", lyric.getTitle());
        List<String> lines = new ArrayList<>();
        for (Lyric.Sentence line : lyric.getSentences()) {
            lines.add(line.getTime() + " " + line.getStaticLayout().getText());
        }
        assertEquals(List.of("200 Little star", "1500 Twinkle twinkle", "3000 Little star"), lines);

        // A non-zero width shows layout reached the word; its centre is used as the tap point.
        RectF star = sentence.getWordsList().get(2).getBounds();
        assertTrue(star.width() > 0);
        long now = SystemClock.uptimeMillis();
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, star.centerX(), star.centerY(), 0));
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, star.centerX(), star.centerY(), 0));
        // The looper runs a simulated second so any click work posted by the view completes before
        // the list is checked; "star" has card position 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(List.of(2), tapped);
    }

    @Test
    public void aSentenceViewWithoutALyricTakesATouch() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DyLyricView sentenceView = new DyLyricView(activity);
        activity.setContentView(sentenceView, new LinearLayout.LayoutParams(600, 200));
        List<Integer> tapped = new ArrayList<>();
        sentenceView.setOnWordsClickListener(position -> tapped.add(position));
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // With no lyric set there are no word bounds to hit: the tap must neither throw nor call
        // the listener.
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(List.of(), tapped);
    }

    @Test
    public void aOneDigitFractionCountsTenthsOfASecond() throws Exception {
        // A single fraction digit counts tenths: .5 gives 1 s + 500 ms = 1500, not 1005.
        Lyric lyric = new LyricParser().parse("[00:01.5]Twinkle twinkle\n");
        assertEquals(1500, lyric.getSentences().get(0).getTime());
    }

    @Test
    public void progressArrivingBeforeTheSentenceIsLaidOutDoesNotCrashIt() {
        DyLyricView view = newView();
        DyLyric rhyme = sentence(RHYME);
        view.setLyric(rhyme);
        // 600 ms falls in word 1 (500 to 1000) and arrives before show, so before the view is
        // attached or laid out; the later layout must still complete and give "star" its bounds.
        view.updateProgress(600);
        show(view, 600);
        assertTrue(rhyme.getWordsList().get(3).getBounds().width() > 0);
    }

    @Test
    public void theLastWordStaysInSightWhenPlaybackReachesIt() {
        DyLyric rhyme = sentence(RHYME);
        DyLyricView view = showOnTwoLines(rhyme);
        // 1600 ms lies in word 3, "star" (1500 to 2000), which sits on the second line.
        view.updateProgress(1600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The first recorded translate is the scroll: RecordingCanvas stores -dy, so content moved
        // up by 40 px records 40.
        float scroll = RecordingCanvas.drawn(view).scrolls.get(0);
        RectF star = rhyme.getWordsList().get(3).getBounds();
        // Word bounds are in content coordinates; subtracting the scroll gives screen coordinates,
        // which must lie within the view's height.
        assertTrue(star.top - scroll >= 0 && star.bottom - scroll <= view.getHeight());
    }

    @Test
    public void aTapOnTheLineScrolledToBySelectingReportsTheWordUnderTheFinger() {
        DyLyric rhyme = sentence(RHYME);
        DyLyricView view = showOnTwoLines(rhyme);
        List<Integer> tapped = new ArrayList<>();
        view.setOnWordsClickListener(position -> tapped.add(position));
        // Once the selection has scrolled the view, the recorded scroll converts the content
        // bounds of "little" to where it shows on screen, and the tap lands there.
        view.selectLine(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        float scroll = RecordingCanvas.drawn(view).scrolls.get(0);
        RectF little = rhyme.getWordsList().get(2).getBounds();
        tap(view, little.centerX(), little.centerY() - scroll);
        assertEquals(List.of(2), tapped);
    }

    @Test
    public void aSelectionMadeFromAnotherThreadRightAfterClearingOneIsMarked() throws Exception {
        DyLyric rhyme = sentence(RHYME);
        DyLyricView view = newView();
        view.setLyric(rhyme);
        show(view, 600);
        Thread player = new Thread(() -> {
            view.selectLine(-1);
            // Clearing with -1 and then selecting 2 run back to back on a thread other than the
            // main one; the main looper is idled only after join, before the view is drawn.
            view.selectLine(2);
        });
        player.start();
        player.join();
        shadowOf(Looper.getMainLooper()).idle();

        RectF little = rhyme.getWordsList().get(2).getBounds();
        List<RectF> bars = RecordingCanvas.drawn(view).bars;
        assertEquals(1, bars.size());
        // Exactly one bar, starting at the left edge of "little": the later selection is the one
        // drawn, not the clearing.
        assertEquals(little.left, bars.get(0).left, 0.01f);
    }

    @Test
    public void aFirstWordWiderThanTheViewKeepsTheFirstLineAndTheNextWordStartsTheSecond() {
        DyLyric sentence = sentence("Hippopotamus", "swims");
        DyLyricView view = newView();
        view.setLyric(sentence);
        // The view is three quarters as wide as "Hippopotamus", so that word cannot fit on any
        // line.
        show(view, (int) (textWidth(view.getContext(), "Hippopotamus") * 3 / 4));

        RectF hippopotamus = sentence.getWordsList().get(0).getBounds();
        RectF swims = sentence.getWordsList().get(1).getBounds();
        assertTrue(hippopotamus.bottom <= swims.top);
        // "swims" starts below the long word and fits within the view's width.
        assertTrue(swims.left >= 0 && swims.right <= view.getWidth());
    }

    @Test
    public void aWordWiderThanTheViewMakesItTallEnoughForTheWrappedWord() {
        String word = "Hippopotamus";
        DyLyricView view = newView();
        view.setLyric(sentence(word));
        int width = (int) (textWidth(view.getContext(), word) * 2 / 3);
        show(view, width);

        // A reference layout of the same word at the same width and paint wraps it onto two lines;
        // the view's height must be at least that layout's height.
        StaticLayout wrapped = StaticLayout.Builder.obtain(word, 0, word.length(), paint(view.getContext()), width).build();
        assertEquals(2, wrapped.getLineCount());
        assertTrue(view.getHeight() >= wrapped.getHeight());
    }

    @Test
    public void theCurrentWordOfAnOverlongLineIsDrawnWrappedInsideTheView() {
        DyLyricView view = newView();
        view.setLyric(sentence("Hippopotamus"));
        show(view, (int) (textWidth(view.getContext(), "Hippopotamus") * 2 / 3));
        // 100 ms is inside word 0, the only word, making it current; at two thirds of the word's
        // width its text must be drawn as at least two pieces, each no wider than the view.
        view.updateProgress(100);

        List<Float> lines = RecordingCanvas.drawn(view).textWidths;
        assertTrue(lines.size() >= 2);
        for (float line : lines) {
            assertTrue(line <= view.getWidth());
        }
    }

    /**
     * Four words at card positions 0 to 3: "little" is 2 and "star" is 3.
     */
    private static final String[] RHYME = {"Twinkle,", "twinkle,", "little", "star"};

    /** A sentence of 500 ms words, each in the card at its own index. */
    private static DyLyric sentence(String... words) {
        DyLyric sentence = new DyLyric();
        for (int i = 0; i < words.length; i++) {
            DyLyric.DyWords word = new DyLyric.DyWords(i, 0, i * 500L, 500, words[i]);
            word.setPositionInCard(i);
            sentence.getWordsList().add(word);
        }
        return sentence;
    }

    private static DyLyricView newView() {
        // Each view gets its own new activity, which show later reaches by casting the view's
        // context.
        return new DyLyricView(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    /** Puts the view on its activity's screen, width wide and as tall as it asks, and lays it out. */
    private static void show(DyLyricView view, int width) {
        ((AppCompatActivity) view.getContext()).setContentView(view,
            new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rhyme as "Twinkle, twinkle," over "little star", shown one line at a time. */
    private static DyLyricView showOnTwoLines(DyLyric rhyme) {
        DyLyricView view = newView();
        view.setLyric(rhyme);
        // Two pixels of slack let "Twinkle, twinkle," fit one line, so "little star" wraps to the
        // second.
        show(view, (int) textWidth(view.getContext(), "Twinkle, twinkle,") + 2);
        return view;
    }

    /** The paint the view draws words with: its default 20sp text, bold. */
    private static TextPaint paint(Context context) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        // Text size is the dimension truncated to whole pixels.
        paint.setTextSize((int) context.getResources().getDimension(R.dimen.dy_lrc_default_text));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        return paint;
    }

    private static float textWidth(Context context, String text) {
        return paint(context).measureText(text);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A canvas noting how far the view scrolls its content, the width of each text it draws, and its indicator bars. */
    private static class RecordingCanvas extends Canvas {
        final List<Float> scrolls = new ArrayList<>();
        final List<Float> textWidths = new ArrayList<>();
        final List<RectF> bars = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        /**
         * Draws the view once into a bitmap of its own size; the view must already be laid out,
         * since createBitmap rejects a zero width or height.
         */
        static RecordingCanvas drawn(View view) {
            RecordingCanvas canvas = new RecordingCanvas(
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            return canvas;
        }

        @Override
        public void translate(float dx, float dy) {
            // Scrolling content up is a translate by negative dy, recorded here as a positive
            // scroll.
            scrolls.add(-dy);
            super.translate(dx, dy);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            textWidths.add(paint.measureText(text));
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Both drawText overloads record the width of the part drawn, measured with the paint
            // the view passed.
            textWidths.add(paint.measureText(text, start, end));
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // A copy is kept, so later changes to the passed RectF cannot alter what was recorded.
            bars.add(new RectF(rect));
            super.drawRoundRect(rect, rx, ry, paint);
        }
    }
}
