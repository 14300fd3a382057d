/*
 * Runs cleanup when a slide animation on an BuzzAdDialog finishes: it hides the view, marks the
 * dialog as not animating, then calls an optional callback. Android calls onAnimationEnd after
 * onAnimationCancel as well, so this cleanup also runs when the animation is cancelled.
 */
package ru.elsator;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class SlideEndListener implements Animator.AnimatorListener {
    public final View view;
    public final BuzzAdDialog owner;
    public final Function0 onEnd;

    public SlideEndListener(View view, BuzzAdDialog owner, Function0 onEnd) {
        this.view = view;
        this.owner = owner;
        this.onEnd = onEnd;
    }

    public final void onAnimationEnd(Animator animator) {
        View view = this.view;
        if (view != null) {
            // GONE rather than INVISIBLE, so the view stops taking layout space.
            view.setVisibility(View.GONE);
        }
        this.owner.isAnimating = false;
        // The callback runs only after isAnimating is cleared, so it sees the dialog as not
        // animating.
        Function0 onEnd = this.onEnd;
        if (onEnd != null) {
            onEnd.invoke();
        }
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
