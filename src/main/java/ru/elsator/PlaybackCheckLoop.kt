/*
 * Polls the presenter's playback check every 500 milliseconds until the coroutine scope is
 * cancelled.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runPlaybackCheckLoop(presenter: MediaAdPresenter) {
    while (isActive) {
        MediaAdPresenter.checkPlayback(presenter)
        delay(500)
    }
}
