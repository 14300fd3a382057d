/*
 * Finishes an overlay animation by clearing the controller's animating flag and hiding the
 * overlay's second view, then dismissing through the overlay callback unless sheetShown is set.
 */
package ru.elsator

import android.animation.Animator
import android.view.View

internal class OverlayAnimatorListener(
    private val controller: OverlayController,
    private val sheetShown: Boolean
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        controller.animating = false
        controller.overlay.secondView.visibility = View.GONE
        if (!sheetShown) {
            controller.overlay.callback.dismiss()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
