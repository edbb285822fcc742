// Stand-in for com.flyco.animation.SlideExit.SlideBottomExit (FlycoAnimation): the view slides out at the bottom.
package com.flyco.animation.SlideExit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {
    public SlideBottomExit() {
        duration = 300;
    }

    @Override
    protected void setAnimation(AnimatorSet animatorSet, View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, height),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
