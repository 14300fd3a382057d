/*
 * Runs onReady once a view is attached and laid out. When the view is attached, an already
 * laid-out view with no pending layout unregisters this listener and runs onReady at once.
 * Otherwise a layout-change listener is installed and stored in layoutListenerRef. This lets
 * onLayoutChanged later remove it and the attach listener before running the action on the first
 * layout change.
 */
package ru.elsator

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

internal class OnAttachReadyListener(private val onReady: () -> Unit,
                                    private val layoutListenerRef: Ref.ObjectRef<View.OnLayoutChangeListener?>,
                                    private val view: ViewGroup) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        if (v.isLaidOut && !v.isLayoutRequested) {
            v.removeOnAttachStateChangeListener(this)
            onReady()
        } else {
            // The stored lambda captures this listener and view, so the first layout pass can
            // clean up both registrations.
            layoutListenerRef.element = View.OnLayoutChangeListener { targetView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> onLayoutChanged(layoutListenerRef, this, onReady, view, targetView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
            v.addOnLayoutChangeListener(layoutListenerRef.element)
        }
    }

    /**
     * Detaching leaves any installed layout listener registered.
     */
    override fun onViewDetachedFromWindow(v: View) { /* no-op */ }

    companion object {
        private fun onLayoutChanged(
            layoutListenerRef: Ref.ObjectRef<View.OnLayoutChangeListener?>,
            listener: OnAttachReadyListener,
            action: () -> Unit,
            readyView: ViewGroup,
            targetView: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int
        ) {
            // Both listeners are removed before the action runs. The new and old bounds are not
            // used.
            layoutListenerRef.element?.let { readyView.removeOnLayoutChangeListener(it) }
            targetView.removeOnAttachStateChangeListener(listener)
            action()
        }
    }
}
