/*
 * Draws its text itself, one character at a time, instead of using TextView's layout. It wraps
 * when a character no longer fits the content width or at a newline, and stops at a maximum line
 * count. When the text overflows the last permitted line, it draws "..." plus an ellipsis string
 * in its own color and size, and records the truncation so a click can be reported through
 * OnMoreClickListener. setText fills the char array that onDraw reads, and onMeasure supplies the
 * usable width. After drawing, onDraw sizes the view's height from the lines drawn; invalidate
 * forces that resize.
 */
package cn.gallelia.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.CameraPreViewAttrs;

public class EllipseTextView extends AppCompatTextView implements View.OnClickListener {
    private static final String DEFAULT_PREFIX_DOT = "...";

    private float mTextSize;
    private int mTextColor;
    private int mEllipsizeColor;
    private int mMaxLines;
    private float mEllipsizeSize;
    private Paint mTextPaint;
    /**
     * Measured with the content paint; stays 0 when the ellipsis string is empty, so the
     * truncation test in onDraw becomes a plain 16 pixel margin.
     */
    private float mEllipsizeLength = 0;  //"..."和"更多"文字的字符长度

    private float mWidth;  //控件的宽度
    private float mLineSpace; //行间距
    private String mEllipsizeString;
    /**
     * Null when the text is empty, which makes onDraw fall back to normal TextView drawing.
     */
    private char[] mTextCharArray;
    private OnMoreClickListener mOnMoreClickListener;
    /**
     * Set only by a truncating draw and cleared by setText; onClick reports a click only while it
     * is true.
     */
    private boolean mIsHasMore;

    /**
     * Makes the next onDraw call setHeight even when the line count has not changed.
     */
    private boolean mNeedValidate = true;  //需要重新校正
    private int mLineCount = 0;   //行数
    private float mDotCharsWidth;//省略号长度

