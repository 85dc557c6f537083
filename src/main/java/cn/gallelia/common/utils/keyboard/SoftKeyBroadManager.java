package cn.gallelia.common.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height, the keyboard is taken to be up, and the listener hears
 * each change with the keyboard's height.
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View rootView;
    private KeyBoardListener keyBoardListener;
    private boolean keyboardShown;

    public SoftKeyBroadManager(Activity activity) {
        rootView = activity == null ? null : activity.getWindow().getDecorView();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        int keyboardHeight = height - visible.bottom;
        boolean shown = keyboardHeight > height / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChange(shown, shown ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
