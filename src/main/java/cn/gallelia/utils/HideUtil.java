/*
 * Hides the soft keyboard when the user presses outside the focused text field. Construction
 * installs touch listeners on a root view group and on the scrollable views found under it. Each
 * listener forwards the event to dispatchTouchEvent, which on a press checks the focused view with
 * isShouldHideInput and, if needed, calls hideSoftInput. The instance is held only by those
 * listeners, so callers keep no reference.
 */
package cn.gallelia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 注意3个地方，会对listView, ScrollView, 和 RecyclerView的TouchEvent操作
 */
public class HideUtil {

    /**
     * 开发者不需要持有对象，只需要在Activity中
     * <p>
     * onCreate()=>：  HideUtil.init(this);
     */
    public static void init(final Activity act, ViewGroup v) {
        new HideUtil(act, v);
    }

    public static void init(final Activity act) {
        new HideUtil(act, null);
    }

    private HideUtil(final Activity act, ViewGroup v) {
        if (v == null) {
            // With no root given, the activity's content frame is used, so this should run after
            // setContentView for the walk below to find the layout's views.
            v = (ViewGroup) (act.findViewById(android.R.id.content));
        }
        // Scrollable views consume their own touches, so the root listener would not hear them;
        // the walk gives each one its own listener.
        getScrollView(v, act);
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatchTouchEvent(act, event);
                // Returning false leaves the event unconsumed, so normal touch handling still
                // runs.
                return false;
            }
        });


    }

    /**
     * Depth-first walk: a ScrollView, AbsListView or RecyclerView gets a forwarding listener and
     * its children are not visited; other ViewGroups are descended into. Setting a listener
     * replaces any touch listener the view already had.
     */
    private void getScrollView(ViewGroup v, final Activity act) {
        if (v == null) {
            return;
        }
        int length = v.getChildCount();
        for (int i = 0; i < length; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ScrollView) {
                ((ScrollView) child).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(act, event);
                        return false;
                    }
                });
            } else if (child instanceof AbsListView) {
                ((AbsListView) child).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(act, event);
                        return false;
                    }
                });
            } else if (child instanceof RecyclerView) {
                ((RecyclerView) child).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dispatchTouchEvent(act, event);
                        return false;
                    }
                });
            } else if (child instanceof ViewGroup) {
                getScrollView((ViewGroup) child, act);
            }
        }
    }

    /**
     * 按下时若点击位置不在当前获得焦点的输入框内，则隐藏软键盘
     */
    public boolean dispatchTouchEvent(Activity act, MotionEvent event) {
        // Only the initial press is examined; move and up events pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = act.getCurrentFocus();
            if (view != null) {
                if (isShouldHideInput(view, event)) {
                    hideSoftInput(act, view.getWindowToken());
                }
            }
        }
        return false;
    }


    /**
     * False only when the focused view is an EditText whose bounds on screen
     * contain the touch point.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Screen coordinates from getLocationOnScreen match getRawX/getRawY. Example: a field at
        // (100, 400) sized 300×80 keeps the keyboard for touches at x 100–399, y 400–479, since
        // Rect.contains excludes the right and bottom edges.
        if ((v instanceof EditText)) {
            Rect outRect = new Rect();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            outRect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            if (outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
        }
        return true;
    }


    private void hideSoftInput(Activity act, IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) act.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard the user explicitly opened showing.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
