// Stand-in for the AndroidViewAnimations library's Techniques (com.daimajia.androidanimations.library), which is not on Maven Central: only Pulse.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations YoYo can play. Each builds the animators for one run, repeated repeatCount more
 * times.
 */
public enum Techniques {
    /** Grows the view by a tenth and back. */
    Pulse {
        @Override
        Animator create(View target, long duration, int repeatCount) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 1.1f, 1f);
            for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
                animator.setDuration(duration);
                animator.setRepeatCount(repeatCount);
                animator.setRepeatMode(ObjectAnimator.RESTART);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY);
            return set;
        }

        @Override
        void reset(View target) {
            target.setScaleX(1f);
            target.setScaleY(1f);
        }
    };

    abstract Animator create(View target, long duration, int repeatCount);

    /** Puts the view back as it was before the animation. */
    abstract void reset(View target);
}
