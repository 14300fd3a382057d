/*
 * Completion callback that always clears the checker's job, whatever the cause, including null.
 */
package ru.elsator

internal class ClearJobOnCancel(
    private val owner: ViewShownChecker
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        owner.job = null
    }
}
