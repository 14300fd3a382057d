/*
 * Holds suspend-call state for SdkInitializer.init: invokeSuspend stores the incoming result,
 * marks label, then calls init again with the captured initializer.
 */
package ru.elsator

import android.content.Context

class LoadStateContinuation(
    private val owner2: SdkInitializer
) {
    var owner: SdkInitializer? = null
    var context: Context? = null
    var result: Any? = null
    var label: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or 0x80000000.toInt()
        return SdkInitializer.init(owner2, null)
    }
}
