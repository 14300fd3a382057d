/*
 * Releases the timer when a job completes without error; when an error is passed, it does nothing.
 */
package ru.elsator

class CompletionCallback(
    private val timer: AdTimer
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (error == null) {
            timer.release()
            return
        }
    }
}
