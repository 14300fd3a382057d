/*
 * Suspend-call state for mapFirstAdItem: it saves the result, marks label and re-enters the call
 * on the loader.
 */
package ru.elsator

class ResultContinuation2(
    private val owner: BannerAdLoader
) {
    var result: Any? = null
    var label: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or 0x80000000.toInt()
        return owner.mapFirstAdItem(null)
    }
}
