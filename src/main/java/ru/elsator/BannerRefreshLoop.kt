/*
 * Polls the presenter's playback check every 500 milliseconds until the coroutine scope is
 * cancelled.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runRefreshLoop(presenter: MediaAdPresenter) {
    while (isActive) {
        presenter.checkPlayback()
        delay(500)
    }
}
