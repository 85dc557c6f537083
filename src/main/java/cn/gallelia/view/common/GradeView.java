/*
 * Shows a row of equal-size copies of one drawable, where each icon's level shows how much of a
 * grade it covers: level 2 for full, 1 for half and 0 for empty. The constructor builds the icon
 * array from XML attributes or fixed defaults. setGrade assigns the levels, onLayout places the
 * icons left to right with vertical centering, and onDraw paints them. Measuring uses the icon
 * count, size and spacing fixed in the constructor.
 */
package cn.gallelia.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.gallelia.view.Dimens;
import cn.gallelia.view.DrawableIds;
import cn.gallelia.view.IntegerIds;
import cn.gallelia.view.ResourceIds;
import cn.gallelia.view.log.DisplayUtils;

public class GradeView extends View {
    private final Drawable[] icons;
    private final int iconSize;
    private final int spacing;

    private float grade = 0;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GradeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Drawable iconSrc = null;
        int count = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.GradeView);
            try {
                iconSrc = a.getDrawable(ResourceIds.GradeView_grade_src);
                // A missing grade_src falls back to the built-in drawable, so iconSrc is not null
                // past this point.
                if (iconSrc == null) {
                    iconSrc = context.getResources().getDrawable(DrawableIds.view_degree);
                }
                long num = DisplayUtils.getInteger(a, ResourceIds.GradeView_grade_num, IntegerIds.grade_default_num);
                // Counts below 1 are raised to 1 so that icons[0] always exists; for example, 0 or
                // -2 becomes 1.
                count = num < 1 ? 1 : (int) num;
                spacing = DisplayUtils.getDimensionPixelSize(a, ResourceIds.GradeView_grade_internal_padding, Dimens.grade_default_internal_padding);
                // When no grade_height is given, the icon size defaults to the source drawable's
                // own intrinsic height.
                iconSize = a.getDimensionPixelSize(ResourceIds.GradeView_grade_height, iconSrc.getIntrinsicHeight());
            } finally {
                a.recycle();
            }
        } else {
            // Without XML attributes the view uses three icons, 8dp spacing and the drawable's
            // intrinsic height.
            iconSrc = context.getResources().getDrawable(DrawableIds.view_degree);
            spacing = DisplayUtils.dp2px(context, 8f);
            iconSize = iconSrc.getIntrinsicHeight();
            count = 3;
        }

        icons = new Drawable[count];
        final int iconsLength = icons.length;
        icons[0] = iconSrc;
        // the other icons are independent copies of the source drawable
        for (int i = 1; i < iconsLength; i++) {
            Drawable.ConstantState state = iconSrc.getConstantState();
            // If the drawable has no constant state, that slot stays null; drawing, layout and
            // setGrade skip null slots, but onMeasure still counts them.
            if (state != null) {
                icons[i] = state.newDrawable().mutate();
            }
        }
    }

    public void setGrade(float grade) {
        // Because grade starts at 0, a first call with 0 returns here and leaves the icons at
        // whatever levels their drawables already have.
        if (this.grade == grade) {
            return;
        }
        this.grade = grade;
        int fullIcons = (int) grade;
        // Example: 2.5 gives two full icons and one half; 3.0 gives three full icons and no half.
        boolean hasHalf = grade - fullIcons > 0;

        final int iconsSize = icons.length;
        for (int i = 0; i < iconsSize; i++) {
            // With 2.5 and three icons, indexes 0 and 1 get level 2 and index 2 gets level 1;
            // hasHalf is then cleared, so at most one icon is ever half.
            if (i <= fullIcons - 1) {
                if (icons[i] != null) {
                    icons[i].setLevel(2);
                }
            } else if (hasHalf) {
                if (icons[i] != null) {
                    icons[i].setLevel(1);
                }
                hasHalf = false;
            } else {
                if (icons[i] != null) {
                    icons[i].setLevel(0);
                }
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Drawable icon : icons) {
            if (icon != null) {
                icon.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are recomputed only when the frame changes, so an unchanged layout keeps the
        // earlier positions.
        if (changed) {
            // Icons are iconSize squares centered vertically, and a null slot takes up no
            // horizontal space.
            final int offset = (bottom - top - iconSize) / 2;
            int start = 0;
            for (Drawable icon : icons) {
                if (icon != null) {
                    icon.setBounds(start, offset, start + iconSize, offset + iconSize);
                    start += iconSize + spacing;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w ;
        int h ;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                h = iconSize;
                break;
            case MeasureSpec.EXACTLY:
                h = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                h = Math.min(iconSize, heightSize);
                break;
            default:
                h = iconSize;
                break;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int len = icons.length;
        // The total width is count icons plus count - 1 gaps, so three 20px icons with 8px spacing
        // need 3*20 + 2*8 = 76.
        int width = (len >= 1 ? len - 1 : 0) * spacing + iconSize * len;
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                w = width;
                break;
            case MeasureSpec.EXACTLY:
                w = maxWidth;
                break;
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the row width is capped at the limit, but the icon sizes are not
                // reduced to fit.
                w = width > maxWidth ? maxWidth : width;
                break;
            default:
                w = iconSize;
                break;
        }
        setMeasuredDimension(w, h);
    }
}
