/*
 * Extension helpers that prepare ad views for binding and track whether they are on screen.
 * resetView builds on findView to locate a view, make it visible and clear its state for reuse.
 * doOnReady defers an action until a view group is attached and laid out, and returns a Closeable
 * that removes any listeners it added.
 */
package ru.elsator

import android.content.res.Resources
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import java.io.Closeable
import kotlin.jvm.internal.Ref

private fun noop() {}

/**
 * Null text hides the view; non-null text is set without restoring visibility.
 */
fun TextView?.setTextOrHide(text: String?) {
    if (this == null) {
        return
    }
    if (text == null) {
        visibility = View.GONE
    } else {
        this.text = text
    }
}

fun View.getResourceName(): String {
    return try {
        resources.getResourceEntryName(id)
    } catch (e: Throwable) {
        id.toString()
    }
}

fun View.setThrottledClickListener(listener: (View) -> Unit) {
    // lastClickTime is captured per call, so each listener has its own throttle window.
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()

        // The window is measured from the last accepted click: clicks at 5000, 5800 and 6100 ms
        // run the listener at 5000, skip 5800 and run again at 6100.
        if (now - lastClickTime > 1000L) {
            listener(view)
            lastClickTime = now
        }
    }
}

fun View.findView(@IdRes id: Int, required: Boolean): View? {
    val view = findViewById<View>(id)
    if (view == null && required) {
        val name = try {
            resources.getResourceEntryName(id)
        } catch (e: Throwable) {
            id.toString()
        }
        // A missing required view fails with ConfigurationException naming the resource entry.
        throw ConfigurationException("View for $name is required")
    }
    // Any found view is made visible, undoing an earlier GONE.
    view?.visibility = View.VISIBLE
    return view
}

fun View.resetView(@IdRes id: Int, required: Boolean): View? {
    val buttonView = findView(id, required)

    if (buttonView != null) {
        buttonView.setOnTouchListener(null)
        buttonView.setOnClickListener(null)
        buttonView.tag = null
        // Only Button stays clickable; other views lose clickability along with their listeners
        // and tag.
        buttonView.isClickable = buttonView is Button

        when (buttonView) {
            is ImageView -> buttonView.setImageDrawable(null)

            is TextView -> buttonView.text = null
        }
    }
    return buttonView
}

fun View.isMostlyVisible(): Boolean {
    return if (!isShown) false else run {
        val actualPosition = Rect()
        if (!getGlobalVisibleRect(actualPosition)) {
            return false
        }
        // A zero-size view never counts. Otherwise, at least half the area must be visible: for a
        // 100x100 view, a visible 60x90 rect gives 5400 >= 5000, which is true.
        width * height != 0 && (actualPosition.width() * actualPosition.height())
            .let { it >= width * height shr 1 }
    }
}

fun Int.dpToPx(): Int {
    // Uses the system display density rather than a context's, so 16 at density 2.75 gives 44.
    return Math.round(this * Resources.getSystem().displayMetrics.density)
}

fun ViewGroup.doOnReady(action: () -> Unit): Closeable {
    // When the view is already ready, the action runs at once and the returned Closeable does
    // nothing.
    if (isAttachedToWindow && isLaidOut && !isLayoutRequested) {
        action()
        return Closeable(::noop)
    }
    // The Closeable removes whatever layout listener is stored in this holder.
    val layoutListener = Ref.ObjectRef<View.OnLayoutChangeListener?>()
    // Runs the action once the view is attached and laid out
    val attachListener = OnAttachReadyListener(action, layoutListener, this)
    // An already attached view will fire no attach event, so the attach callback is invoked
    // directly.
    if (isAttachedToWindow) {
        attachListener.onViewAttachedToWindow(this)
    } else {
        addOnAttachStateChangeListener(attachListener)
    }
    // Closing removes both listeners, so the action cannot run after cancellation.
    return Closeable {
        removeOnAttachStateChangeListener(attachListener)
        layoutListener.element?.let { removeOnLayoutChangeListener(it) }
        layoutListener.element = null
    }
}
