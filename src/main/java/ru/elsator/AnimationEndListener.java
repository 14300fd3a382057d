/*
 * Wraps an Animator listener around a stored Function0 action and runs that action when the
 * animation ends; start, cancel and repeat events do nothing.
 */
package ru.elsator;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final Function0 onEndAction;

    /**
     * The BannerDestroyAction argument is stored as a Function0 without a null check.
     */
    public AnimationEndListener(BannerDestroyAction onEndAction) {
        this.onEndAction = onEndAction;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android also calls this after a cancel, so the action runs either way.
        onEndAction.invoke();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
