/*
 * Full-screen overlay that dims the screen except for holes over each item's rely rect, and places
 * each item's add view below its hole. show collects the items, builds a bitmap covering the union
 * of their rects filled with the background colour, and posts run to add the add views after the
 * delay. onDraw clears the holes in that bitmap, draws it, and dims the rest of the screen with
 * one wide stroke. dispatchTouchEvent swallows touches outside the whitelist rects and can remove
 * the overlay when a tap lands outside an add view.
 */
package cn.gallelia.common.view.guideview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.gallelia.utils.CollectionUtil;
import cn.gallelia.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends RelativeLayout implements View.OnKeyListener, Runnable {
    public static final String TAG = GuideView.class.getSimpleName();
    /**
     * 手动设置为透明的画笔
     */
    private final PorterDuffXfermode mTransparentPdf = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * view的轮廓
     */
    private RectF mBitmapRect = new RectF();
    /**
     * 内部的一个画布
     */
    private Canvas mCanvas = new Canvas();
    /**
     * 默认画笔
     */
    private Paint mDefaultPaint;
    /**
     * 背景颜色
     */
    private int mBackgroundColor;
    /**
     * 头眼点是否可以响应外部事件
     */
    private boolean mOutsideTouchable;
    /**
     * 是否需要自动定位
     */
    private boolean mIsAutoLocatePopup;
    /**
     * 显示延迟
     */
    private long mDelayTime;
    /**
     * 临时保存创建的bitmap;
     */
    private Bitmap mBitmap;
    /**
     * Told through onRemovedView when a tap outside an add view removes the overlay.
     */
    private OnGuideChangedListener mOnGuideChangedListener;
    /**
     * 所有的具有高亮的items
     */
    private List<BaseGuideItem> mHoleList = new ArrayList<>();
    /**
     * 是否需要关闭触摸其他区域 默认false
     */
    private boolean mDismissWhenTouchOuside;
    /**
     * 边框宽度
     */
    private float mStrokeWidth;

    public GuideView(Context context, Builder builder) {
        super(context);
        initParams(builder);
        initView();
    }

    /**
     * Grows the rect by half the stroke width on each side; a stroke is centred on its path, so
     * drawing the grown rect with width mStrokeWidth covers exactly the band from the bitmap's
     * edge out to mStrokeWidth px beyond it.
     */
    private RectF fillRect(RectF rectF) {
        RectF finalRectF = new RectF();
        finalRectF.left = rectF.left - mStrokeWidth / 2;
        finalRectF.top = rectF.top - mStrokeWidth / 2;
        finalRectF.right = rectF.right + mStrokeWidth / 2;
        finalRectF.bottom = rectF.bottom + mStrokeWidth / 2;
        return finalRectF;
    }

    /**
     * Circles use the rect's centre and the given radius and ignore its size; ovals and rectangles
     * fill the rect; rounded rects use radius for both corner radii. Style, colour and transfer
     * mode come from the paint the caller prepared.
     */
    private void drawElement(BaseGuideItem.ViewShape viewShape, Canvas canvas, RectF relyRectF, int radius, Paint elementPaint) {
        switch (viewShape) {
            case TYPE_CIRCLE:
                canvas.drawCircle(relyRectF.centerX(), relyRectF.centerY(), radius, elementPaint);
                break;
            case TYPE_RECTANGLE:
                canvas.drawRect(relyRectF, elementPaint);
                break;
            case TYPE_OVAL:
                canvas.drawOval(relyRectF, elementPaint);
                break;
            case TYPE_ROUND_RECT:
                canvas.drawRoundRect(relyRectF, radius, radius, elementPaint);
                break;
            default:
                break;
        }
    }

    private void initParams(@NonNull Builder builder) {
        if (builder == null) {
            return;
        }
        mBackgroundColor = builder.backgroundColor;
        mOutsideTouchable = builder.outsideTouchable;
        mDismissWhenTouchOuside = builder.dismissWhenTouchOuside;
        mIsAutoLocatePopup = builder.isAutoLocatePopup;
        mDelayTime = builder.delayTime;
        mOnGuideChangedListener = builder.onGuideChangedListener;
    }

    private void initView() {
        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setDither(true);
        mDefaultPaint.setColor(mBackgroundColor);
        setLayerType(LAYER_TYPE_NONE, null);
        // onDraw does all the dimming, so drawing must stay enabled for this ViewGroup.
        setWillNotDraw(false);
        // Focus in touch mode lets this view receive key events, which onKey uses to swallow the
        // back key.
        this.setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 拦截返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * 设置需要高亮的items
     */
    private void setData(BaseGuideItem... items) {
        // Replaces rather than appends, and drops null items so the later loops need no null
        // check.
        mHoleList.clear();
        if (items != null) {
            for (BaseGuideItem item : items) {
                if (item != null) {
                    mHoleList.add(item);
                }
            }
        }
    }

    public void clearData() {
        mHoleList.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When outsideTouchable is set, events are dispatched normally and nothing below applies.
        if (mOutsideTouchable) {
            return super.dispatchTouchEvent(event);
        }

        // A touch strictly inside any whitelist rect of any item is dispatched normally; points on
        // a rect's edge count as outside. The event's own coordinates are compared with the rects
        // as they are.
        if (!CollectionUtil.collectionIsEmpty(mHoleList)) {
            for (BaseGuideItem item : mHoleList) {
                boolean cell = false;
                if (!CollectionUtil.collectionIsEmpty(item.getTouchWhiteList())) {
                    for (RectF rectF : item.getTouchWhiteList()) {
                        if (rectF != null &&
                                event.getX() > rectF.left &&
                                event.getX() < rectF.right &&
                                event.getY() < rectF.bottom &&
                                event.getY() > rectF.top) {
                            cell = true;
                            break;
                        }
                    }
                }
                if (cell) {
                    return super.dispatchTouchEvent(event);
                }
            }
        }
        //关闭点击外部区域
        if (event.getAction() == MotionEvent.ACTION_UP && mDismissWhenTouchOuside) {
            if (!CollectionUtil.collectionIsEmpty(mHoleList)) {
                for (BaseGuideItem item : mHoleList) {
                    // The first laid-out item whose add view does not contain the tap closes the
                    // guide, so with several items a tap inside one add view still closes it when
                    // it falls outside another's.
                    if (item.mAddViewRectF != null) {
                        if (event.getX() < item.mAddViewRectF.left || event.getX() > item.mAddViewRectF.right ||
                                event.getY() > item.mAddViewRectF.bottom || event.getY() < item.mAddViewRectF.top
                                ) {
                            // The guide closes: its add views go with it, the listener hears of
                            // it, and later touches reach the screen again.
                            mHoleList.clear();
                            removeAllViews();
                            ((ViewGroup) getParent()).removeView(this);
                            if (mOnGuideChangedListener != null) {
                                mOnGuideChangedListener.onRemovedView();
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Every other event is consumed here, so nothing under the overlay sees it.
        return true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until show has made a bitmap and there is at least one item.
        if (CollectionUtil.collectionIsEmpty(mHoleList) || mBitmap == null) {
            return;
        }
        mDefaultPaint.setStyle(Paint.Style.FILL);
        for (BaseGuideItem item : mHoleList) {
            RectF relyRectF = new RectF(item.mRelyRectF);
            mDefaultPaint.setXfermode(mTransparentPdf);
            mDefaultPaint.setColor(mBackgroundColor);
            // Moves window coordinates into bitmap coordinates: a rect at left 120 with the bitmap
            // at left 100 is cleared at x 20.
            relyRectF.offset(-mBitmapRect.left, -mBitmapRect.top);
            drawElement(item.mViewShape, mCanvas, relyRectF, item.getRadius(), mDefaultPaint);
            // The paint style is FILL, so the border is made by drawing the whole shape in the
            // stroke colour and then clearing a shape inset by strokeSize on each side. For
            // example, 0..100 with size 4 clears 4..96 and leaves a 4px ring. A circle's inner
            // radius is smaller by the stroke size; a rounded rect reuses its corner radius.
            if (item.getStrokeSize() > 0) {
                mDefaultPaint.setStrokeWidth(item.getStrokeSize());
                mDefaultPaint.setColor(item.getStrokeColor());
                mDefaultPaint.setXfermode(null);
                drawElement(item.mViewShape, mCanvas, relyRectF, item.getRadius(), mDefaultPaint);
                mDefaultPaint.setXfermode(mTransparentPdf);
                RectF rectF = new RectF(item.mRelyRectF.
                        left + item.getStrokeSize(),
                        item.mRelyRectF.top + item.getStrokeSize(),
                        item.mRelyRectF.right - item.getStrokeSize(),
                        item.mRelyRectF.bottom - item.getStrokeSize());
                rectF.offset(-mBitmapRect.left, -mBitmapRect.top);
                drawElement(item.mViewShape, mCanvas, rectF, item.mViewShape == BaseGuideItem.ViewShape.TYPE_CIRCLE
                        ? item.getRadius() - item.getStrokeSize() : item.getRadius(), mDefaultPaint);
            }
        }
        // The holes are transparent pixels, so whatever lies under the overlay shows through them.
        canvas.drawBitmap(mBitmap, mBitmapRect.left, mBitmapRect.top, null);
        mDefaultPaint.setColor(mBackgroundColor);
        mDefaultPaint.setXfermode(null);
        mDefaultPaint.setStyle(Paint.Style.STROKE);
        mDefaultPaint.setStrokeWidth(mStrokeWidth);
        // mStrokeWidth is the largest gap between the bitmap and a screen edge, so this band
        // reaches every edge. E.g. on a 1080x1920 screen with the union at 100..500 by 300..700,
        // the gaps are 100, 300, 580 and 1220, so a 1220px band is drawn around the bitmap and the
        // part past the screen is cut off.
        canvas.drawRect(fillRect(mBitmapRect), mDefaultPaint);
    }

    /**
     * Posted by show and run after mDelayTime. Each add view sits mOffSetX right of the rely
     * rect's left and mOffSetY below its bottom, less the status-bar height that cancels
     * GuideManager's top padding. E.g. top 200, height 80, offY 10 and a 60px status bar give a
     * top margin of 230.
     */
    @Override
    public void run() {
        for (BaseGuideItem item : mHoleList) {
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (item.mRelyRectF.left + item.mOffSetX);
            layoutParams.topMargin = (int) (item.mRelyRectF.top + item.mRelyRectF.height() + item.mOffSetY - PhoneUtils.getStatusBarHeight(getContext()));
            // addView throws for a view that already has a parent, so it is detached from any
            // earlier parent first.
            if (item.getAddView().getParent() != null) {
                ((ViewGroup) item.getAddView().getParent()).removeView(item.getAddView());
            }
            addView(item.getAddView(), layoutParams);
        }
    }

    public void show(boolean isImmerse, BaseGuideItem... items) {
        setData(items);
        if (!CollectionUtil.collectionIsEmpty(mHoleList)) {
            mBitmapRect = new RectF();
            if (mHoleList != null && !mHoleList.isEmpty()) {
                // RectF.union ignores empty rects and takes the first non-empty one as is, so
                // items whose rely rect is still 0x0 add nothing.
                for (BaseGuideItem item : mHoleList) {
                    mBitmapRect.union(item.getRelyRectF());
                }
            }
            Context context = getContext();
            int screenWidth = PhoneUtils.getScreenWidth(context);
            int screenHeight;
            // isImmerse adds the status- and navigation-bar heights to the screen height used for
            // the bottom gap.
            if (isImmerse) {
                screenHeight = PhoneUtils.getScreenHeight(context) + PhoneUtils.getStatusBarHeight(context) + PhoneUtils.getNavigationBarHeight(context);
            } else {
                screenHeight = PhoneUtils.getScreenHeight(context);
            }
            // The stroke drawn in onDraw must cover the widest gap between the union and any
            // screen edge.
            mStrokeWidth = Math.max(
                    Math.max(mBitmapRect.left, mBitmapRect.top),
                    Math.max(screenWidth - mBitmapRect.right, screenHeight - mBitmapRect.bottom));
            // If no rect had any size, a 10x10 bitmap is made so drawing can go on, and a stack
            // trace is printed instead of throwing.
            if (mBitmapRect.width() > 0 && mBitmapRect.height() > 0) {
                mBitmap = Bitmap.createBitmap((int) mBitmapRect.width(), (int) mBitmapRect.height(), Bitmap.Config.ARGB_8888);
            } else {
                mBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                new UnsupportedOperationException("需要高亮的view尚未加载完，请调整适当的时机或者延迟").printStackTrace();
            }
            // The bitmap starts filled with the background colour, and onDraw clears the holes out
            // of it.
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(mBackgroundColor);
            postDelayed(this, mDelayTime);
        }
    }

    public interface OnGuideChangedListener {
        void onRemovedItems(View view, RectF rectF, View addView);

        void onRemovedView();

        void onShowed(View view, RectF rectF, View addView);
    }


    public static class Builder {

        private int backgroundColor = 0xb2000000;
        private boolean outsideTouchable = false;
        private boolean isAutoLocatePopup;
        private boolean dismissWhenTouchOuside;
        private long delayTime;
        private OnGuideChangedListener onGuideChangedListener;

        public Builder setAutoLocatePopup(boolean autoLocatePopup) {
            isAutoLocatePopup = autoLocatePopup;
            return this;
        }

        public GuideView build(Context context) {
            return new GuideView(context, this);
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setDismissWhenTouchOuside(boolean dismissWhenTouchOuside) {
            this.dismissWhenTouchOuside = dismissWhenTouchOuside;
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener onGuideChangedListener) {
            this.onGuideChangedListener = onGuideChangedListener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }
    }


    /**
     * Built from XML, the view gets no Builder, so every option keeps its Java default, including
     * a background colour of 0, which is fully transparent.
     */
    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public GuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


}
