/*
 * Filters rapid repeat clicks before passing them on to onNoDoubleClick.
 */
package cn.gallelia.utils;

import android.view.View;

import java.util.Calendar;

/**
 * 防点击过快的抽象工具类。
 */
public abstract class PerfectClickListener implements View.OnClickListener {

    //点击的间隔必须大于 1000ms
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private int id = -1;

    /**
     * 当有效的点击事件触发
     *
     * @param v 触发点击事件的 View
     */
    protected abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int tempId = v.getId();
        // A click on a view whose id differs from the last one always fires and resets the timer,
        // so A, B, A in quick succession all fire.
        if (id != tempId) {
            id = tempId;
            lastClickTime = currentTime;
            onNoDoubleClick(v);
            return;
        }
        // The same id needs a gap over 1000 ms: clicks at 0 and 1000 fire once, at 0 and 1001
        // twice.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
