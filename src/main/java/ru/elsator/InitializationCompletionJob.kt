/*
 * Launches a coroutine on the IO dispatcher that runs JobStartAction through MutexRunner.
 */
package ru.elsator

import android.content.Context
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InitializationCompletionJob(private val loaderRef: WeakReference<BaseAdsLoader>) {

    fun run() {
        val action = JobStartAction(loaderRef)
        // The context comes from SdkInitializer's reference, not the constructor's, which goes
        // only to the action; if that reference is cleared or absent, nothing runs.
        val context = SdkInitializer.contextRef?.get()
        if (context != null) {
            CoroutineScope(Dispatchers.IO).launch {
                MutexRunner(action, context)()
            }
        }

    }
}
