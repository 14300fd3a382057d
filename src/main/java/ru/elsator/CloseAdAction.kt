/*
 * On true, reports the close and notifies the listener. Either way, the info dialog reference is
 * dropped.
 */
package ru.elsator

internal class CloseAdAction(private val owner: NativeAdImpl) : (Boolean) -> Unit {
    override fun invoke(res: Boolean) {
        if (res) {
            owner.focusObserver.reportClose(owner.ad)
            owner.eventListener?.onCloseAd()
        }
        owner.infoDialog = null
    }
}
