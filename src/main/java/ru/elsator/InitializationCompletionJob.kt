/*
 * Starts a loader's job once SDK initialization is complete: a coroutine on the IO dispatcher runs
 * JobStartAction through MutexRunner, which waits for the running initialization.
 */
package ru.elsator

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InitializationCompletionJob(private val loaderRef: WeakReference<AdRequestLoader2>) {

    fun run() {
        val action = JobStartAction(loaderRef)
        // The context comes from SdkInitializer's reference, which initialization sets. Without it
        // (no init was started) or once the init mutex is cleared (init is done), the job starts at
        // once; a missing init then fails the load with the not-initialized error.
        val context = SdkInitializer.contextRef?.get()
        if (context == null || SdkInitializer.initMutex == null) {
            action()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                MutexRunner(action, context)()
            }
        }
    }
}
