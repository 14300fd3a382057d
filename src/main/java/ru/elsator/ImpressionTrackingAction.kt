/*
 * Reports an instream impression only after the adBadge and adInfo views in the player parent pass
 * the visibility check; it first clears the view's resources.
 */
package ru.elsator

import android.widget.ImageView
import android.widget.TextView

internal class ImpressionTrackingAction(
    private val adView: InstreamAdImpl,
    private val event: VideoAdImpl
) : Function0<Unit> {

    override fun invoke() {

        adView.resources = null

        try {
            // No player parent means no listener call and no IMPRESSION event.
            val parent = adView.getPlayerParent() ?: return
            val badgeView = parent.findView(R.id.adBadge, true) as TextView?
            badgeView?.let { ViewVisibilityChecker.checkVisible(it, parent) }
            val infoIconView = parent.findView(R.id.adInfo, true) as ImageView?
            infoIconView?.let { ViewVisibilityChecker.checkVisible(it, parent) }
        } catch (e: Exception) {
            // An exception from the checks sets VIEW_NOT_DISPLAYED with its message on the current ad and
            // skips the impression.
            adView.currentAd?.let { fsmState ->
                fsmState.errorCategory = ErrorType.VIEW_NOT_DISPLAYED.apply {
                    message = e.message
                }
            }
            return
        }

        adView.playbackListener?.onVideoAdImpression(event)
        event.tracker.dispatchEvent(event.events, AdEventType.IMPRESSION, event.info)
    }
}
