/*
 * Attaches the owner's focus listener when the view joins a window and detaches it when the view
 * leaves.
 */
package ru.elsator

import android.view.View

internal class WaterfallAttachStateListener(private val owner: NativeWaterfallAdImpl) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        NativeWaterfallAdImpl.attachFocusListener(owner, view)
    }

    override fun onViewDetachedFromWindow(view: View) {
        NativeWaterfallAdImpl.detachFocusListener(owner, view)
    }
}
