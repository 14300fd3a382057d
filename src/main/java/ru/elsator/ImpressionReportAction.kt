/*
 * Callback that reports the native ad's impression and then clears its refresh timer.
 */
package ru.elsator

internal class ImpressionReportAction(private val ad: NativeAdImpl) : () -> Unit {
    override fun invoke() {
        ad.reportImpression()
        ad.refreshTimer = null
    }
}
