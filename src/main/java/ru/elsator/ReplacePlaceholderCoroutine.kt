/*
 * Sends each line as a report, one after another, with every [ERRORCODE] replaced by the code, for
 * example 404.
 */
package ru.elsator

internal class ReplacePlaceholderCoroutine(
    private val lines: List<String>,
    private val code: Int,
    private val sink: EventSender
) {
    suspend fun invoke() {
        for (line in lines) {
            val s = line.replace("[ERRORCODE]", code.toString())
            sink.sendReport(s)
        }
    }
}
