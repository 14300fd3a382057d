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

        if (self.ad.verifyLabels) {
            // Any exception thrown while finding the badge or info icon, or while checking that
            // they are visible, becomes LABEL_CHECK_FAILED with the exception's message.
            try {
                val badge = container.findView<TextView>(R.id.adBadge, true)
                badge?.let { it.checkVisible(container) }
                val infoIcon = container.findView<ImageView>(R.id.adInfo, true)
                infoIcon?.let { it.checkVisible(container) }
            } catch (e: Exception) {
                self.state = RenderError.LABEL_CHECK_FAILED.apply {
                    message = e.message
                }
                return
            }
        }

        // describeOverlap returns null when nothing is wrong; otherwise its text becomes the
        // VIEW_CHECK_FAILED message.
        val violation = container.describeOverlap(null)
        if (violation == null) {
            when (self.ad.media) {
                is ImageMedia -> {
                    // The timer is stopped first, and a check is scheduled only when the view is
                    // fully shown.
                    self.refreshTimer?.active = false
                    val refreshHandler = self.refreshTimer
                    val isVisible = container.isFullyShown()
                    if (isVisible && refreshHandler != null) {
                        refreshHandler.scheduleCheck()
                    }
                }

                is VideoMedia -> {
                    self.reportImpression()
                }

                else -> {
                }
            }
            return
        }

        self.state = RenderError.VIEW_CHECK_FAILED.apply {
            message = violation
        }
        return
    }
}
