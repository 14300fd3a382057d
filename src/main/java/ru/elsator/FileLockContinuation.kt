/*
 * Keeps the state of EventFileCache.deleteExpiredFiles between suspensions: the cache, the current
 * file, the mutex, and label for the resume point. On resume, deleteExpiredFiles is re-entered
 * with this continuation and a null first argument.
 */
package ru.elsator

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class FileLockContinuation(
    val owner: EventFileCache,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var cache: EventFileCache? = null
    var file: File? = null
    var mutex: Mutex? = null
    var result: Any? = null
    var label: Int = 0


    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the suspend function that it is being resumed.
        this.label = label.or(Integer.MIN_VALUE)
        return owner.deleteExpiredFiles(null, this)
    }
}
