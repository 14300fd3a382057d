/*
 * Function object that cancels the wrapped OkHttp call whenever invoked, ignoring the cause.
 */
package ru.elsator

import okhttp3.Call

internal class CallCanceller(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
