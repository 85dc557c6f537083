/*
 * Measures a marquee text view at a fixed width of 100px with free height. It checks that the text
 * layout keeps the whole sentence on one line instead of wrapping it. Native graphics mode gives
 * real text measurement, so the sentence really is wider than 100px.
 */
package cn.gallelia.common.widget.textview;

import static org.junit.Assert.assertEquals;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A scrolling title keeps text wider than itself on one line, to scroll it across. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarqueTextViewTest {

    @Test
    public void textWiderThanTheViewStaysOnOneLine() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MarqueTextView title = new MarqueTextView(activity);
        String text = "Twinkle twinkle little star, how I wonder what you are";
        title.setText(text);
        title.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout pass creates the text layout that getLayout returns.
        title.layout(0, 0, 100, title.getMeasuredHeight());

        Layout layout = title.getLayout();
        assertEquals(1, layout.getLineCount());
        // The first line ends at the text's length, so no characters were cut off or moved to a
        // second line.
        assertEquals(text.length(), layout.getLineEnd(0));
    }
}
