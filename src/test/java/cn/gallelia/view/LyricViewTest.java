package cn.gallelia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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

        Lyric lyric = new LyricParser().parse("[ti:Twinkle]\n[00:01.50]Twinkle twinkle\n[00:00.20][00:03.00]Little star\n");
        lyricView.setLyric(lyric);
        DyLyric sentence = new DyLyric();
        String[] words = {"Twinkle", "little", "star"};
        for (int i = 0; i < words.length; i++) {
            DyLyric.DyWords word = new DyLyric.DyWords(i, 0, i * 500L, 500, words[i]);
            word.setPositionInCard(i);
            sentence.getWordsList().add(word);
        }
        sentenceView.setLyric(sentence);
        List<Integer> tapped = new ArrayList<>();
        sentenceView.setOnWordsClickListener(position -> tapped.add(position));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Twinkle", lyric.getTitle());
        List<String> lines = new ArrayList<>();
        for (Lyric.Sentence line : lyric.getSentences()) {
            lines.add(line.getTime() + " " + line.getStaticLayout().getText());
        }
        assertEquals(List.of("200 Little star", "1500 Twinkle twinkle", "3000 Little star"), lines);

        RectF star = sentence.getWordsList().get(2).getBounds();
        assertTrue(star.width() > 0);
        long now = SystemClock.uptimeMillis();
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, star.centerX(), star.centerY(), 0));
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, star.centerX(), star.centerY(), 0));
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
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        sentenceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(List.of(), tapped);
    }

    @Test
    public void aOneDigitFractionCountsTenthsOfASecond() throws Exception {
        Lyric lyric = new LyricParser().parse("[00:01.5]Twinkle twinkle\n");
        assertEquals(1500, lyric.getSentences().get(0).getTime());
    }
}
