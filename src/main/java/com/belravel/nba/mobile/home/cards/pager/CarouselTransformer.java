/*
 * ViewPager page transformer. It scales and fades each page from its distance to the pager's
 * padded centre, with no state beyond two constants.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Magnification effect of a carousel: the centred page at full size, its neighbours shrunk and
 * dimmed in proportion to their distance from the centre.
 */
public class CarouselTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    public CarouselTransformer(Context context) {
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The page's parent is the pager; before the pager is measured the offset is 0, so
        // positions are used unshifted.
        ViewPager pager = (ViewPager) page.getParent();
        // the pager's padding shifts the page positions; measure them from the padded centre
        float offset = pager == null || pager.getMeasuredWidth() == 0 ? 0f
                : (float) pager.getPaddingLeft() / (pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight());
        // Example: pager 1000 wide with padding 100 on each side gives offset 100/800 = 0.125. A
        // page at position 0.125 gets scale 1 and alpha 1; one at 1.125 gets scale 0.85 and alpha
        // 0.6. Pages farther away are capped at distance 1, so they never shrink below those
        // values.
        float distance = Math.min(1f, Math.abs(position - offset));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
