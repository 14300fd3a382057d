package ru.elsator

import org.json.JSONArray
import org.json.JSONObject

/**
 * Recursively turns parsed org.json values into read-only Kotlin maps and lists.
 */
internal object JsonConverter {
    fun toKotlin(value: Any?): Any? {
        return when {
            // JSONObject.NULL becomes null, so {"a":[1,null]} converts to mapOf("a" to listOf(1,
            // null)).
            value == JSONObject.NULL -> null
            value is JSONObject -> {
                // A LinkedHashMap keeps the keys in the object's iteration order.
                val result = LinkedHashMap<String, Any?>()
                for (key in value.keys()) {
                    result[key] = toKotlin(value.get(key))
                }
                result.toMap()
            }
            value is JSONArray -> {
                val result = ArrayList<Any?>()
                for (index in 0 until value.length()) {
                    result.add(toKotlin(value.get(index)))
                }
                result.toList()
            }
            else -> value
        }
    }
}
