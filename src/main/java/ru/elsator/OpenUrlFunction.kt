/*
 * Handles a web banner click: it notifies the ad listener, dispatches any pending click tracking
 * events, then opens the url with a window focus listener attached.
 */
package ru.elsator

import android.content.Context

internal class OpenUrlFunction(
    private val receiver: WebBannerAd
) : (Context?, String?) -> Unit {
    override fun invoke(context: Context?, url: String?) {
        receiver.adEventListener?.onAdClicked()
        receiver.tracker.dispatchEvent(receiver.events, AdEventType.CLICK, receiver.info)
        context ?: return
        AdUtils.openUrl(context, receiver.info, url, RedirectUrlDecoder, WindowFocusListenerSetter(receiver))
    }
}
