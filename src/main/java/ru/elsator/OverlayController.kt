/*
 * Bottom-sheet behaviour of InfoAdDialog. The sheet slides up from below while the shadow
 * (overlay.firstView) fades in; the sheet can be dragged down, and a drag past a third of its
 * height or a fast fling closes it. Setting active to false slides it out, fades the shadow and
 * then dismisses the dialog (overlay.callback). overlay.secondView blocks touches while the sheet
 * animates.
 */
package ru.elsator

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View

internal class OverlayController(private val sheet: View, val overlay: ViewPair) : View.OnTouchListener {
    var tracking = false
    var velocityTracker: VelocityTracker? = null
    var animating = false
    private var downY = 0f

    var active = true
        set(value) {
            if (field == value) return
            field = value
            if (!value) slide(false)
        }

    init {
        sheet.setOnTouchListener(this)
        sheet.visibility = View.INVISIBLE
        overlay.firstView.alpha = 0f
        sheet.post {
            sheet.translationY = sheet.height.toFloat()
            sheet.visibility = View.VISIBLE
            slide(true)
        }
    }

    private fun slide(show: Boolean) {
        animating = true
        overlay.secondView.visibility = View.VISIBLE
        val height = sheet.height.toFloat()
        val animator = ValueAnimator.ofFloat(sheet.translationY, if (show) 0f else height)
        animator.duration = 250
        animator.addUpdateListener {
            val offset = it.animatedValue as Float
            sheet.translationY = offset
            overlay.firstView.alpha = if (height > 0) 1f - offset / height else 0f
        }
        animator.addListener(OverlayAnimatorListener(this, show))
        animator.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!active || animating) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                downY = event.rawY
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                velocityTracker?.addMovement(event)
                val offset = (event.rawY - downY).coerceAtLeast(0f)
                sheet.translationY = offset
                overlay.firstView.alpha = 1f - offset / sheet.height.coerceAtLeast(1)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (tracking) {
                tracking = false
                val tracker = velocityTracker
                tracker?.addMovement(event)
                tracker?.computeCurrentVelocity(1000)
                val velocity = tracker?.yVelocity ?: 0f
                tracker?.recycle()
                velocityTracker = null
                if (sheet.translationY > sheet.height / 3f || velocity > FLING_VELOCITY) {
                    active = false
                } else {
                    slide(true)
                }
            }
        }
        return true
    }

    private companion object {
        /**
         * Pixels per second of downward speed that close the sheet however far it was dragged.
         */
        const val FLING_VELOCITY = 1500f
    }
}
