/*
 * Pairs an impression's JSON content with its impression id.
 */
package ru.elsator

import org.json.JSONObject

internal class ImpressionContent(val content: JSONObject, val impressionId: String)
