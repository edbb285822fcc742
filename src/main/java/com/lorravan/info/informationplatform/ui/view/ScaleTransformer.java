package com.lorravan.info.informationplatform.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager page transformer: the centred page is full size, the pages beside it shrink towards
 * MIN_SCALE as they move away
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position: 0 is the centred page, -1 and 1 the pages fully to the left and right
        float offset = Math.min(Math.abs(position), 1f);
        // Example: position 0.5 gives 1 - 0.15 * 0.5 = 0.925; position -2 is clamped to 1 and
        // gives 0.85.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
