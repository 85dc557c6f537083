// Stands in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator, not served): a pager adapter that gives IconPageIndicator one icon per page.
package com.viewpagerindicator;

import android.graphics.drawable.Drawable;

public interface IconPagerAdapter {
    int getIconCount();

    /** The icon of a page, or null to use getIconResId. */
    Drawable getIconDrawable(int index);

    int getIconResId(int index);
}
