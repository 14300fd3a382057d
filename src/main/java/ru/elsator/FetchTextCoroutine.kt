/*
 * Suspending text fetch of a URL that uses a new HttpBytesFetcher on each call.
 */
package ru.elsator

/**
 * Coroutine-обёртка для вызова [HttpBytesFetcher.fetchBytes].
 */
class FetchTextCoroutine(
    private val url: String
) {
    
    suspend fun fetch(): String? {
        return HttpBytesFetcher(url).fetchBytes().decodeToString()
    }
}
