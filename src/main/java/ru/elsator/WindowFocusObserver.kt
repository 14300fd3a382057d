/*
 * Follows the window focus of one view at a time, so a native ad can tell when the user left the
 * app through its link and came back. reportClose sends the ad's close event.
 */
package ru.elsator

import android.view.View
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

internal class WindowFocusObserver {
    private var viewRef: WeakReference<View>? = null
    private var listener: ViewTreeObserver.OnWindowFocusChangeListener? = null

    /**
     * Stops any earlier observation, then passes every focus change of view's window to
     * onFocusChanged.
     */
    fun observe(view: View, onFocusChanged: (Boolean) -> Unit) {
        stop(viewRef?.get())
        val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { onFocusChanged(it) }
        view.viewTreeObserver.addOnWindowFocusChangeListener(focusListener)
        viewRef = WeakReference(view)
        listener = focusListener
    }

    fun stop(view: View?) {
        listener?.let { focusListener ->
            view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnWindowFocusChangeListener(focusListener)
        }
        listener = null
        viewRef = null
    }

    fun reportClose(ad: AdResponse) {
        SdkInitializer.requireComponents().getProperty(AdEventTracker::class).sendInfoEvent(ad.info)
    }
}
