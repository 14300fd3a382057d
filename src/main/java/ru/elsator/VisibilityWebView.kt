/*
 * A WebView that combines several signals into one visible flag and reports each change.
 * Lifecycle, size, focus, visibility and alpha callbacks all call updateVisibility. The listener
 * fires only when the flag flips, and once more when it is assigned.
 */
package ru.elsator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

internal class VisibilityWebView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    internal var visibilityChangedListener: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // A new listener gets the current state at once instead of waiting for the next
            // change.
            value?.invoke(visible)
        }

    internal var onWindowFocusChanged: ((Boolean) -> Unit)? = null

    private var visible = false
    /**
     * Starts false, so the view counts as invisible until onVisibilityChanged reports VISIBLE
     * while shown.
     */
    private var attached = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateVisibility()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateVisibility()
    }

    override fun onDetachedFromWindow() {
        // Posted so the check runs after detaching finishes, when isAttachedToWindow is false.
        post {
            updateVisibility()
        }
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        onWindowFocusChanged?.invoke(hasWindowFocus)
        updateVisibility()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        attached = if (visibility == VISIBLE) isShown else false
        updateVisibility()
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        updateVisibility()
    }

    fun updateVisibility() {
        val isVisible =
            isAttachedToWindow && width > 0 && height > 0 && hasWindowFocus() && attached && getAlpha() >= 0.7
        if (visible == isVisible) return
        visible = isVisible
        visibilityChangedListener?.invoke(visible)
    }
}
