/*
 * Click handler that opens an info dialog for the host's current ad and stores it on the host, so
 * a later click can see whether it is still showing.
 */
package ru.elsator

import android.view.View

internal class ShowInfoDialogFunction(
    private val host: InstreamAdImpl
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val f = host.currentAd
        var exist = host.dialog
        // A null dialog counts as not showing, and with no current ad only the log line is
        // written.
        if (!(exist?.isShowing ?: false) && f != null) {
            val ctx = view.context
            val info = f.info
            val currentVideo = f.video
            exist = InfoAdDialog(ctx, f.isNight, info, legalText = currentVideo.juristicInfo, hideButtonVisible = false, onDismiss = PlaybackEndedListener(host))
            exist.show()
            host.dialog = exist
        } else {
            Logger.logInfo("Can't open info dialog. It is showing or no current ad")
        }
    }
}
