/*
 * Polls a NativeAdView on the main thread every 100 ms and calls onDone once the view has stayed
 * at least 50% visible for long enough. Only a weak reference to the view is held, so the loop
 * stops by itself once the view is collected. The job field keeps at most one poll running.
 */
package ru.elsator

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.elsator.ads.nativeads.view.NativeAdView

internal class ViewShownChecker(
    view: NativeAdView,
    internal val onDone: ImpressionReportAction
) {
    internal val viewRef: WeakReference<NativeAdView> = WeakReference(view)
    var job: Job? = null
    var delayMillis = 0L
    var onHold: Boolean = true

    /**
     * Starts polling only when onHold is false and no job is running. Otherwise the call does
     * nothing.
     */
    fun scheduleCheck() {
        val currentJob = this.job
        if (!onHold && (currentJob == null || !currentJob.isActive)) {
            this.job = CoroutineScope(Dispatchers.Main).launch {
                while (true) {
                    val currentView = viewRef.get() ?: break
                    if (currentView.isShown) {
                        val totalVisiblePercent =
                            ViewVisibilityCalculator.calculateVisiblePercent(currentView, currentView.width * currentView.height)
                        if (totalVisiblePercent >= 50) {
                            // delayMillis grows by 100 per qualifying tick. It reaches 2100 after
                            // 21 ticks, so onDone fires on the 22nd. A tick under 50% resets the
                            // count. A tick where the view is not shown leaves it unchanged.
                            if (delayMillis > 2000L) {
                                onDone()
                                this@ViewShownChecker.job = null
                                return@launch
                            }

                            delayMillis += 100
                        } else {
                            delayMillis = 0L
                        }
                    }
                    delay(100)
                }
            }

            // Clears job on any completion, including cancellation or the view being collected, so
            // scheduleCheck can start a new poll.
            job?.invokeOnCompletion {
                this@ViewShownChecker.job = null
            }
        }
    }
}
