/*
 * Runs the post-bind checks on a native ad view and then starts impression handling. It drops the
 * resource handle and looks up the view through viewRef. Any failed check is stored in owner.state
 * and stops the run. Image ads hand off to the refresh timer, while video ads report an impression
 * at once.
 */
package ru.elsator

import android.widget.ImageView
import android.widget.TextView
import ru.elsator.ads.nativeads.view.NativeAdView

internal class NativeAdBindLambda(private val owner: NativeAdImpl): () -> Unit {
    override fun invoke() {
        val self = owner
        self.resourceHandle = null
        // If viewRef yields no view, nothing else happens.
        val container = self.viewRef.get() as NativeAdView? ?: return

        if (self.ad.skippable) {
            // Any exception thrown while finding the badge or info icon, or while checking that
            // they are visible, becomes LABEL_CHECK_FAILED with the exception's message.
            try {
                val badge = container.findView(R.id.adBadge, true) as TextView?
                badge?.let { ViewVisibilityChecker.checkVisible(it, container) }
                val infoIcon = container.findView(R.id.adInfo, true) as ImageView?
                infoIcon?.let { ViewVisibilityChecker.checkVisible(it, container) }
            } catch (e: Exception) {
                self.errorCategory = ErrorType.LABEL_CHECK_FAILED.apply {
                    message = e.message
                }
                return
            }
        }

        // describeOverlap returns null when nothing is wrong; otherwise its text becomes the
        // VIEW_CHECK_FAILED message.
        val violation = ViewOverlapChecker.describeOverlap(container, null)
        if (violation == null) {
            when (self.ad.media) {
                is BitmapImage -> {
                    // The hold is released first, and a check is scheduled only when the view is
                    // fully shown.
                    self.refreshTimer?.onHold = false
                    val refreshHandler = self.refreshTimer
                    val isVisible = container.isFullyShown
                    if (isVisible && refreshHandler != null) {
                        refreshHandler.scheduleCheck()
                    }
                }

                is MediaFileWithEvents -> {
                    self.reportImpression()
                }

                else -> {
                }
            }
            return
        }

        self.errorCategory = ErrorType.VIEW_CHECK_FAILED.apply {
            message = violation
        }
        return
    }
}
