/*
 * Logs each refresh countdown tick, showing the seconds left next to the receiver's update
 * interval.
 */
package ru.elsator

class RefreshTickLogger(
    private val receiver: NativeWaterfallAdImpl
) : Function1<Int, Unit> {

    override fun invoke(
        seconds: Int
    ) {
        Logger.instance.logDebug("Refresh in: ${seconds}s | Interval: ${receiver.updateInterval}s", "ElsatorAds")
    }
}
