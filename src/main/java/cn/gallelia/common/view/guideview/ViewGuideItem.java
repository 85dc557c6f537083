/*
 * Guide item whose hole follows a view: the private constructor, reached through
 * ViewGuideBuilder.build, requires a rely view and sets the rely rect from that view's position in
 * the window. If the view seems not yet placed, the rect is filled in after its next layout, so it
 * is only ready once that layout has run.
 */
package cn.gallelia.common.view.guideview;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewGuideItem extends BaseGuideItem {

    private View mRelyView;

    private ViewGuideItem(ViewGuideBuilder builder) {
        super(builder);
        this.mRelyView = builder.relyView;
        if (mRelyView == null) {
            throw new IllegalArgumentException("非法参数... 依赖view不能为空");
        }
        checkParams();
        int[] location = new int[2];
        mRelyView.getLocationInWindow(location);
        // A window position of (0, 0) is taken to mean the view is not laid out yet, and the
        // listener removes itself and measures once. A view that really sits at the window's
        // top-left corner also takes this path.
        if (location[0] == 0 && location[1] == 0) {
            mRelyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRelyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    mRelyView.getLocationInWindow(location);
                    mRelyRectF = new RectF(
                            location[0], location[1], location[0] + mRelyView.getWidth(), location[1] + mRelyView.getHeight());
                }
            });
        } else {
            this.mRelyRectF = new RectF(
                    location[0], location[1], location[0] + mRelyView.getWidth(), location[1] + mRelyView.getHeight()
            );
        }
    }

    public static class ViewGuideBuilder extends Builder<ViewGuideItem> {
        private View relyView;

        public ViewGuideBuilder buildRelyView(View relyView) {
            this.relyView = relyView;
            return this;
        }

        @Override
        public ViewGuideItem build() {
            return new ViewGuideItem(this);
        }
    }

}
