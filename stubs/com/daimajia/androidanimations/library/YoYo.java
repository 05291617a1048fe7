// Stand-in for the AndroidViewAnimations library's YoYo (com.daimajia.androidanimations.library), which is not on Maven Central: plays a Techniques animation on a view.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * YoYo.with(technique).duration(ms).repeat(n).playOn(view): plays the technique once and then n
 * more times. A new animation on a view first stops the one still running on it.
 */
public final class YoYo {
    private static final long DEFAULT_DURATION = 1000;
    private static final Map<View, Animator> RUNNING = new WeakHashMap<>();

    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = DEFAULT_DURATION;
        private int repeatTimes;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        /** How many times to play again after the first run. */
        public AnimationComposer repeat(int times) {
            if (times < 0) {
                throw new IllegalArgumentException("Can not be less than 0");
            }
            this.repeatTimes = times;
            return this;
        }

        /** Must be called on the UI thread; does nothing for a null view. */
        public void playOn(final View target) {
            if (target == null) {
                return;
            }
            Animator previous = RUNNING.remove(target);
            if (previous != null) {
                previous.cancel();
            }
            technique.reset(target);
            final Animator animator = technique.create(target, duration, repeatTimes);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    technique.reset(target);
                    if (RUNNING.get(target) == animator) {
                        RUNNING.remove(target);
                    }
                }
            });
            RUNNING.put(target, animator);
            animator.start();
        }
    }
}
