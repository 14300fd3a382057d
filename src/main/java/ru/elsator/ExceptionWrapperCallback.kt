/*
 * On every invocation, passes a new Exception with no message to the wrapped callback; the
 * received Throwable, null or not, is not forwarded.
 */
package ru.elsator

class ExceptionWrapperCallback(
    private val callback: (Exception) -> Unit
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        callback(Exception())
    }
}
