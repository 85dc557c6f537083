// Stands in for ViewPagerIndicator's IconPageIndicator (com.viewpagerindicator, not served): a row of icons,
// one per page of a ViewPager whose adapter is an IconPagerAdapter, the current page's icon selected.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int spacing;

    public IconPageIndicator(Context context) {
        super(context);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the gap between two icons in px; it applies from the next notifyDataSetChanged(). */
    public void setIconSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the icons after the adapter's pages change. */
    public void notifyDataSetChanged() {
        removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getIconCount(); i++) {
            ImageView icon = new ImageView(getContext());
            Drawable drawable = adapter.getIconDrawable(i);
            if (drawable != null) {
                icon.setImageDrawable(drawable);
            } else {
                icon.setImageResource(adapter.getIconResId(i));
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : spacing;
            addView(icon, params);
        }
        select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        select(item);
    }

    /** A pager with more pages than icons (a looping one) shows page item on icon item % icon count. */
    private void select(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item % getChildCount());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
