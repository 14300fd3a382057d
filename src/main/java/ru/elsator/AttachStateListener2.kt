/*
 * Attaches the owner's focus listener when the view joins a window and detaches it when the view
 * leaves.
 */
package ru.elsator

import android.view.View

internal class AttachStateListener2(private val owner: AdState2) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        AdState2.attachFocusListener(owner, view)
    }

    override fun onViewDetachedFromWindow(view: View) {
        AdState2.detachFocusListener(owner, view)
    }
}
