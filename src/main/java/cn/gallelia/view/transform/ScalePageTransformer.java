/*
 * Scales ViewPager pages according to their distance from the center. A page at position 0 is
 * shown full size, and its scale shrinks linearly toward minScale as it moves one page away.
 * Anything beyond one page either side is held at minScale.
 */
package cn.gallelia.view.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public final class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else {
            // With minScale 0.8 and position 0.5, the scale is 0.8 + 0.2 × 0.5 = 0.9. With
            // position 0 it is 1.
            float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
