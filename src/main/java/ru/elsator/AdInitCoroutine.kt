/*
 * Registers the cache's lifecycle callbacks on the context, then asks it to send with the INIT
 * trigger.
 */
package ru.elsator

import android.content.Context

internal class AdInitCoroutine(
    private val owner: EventCache,
    private val context: Context
) {

    suspend fun run() {
        owner.registerLifecycleCallbacks(context)
        owner.triggerSend(SendTrigger.INIT)
    }
}
