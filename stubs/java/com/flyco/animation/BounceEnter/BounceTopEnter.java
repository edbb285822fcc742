// Stand-in for com.flyco.animation.BounceEnter.BounceTopEnter (FlycoAnimation): the view drops in from the top and bounces.
package com.flyco.animation.BounceEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    protected void setAnimation(AnimatorSet animatorSet, View view) {
        float height = view.getResources().getDisplayMetrics().heightPixels;
        float density = view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", -height, 30 * density, -10 * density, 0));
    }
}
