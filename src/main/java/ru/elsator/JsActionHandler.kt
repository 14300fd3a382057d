/*
 * Handles action names sent from the banner's JavaScript. unload hides the banner, onImpression
 * notifies the listener and tracks an impression, and onAdChoiceClick opens an info dialog. Any
 * other name is ignored.
 */
package ru.elsator

import android.util.Log

internal class JsActionHandler(
    private val bannerAd: WebBannerAd
) : (String) -> Unit {
    override fun invoke(action: String) {
        when (action) {
            "unload" -> {
                Logger.log(Log.DEBUG, "ElsatorAds", "Called js action: unload")
                bannerAd.hideBanner()
            }
            "onImpression" -> {
                // The listener's impression callback receives null as its argument.
                bannerAd.adEventListener?.onImpression(null)
                bannerAd.tracker.dispatchEvent(bannerAd.events, AdEventType.IMPRESSION, bannerAd.info)
            }
            "onAdChoiceClick" -> {
                val dialogInfo = bannerAd.dialog
                // A new dialog opens only when none exists or the last one is no longer showing,
                // so repeated clicks do not stack dialogs.
                if (dialogInfo == null || !dialogInfo.isShowing) {
                    val currentContext = bannerAd.bannerView.context
                    val infoDialog = InfoAdDialog(
                        context = currentContext,
                        nightTheme = bannerAd.isNight,
                        info = bannerAd.info,
                        legalText = bannerAd.juristicInfo,
                        onDismiss = OnCompleteCallback(bannerAd)
                    )
                    infoDialog.show()
                    // The dialog is stored after show so the check above sees it while it is open.
                    bannerAd.dialog = infoDialog
                }
            }
        }
    }
}
