/*
 * Edit text that keeps the cursor pinned at the end of its text and consumes any touch-down
 * arriving within 500 ms of the previous one.
 */
package cn.gallelia.android.user.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyEditText extends AppCompatEditText {
    public VerifyEditText(Context context) {
        super(context);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        int len = text.length();
        setSelection(len);
    }

    private long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long cur = System.currentTimeMillis();
            // For example, downs at 1000 and 1300 ms: the second is consumed and lastTouchTime
            // becomes 1300, so a third at 1700 is consumed too, because every down, even a
            // consumed one, restarts the window.
            if (cur - lastTouchTime < 500) {
                lastTouchTime = cur;
                return true;
            } else {
                lastTouchTime = cur;
            }
        }
        return super.onTouchEvent(event);
    }
}
