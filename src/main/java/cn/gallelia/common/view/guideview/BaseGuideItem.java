/*
 * Describes one highlighted area of a guide overlay: the rely rect that becomes a hole, its shape,
 * border and radius, the add view placed next to it, and rects where touches pass through. A
 * subclass's Builder gathers the values, and build() hands the builder to the constructor, which
 * copies them and then waits for the add view's first layout to record where it sits in the
 * window. GuideView reads these fields to punch holes, place add views and route touches, so the
 * rely rect has to be set before the guide is shown.
 */
package cn.gallelia.common.view.guideview;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnegative;

public abstract class BaseGuideItem {
    /**
     * 引导view
     */
    public View mAddView;
    /**
     * 引导view的实际坐标
     */
    public RectF mAddViewRectF;
    /**
     * 参照物的坐标区域
     */
    public RectF mRelyRectF;
    /**
     * 参照物的形状
     */
    public ViewShape mViewShape;
    /**
     * 参照view左上角 x轴偏移量 px
     */
    public int mOffSetX;
    /**
     * 参照view左上角 y轴偏移量 px
     */
    public int mOffSetY;
    /**
     * TYPE_CIRCLE 圆半径 | TYPE_ROUND_RECT 圆角半径 px
     */
    public int mRadius;
    /**
     * 边框颜色
     */
    public
    @ColorInt
    int mStrokeColor;
    /**
     * 边框大小 px
     */
    public int mStrokeSize;
    /**
     * 参照物的画笔
     */
    public Paint mRelyPaint;

    /**
     * Rects where a touch is passed on instead of being swallowed by GuideView; null until a
     * builder list or addTouchWhiteListRectF supplies one.
     */
    private List<RectF> mTouchWhiteList;

    public BaseGuideItem(Builder builder) {
        this.mAddView = builder.addView;
        this.mRelyRectF = builder.relyRectF;
        this.mViewShape = builder.viewShape;
        this.mOffSetX = builder.offSetX;
        this.mOffSetY = builder.offSetY;
        // The builder's list is stored as is, so later adds through addTouchWhiteListRectF go into
        // the same list the caller passed.
        this.mTouchWhiteList = builder.touchWhiteList;
        this.mRadius = builder.radius;
        this.mStrokeColor = builder.strokeColor;
        this.mStrokeSize = builder.strokeSize;
        this.mRelyPaint = builder.relyPaint;
        // Runs before the listener below, so a null add view fails here with
        // IllegalArgumentException rather than on getViewTreeObserver.
        checkParams();
        // mAddViewRectF has not been set yet at this point, so the listener is added for each
        // item; until it fires, GuideView skips this item in its dismiss-on-outside-tap check.
        if (mAddViewRectF == null) {
            mAddView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the rect is taken once, from the first layout, and not
                    // updated on later layouts.
                    mAddView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    mAddView.getLocationInWindow(location);
                    mAddViewRectF = new RectF(
                            location[0], location[1], location[0] + mAddView.getWidth(), location[1] + mAddView.getHeight());
                }
            });
        }

    }

    /**
     * Creates the list on first use and ignores a null rect, so getTouchWhiteList stays null until
     * a non-null rect or a builder list is given.
     */
    public void addTouchWhiteListRectF(RectF rectF) {
        if (mTouchWhiteList == null) {
            mTouchWhiteList = new ArrayList<>();
        }
        if (rectF != null) {
            mTouchWhiteList.add(rectF);
        }
    }

    public void checkParams() {
        if (mAddView == null) {
            throw new IllegalArgumentException("非法参数... 引导view不能为空");
        }
    }

    public View getAddView() {
        return mAddView;
    }

    public RectF getAddViewRectF() {
        return mAddViewRectF;
    }

    public int getOffSetX() {
        return mOffSetX;
    }

    public int getOffSetY() {
        return mOffSetY;
    }

    /**
     * -1 is the builder's default and means no radius was given; it then falls back to half the
     * shorter side of the rely rect, e.g. 100x60 gives 30. With neither, it prints a stack trace
     * and returns 0 instead of throwing.
     */
    public int getRadius() {
        if (mRadius != -1) {
            return mRadius;
        } else if (mRelyRectF != null) {
            return (int) (Math.min(mRelyRectF.width(), mRelyRectF.height()) / 2);
        }
        new RuntimeException("BaseGuideItem.relyRectF 不能为null").printStackTrace();
        return 0;
    }

    public RectF getRelyRectF() {
        return mRelyRectF;
    }

    public Paint getRelyPaint() {
        return mRelyPaint;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getStrokeSize() {
        return mStrokeSize;
    }

    public List<RectF> getTouchWhiteList() {
        return mTouchWhiteList;
    }

    public ViewShape getViewShape() {
        return mViewShape;
    }


    public void setAddView(View addView) {
        this.mAddView = addView;
    }

    public void setAddViewRectF(RectF addViewRectF) {
        this.mAddViewRectF = addViewRectF;
    }


    public void setOffSetX(int offSetX) {
        this.mOffSetX = offSetX;
    }

    public void setOffSetY(int offSetY) {
        this.mOffSetY = offSetY;
    }

    public void setRelyRectF(RectF relyRectF) {
        this.mRelyRectF = relyRectF;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public void setStrokeSize(int strokeSize) {
        this.mStrokeSize = strokeSize;
    }

    public void setViewShape(ViewShape viewShape) {
        this.mViewShape = viewShape;
    }

    public enum ViewShape {
        /*圆形*/
        TYPE_CIRCLE,
        /*矩形*/
        TYPE_RECTANGLE,
        /*椭圆形*/
        TYPE_OVAL,
        /*圆角矩形*/
        TYPE_ROUND_RECT
    }

    /**
     * The BaseGuideItem constructor copies these fields; viewShape defaults to TYPE_RECTANGLE and
     * radius to -1, the value getRadius treats as unset.
     */
    public static abstract class Builder<T extends BaseGuideItem> {
        private View addView;
        private RectF relyRectF;
        public int strokeColor;
        public int strokeSize;
        private ViewShape viewShape = ViewShape.TYPE_RECTANGLE;
        private int offSetX;
        private int offSetY;
        private int radius = -1;
        private List<RectF> touchWhiteList;
        private Paint relyPaint;

        public Builder buildAddView(@NonNull View addView) {
            this.addView = addView;
            return this;
        }

        public Builder buildOffSetX(int offSetX) {
            this.offSetX = offSetX;
            return this;
        }

        public Builder buildOffSetY(int offSetY) {
            this.offSetY = offSetY;
            return this;
        }

        public Builder buildRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder buildRelyPaint(Paint relyPaint) {
            this.relyPaint = relyPaint;
            return this;
        }

        public Builder buildStrokeColor(@ColorInt int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder buildStrokeSize(int strokeSize) {
            this.strokeSize = strokeSize;
            return this;
        }

        public Builder buildTouchWhiteList(@Nonnegative List<RectF> touchWhiteList) {
            this.touchWhiteList = touchWhiteList;
            return this;
        }

        public Builder buildViewShape(@NonNull ViewShape viewShape) {
            this.viewShape = viewShape;
            return this;
        }

        /**
         * This is how RectFGuideItem gets its hole; ViewGuideItem overwrites the value with its
         * rely view's position.
         */
        public Builder buildrelyRectF(@NonNull RectF rectF) {
            this.relyRectF = rectF;
            return this;
        }

        /**
         * Each subclass returns its own item type by passing this builder to that item's
         * constructor.
         */
        public abstract T build();
    }
}
