/*
 * Attaches a GuideView to an Activity's decor view, which is cast to FrameLayout, and forwards
 * items to it. show adds the view to the decor only when the fixed id is not found there, then
 * replaces its items; clearItemViews empties it in place, clearView detaches it, and recycler
 * drops it.
 */
package cn.gallelia.common.view.guideview;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.gallelia.utils.PhoneUtils;

public class GuideManager {
    /**
     * Lets show tell whether the guide view is already attached, so repeated calls add it only
     * once.
     */
    private static final int sGuideViewId = Integer.MAX_VALUE;
    private FrameLayout mDecorView;
    private GuideView mGuideView;
    private boolean mIsImmerse = false;

    public GuideManager(Activity context, @NonNull GuideView guideView) {
        if (context == null) {
            throw new RuntimeException("参数不能为null");
        }
        mDecorView = (FrameLayout) context.getWindow().getDecorView();
        mGuideView = guideView;
        // GuideView.run subtracts the same height from each add view's top margin, which cancels
        // this padding.
        mGuideView.setPadding(0, PhoneUtils.getStatusBarHeight(context), 0, 0);
    }

    public void clearItemViews() {
        if (mGuideView != null) {
            mGuideView.clearData();
            mGuideView.removeAllViews();
            mDecorView.invalidate();
        }
    }

    /**
     * 清除轮廓
     */
    public void clearView() {
        if (mGuideView != null) {
            mGuideView.clearData();
        }
        if (mDecorView != null) {
            mDecorView.removeView(mGuideView);
        }
    }

    public GuideView getGuideView() {
        return mGuideView;
    }

    /**
     * clearView needs mGuideView to detach the overlay, so it has to run before this.
     */
    public void recycler() {
        mGuideView.setOnKeyListener(null);
        mGuideView.setOnTouchListener(null);
        mGuideView = null;

    }

    public void show(boolean isImmerse, BaseGuideItem... items) {
        // The flag is kept, so later show(items) calls reuse the last value.
        mIsImmerse = isImmerse;
        show(items);
    }

    public void show(BaseGuideItem... items) {
        if (mDecorView.findViewById(sGuideViewId) == null) {
            mGuideView.setId(sGuideViewId);
            mDecorView.addView(mGuideView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mGuideView.removeAllViews();
        mGuideView.show(mIsImmerse, items);
    }
}
