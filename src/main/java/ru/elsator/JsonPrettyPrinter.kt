/*
 * Parses a string as a JSONObject and returns it indented by four spaces.
 */
package ru.elsator

import org.json.JSONObject

object JsonPrettyPrinter : Function1<String, String> {
    override fun invoke(part: String): String {
        return JSONObject(part).toString(4)
    }

}
