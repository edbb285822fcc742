// Stand-in for com.flyco.animation.SlideEnter.SlideTopEnter (FlycoAnimation): the view slides in from the top.
package com.flyco.animation.SlideEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.flyco.animation.BaseAnimatorSet;

public class SlideTopEnter extends BaseAnimatorSet {
    @Override
    protected void setAnimation(AnimatorSet animatorSet, View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -height, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1));
    }
}