    public EllipseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxLines = Integer.MAX_VALUE;
        mEllipsizeString = "..." + "更多";
        mTextPaint = new Paint();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, CameraPreViewAttrs.EllipseTextView);
            mTextColor = ta.getColor(CameraPreViewAttrs.EllipseTextView_contentColor, Color.BLACK);
            mTextSize = ta.getDimension(CameraPreViewAttrs.EllipseTextView_contentSize, 0);
            mEllipsizeString = ta.getString(CameraPreViewAttrs.EllipseTextView_contentEllipse);
            mEllipsizeSize = ta.getDimension(CameraPreViewAttrs.EllipseTextView_ellipseSize, 0);
            mEllipsizeColor = ta.getColor(CameraPreViewAttrs.EllipseTextView_ellipseColor, Color.BLACK);
            mMaxLines = ta.getInt(CameraPreViewAttrs.EllipseTextView_maxlines, 0);

        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        // Seven dp in pixels plus 0.5, kept as a float: with density 3 this gives 21.5.
        mLineSpace = (int) 7.0f;
        mLineSpace = mLineSpace * context.getResources().getDisplayMetrics().density + 0.5f;
        if (mMaxLines <= 0) {
            mMaxLines = Integer.MAX_VALUE;
        }
        // onDraw paints only with this Paint, not TextView's own, so setTextColor below updates it
        // too.
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);
        if (!TextUtils.isEmpty(mEllipsizeString)) {
            mEllipsizeLength = mTextPaint.measureText("..." + mEllipsizeString);
        }
        setOnClickListener(this);
        mDotCharsWidth = mTextPaint.measureText(DEFAULT_PREFIX_DOT);

    }
    /**
     * Returns the zero-based index of the last line drawn, so one line of text gives 0.
     */
    @Override
    public int getLineCount() {
        return mLineCount;
    }
    @Override
    public int getLineHeight() {
        return (int) (mTextSize + mLineSpace);
    }
    @Override
    public CharSequence getText() {
        if (mTextCharArray == null) {
            return "";
        }
        return new String(mTextCharArray);
    }
    @Override
    public float getTextSize() {
        return mTextSize;
    }
    /**
     * setText calls this, so new text always has its height recomputed on the next draw.
     */
    @Override
    public void invalidate() {
        mNeedValidate = true;
        super.invalidate();
    }
    @Override
    public void onClick(View v) {
        if (mOnMoreClickListener != null && mIsHasMore) {
            mOnMoreClickListener.onMoreClick();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (mTextCharArray == null) {
            super.onDraw(canvas);
            return;
        }
        int line = 0;
        float charsWidth = 0;  //绘制行的宽度
        float charWidth;
        for (int i = 0; i < mTextCharArray.length; i++) {
            charWidth = mTextPaint.measureText(mTextCharArray, i, 1);  //每个字符的长度

            //mEllipsizeLength是"...更多"的长度,行末显示"更多"文字
            if (mWidth - charsWidth - mEllipsizeLength < 16 && line == mMaxLines - 1) {
                canvas.drawText(DEFAULT_PREFIX_DOT, getPaddingLeft() + charsWidth, (line + 1) * mTextSize + mLineSpace * line, mTextPaint);
                // The paint is switched for the ellipsis string and then restored, so later
                // drawing uses the content style.
                mTextPaint.setColor(mEllipsizeColor);
                mTextPaint.setTextSize(mEllipsizeSize);
                if (mEllipsizeString != null) {
                    canvas.drawText(mEllipsizeString, getPaddingLeft() + charsWidth + mDotCharsWidth, (line + 1) * mTextSize + mLineSpace * line, mTextPaint);
                }
                mTextPaint.setTextSize(mTextSize);
                mTextPaint.setColor(mTextColor);
                mIsHasMore = true; //可以点击更多
                break;
            }
            if (mWidth - charsWidth < charWidth || mTextCharArray[i] == '\n') {
                line++;
                // Wrapping past the last permitted line undoes the increment and stops without
                // drawing the ellipsis or setting mIsHasMore.
                if (line > mMaxLines - 1) {
                    line--;
                    break;
                }
                if (mTextCharArray[i] == '\n') {
                    // The newline is drawn at -charWidth; after adding charWidth, the next
                    // character starts at 0.
                    charsWidth = -charWidth;
                } else {
                    charsWidth = 0;
                }
            }
            canvas.drawText(mTextCharArray, i, 1, getPaddingLeft() + charsWidth, (line + 1) * mTextSize + mLineSpace * line, mTextPaint);
            charsWidth += charWidth;
        }
        if (mNeedValidate || mLineCount != line) {
            // Each line gets (int)(size+spacing): three lines at 30+21.5 give 3*51=153 px.
            setHeight((line + 1) * (int) (mTextSize + mLineSpace));
            mNeedValidate = false;
        }
        mLineCount = line;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content width between the paddings, taken from the view's current left and right
        // bounds.
        mWidth = getRight() - getLeft() - getPaddingLeft() - getPaddingRight();
    }
    /**
     * Replaces the pixel spacing that onDraw and getLineHeight use; TextView's own spacing is left
     * untouched.
     */
    public void setLineSpacingExtra(float dimension) {
        mLineSpace = dimension;
    }
    @Override
    public void setMaxLines(int maxlines) {
        mMaxLines = maxlines;
        if (mMaxLines <= 0) {
            mMaxLines = Integer.MAX_VALUE;
        }
        super.setMaxLines(maxlines);
    }
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }
    @Override
    public void setSingleLine() {
        this.setSingleLine(true);
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        mIsHasMore = false;
        if (TextUtils.isEmpty(text)) {
            mTextCharArray = null;
            return;
        }
        mTextCharArray = text.toString().toCharArray();
        invalidate();
    }
    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        mTextPaint.setColor(color);
        super.setTextColor(color);
    }
    public final void setmEllipsizeString(String ellipsizeString) {
        mEllipsizeString = ellipsizeString;
        // Remeasured with the current paint so the truncation test matches what will be drawn.
        mEllipsizeLength = TextUtils.isEmpty(mEllipsizeString) ? 0 : mTextPaint.measureText("..." + mEllipsizeString);
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }
    @Override
    public void setSingleLine(boolean singleLine) {
        if (singleLine) {
            this.setMaxLines(1);
        } else {
            this.setMaxLines(Integer.MAX_VALUE);
        }
    }

}
