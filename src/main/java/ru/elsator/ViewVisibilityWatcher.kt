/*
 * Polls every 200 ms while active and adds 200 to the checker's delayMillis whenever the view is
 * mostly visible. At 1000 (five visible checks from zero) it calls onDone once and stops; hidden
 * or collected views add nothing and reset nothing.
 */
package ru.elsator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ViewVisibilityWatcher(
    private val checker: ViewShownChecker
) {

    suspend fun CoroutineScope.watch() {
        while (isActive) {
            val view = checker.viewRef.get()
            if (view != null && view.isMostlyVisible()) {
                checker.delayMillis += 200L
                if (checker.delayMillis >= 1000L) {
                    checker.onDone()
                    break
                }
            }
            delay(200L)
        }
    }
}
