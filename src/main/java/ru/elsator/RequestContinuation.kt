/*
 * Holds suspend-call state for ImageLoader.load: invokeSuspend records the incoming result, marks
 * label and re-enters load on the captured loader.
 */
package ru.elsator

class RequestContinuation(
    private val repository: ImageLoader
) {
    var repositoryRef: ImageLoader? = null
    var adType: String? = null
    var mediator: String? = null
    var isCached: Boolean = false
    var lastResult: Any? = null
    var label: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        lastResult = result
        label = label or 0x80000000.toInt()
        return repository.load(null, null)
    }
}
