/*
 * Logs each refresh countdown tick, showing the seconds left next to the receiver's update
 * interval.
 */
package ru.elsator

internal class RefreshTickLogger(
    private val receiver: NativeWaterfallAdImpl
) : Function1<Long, Unit> {

    override fun invoke(
        remainingMs: Long
    ) {
        Logger.logDebug("Refresh in: ${remainingMs / 1000}s | Interval: ${receiver.updateInterval}s", "ElsatorAds")
    }
}
