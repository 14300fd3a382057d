/*
 * Resumable state for AdResponseMapper.fetchCreatives. Its fields keep loop values across
 * suspensions. On resume it stores the result, sets the top bit of labelState and calls
 * fetchCreatives again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.elsator

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RetryContinuation(
    private val owner: AdResponseMapper,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {

    var session: AdResponseMapper? = null
    var request: AdEntry? = null
    var key: String? = null
    var items: Collection<*>? = null
    var iterator: Iterator<*>? = null
    var entry: ImpressionContent? = null
    var result: Any? = null
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelState = labelState or Int.MIN_VALUE
        return owner.fetchCreatives(null, null, this)
    }
}
