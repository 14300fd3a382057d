/*
 * Routes a view's window attach and detach events to the native ad that owns the listener.
 */
package ru.elsator

import android.view.View

internal class AttachStateListener(
    private val listener: NativeAdImpl,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        listener.onViewAttached(view)
    }

    override fun onViewDetachedFromWindow(view: View) {
        // Detach always passes false as the second argument.
        listener.detachView(view, false)
    }
}
