// Stand-in for com.flyco.animation.BaseAnimatorSet (FlycoAnimation): the base of the show/dismiss animations the flyco dialogs take.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation played on a dialog's content view. Subclasses say which animators make it up.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;

    /** Fills the set with the animators for the given view. */
    protected abstract void setAnimation(AnimatorSet animatorSet, View view);

    /** Plays the animation on the view and runs onEnd (if any) once it has finished. */
    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet animatorSet = new AnimatorSet();
        setAnimation(animatorSet, view);
        animatorSet.setDuration(duration);
        if (onEnd != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        animatorSet.start();
    }
}
