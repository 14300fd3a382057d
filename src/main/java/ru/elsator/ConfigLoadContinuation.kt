/*
 * Keeps the locals of AdResponseMapper.parseBanner between suspensions: the mapper, config, text,
 * JSON objects, value map, and the loop index and count, while label selects the resume point. On
 * resume, parseBanner is re-entered with this continuation and with null or 0 for its other
 * arguments.
 */
package ru.elsator

import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ConfigLoadContinuation(
    val owner: AdResponseMapper,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var mapper: AdResponseMapper? = null
    var config: AdConfig? = null
    var text: String? = null
    var rootJson: JSONObject? = null
    var dataJson: JSONObject? = null
    var values: LinkedHashMap<String, Any>? = null
    var itemJson: JSONObject? = null
    var index: Int = 0
    var count: Int = 0
    var result: Any? = null
    var label: Int = 0


    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the suspend function that it is being resumed.
        this.label = label.or(Integer.MIN_VALUE)
        return owner.parseBanner(null, 0, null, this)
    }
}
