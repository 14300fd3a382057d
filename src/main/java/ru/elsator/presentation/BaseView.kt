/*
 * FrameLayout base that tracks whether the view is fully shown and reports each change through
 * onShownChanged. The state is recomputed on attach, on visibility changes and on setAlpha. It
 * requires isShown and an alpha of exactly 1, plus a DisplayMonitor condition on API 25 and below.
 * clean runs the cleanup callbacks queued by the previous clean and queues new ones, then resets
 * the click listener and empties the adMedia view.
 */
package ru.elsator.presentation

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import ru.elsator.DisplayMonitor
import ru.elsator.Logger
import ru.elsator.R
import ru.elsator.FullyShownCheckReference
import ru.elsator.ads.nativeads.view.MediaAdView

abstract class BaseView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds callbacks that are run and dropped at the next clean. A capacity of 2 fits onClean
     * plus the extra unregister that each clean adds.
     */
    private val unregisterList = ArrayList<() -> Unit>(2)
    private var displayStateListener: DisplayMonitor? = null

    /**
     * Consumed by clean: its result, an unregister callback, is queued, and the provider is set
     * back to null.
     */
    internal var addExtraUnregister: (() -> (() -> Unit))? = null

    internal var onShownChanged: ((isShown: Boolean) -> Unit)? = null
    internal var isFullyShown: Boolean = false

    init {
        // The monitor is created only up to N_MR1. On newer versions the field stays null, and
        // updateFullyShown skips that condition.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            displayStateListener = DisplayMonitor(context, FullyShownCheckReference(this))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Start monitoring
        displayStateListener?.start()
        // Recomputed on attach because isShown is false while the view is outside an attached
        // hierarchy.
        updateFullyShown()
    }

    override fun onDetachedFromWindow() {
        // Stops monitoring
        displayStateListener?.stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateFullyShown()
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        updateFullyShown()
    }

    /**
     * Cleanups are delayed by one call. The first clean(a) only queues a, and the next clean(b)
     * runs a and then queues b.
     */
    internal fun clean(onClean : (() -> Unit)? = null) {
        unregisterList.forEach { it.invoke() }
        unregisterList.clear()
        onClean?.let { unregisterList.add(it) }
        addExtraUnregister?.let { unregisterList.add(it.invoke()) }
        addExtraUnregister = null
        setOnClickListener(null)
        // A missing view or one of another type makes the cast throw. The error is logged and
        // mediaView becomes null.
        val mediaView = try {
            findViewById<View>(R.id.adMedia) as MediaAdView
        } catch (e: Exception) {
            Logger.logDebugError(e, "ElsatorAds")
            null
        }
        mediaView?.let {
            it.setBackgroundResource(0)
            it.removeAllViews()
        }
    }

    internal fun updateFullyShown() {
        val isFullyShown =
            isShown && alpha == 1f && (displayStateListener == null || displayStateListener?.isDisplayOff != true)
        // Returns early when nothing changed, so listeners only hear transitions. For example,
        // with alpha 0.5 the state is false, and setAlpha(1f) then fires onShownChanged(true)
        // once.
        if (this.isFullyShown == isFullyShown) return
        this.isFullyShown = isFullyShown
        onShownChanged?.invoke(isFullyShown)
    }

}
