/*
 * Serializes a nested map to JSON text with explicit stacks instead of recursion. toJson reads
 * from one iterator at a time. On a nested map, collection or array it pushes the current iterator
 * onto iteratorStack and the matching closing bracket onto closerStack. When an iterator runs out,
 * one entry is popped from each. The builder and the iterators are used up by the walk, so one
 * instance yields its output from a single call.
 */
package ru.elsator

import kotlin.collections.ArrayDeque

class JsonWriter(input: Map<*, *>) {
    private val out = StringBuilder()
    private val iteratorStack = ArrayDeque<Iterator<*>>()
    private val closerStack = ArrayDeque<String>()

    /**
     * Starts on the root map's entries; the root's opening brace is written by toJson.
     */
    private var current: Iterator<*> = input.entries.iterator()

    fun toJson(): String {
        out.append("{")
        closerStack.addFirst("}")

        while(true) {
            if (current.hasNext()) {
                var item = current.next()

                // An item needs a leading comma unless it is first in its container, which is
                // exactly when the last character is an opening bracket: after {"a":1 the next
                // entry gets a comma.
                if (out.last() != '{' && out.last() != '[') {
                    out.append(",")
                }

                if (item is Map.Entry<*, *>) {
                    // String keys are escaped and quoted; other keys are written unquoted with
                    // toString, so key 5 gives 5:.
                    if (item.key is String) {
                        writeString(item.key as String)
                        out.append(":")
                    } else {
                        out.append("${item.key}:")
                    }

                    // From here the value is handled exactly like a collection element.
                    item = item.value
                }

                when(item) {
                    is Map<*, *> -> {
                        out.append("{")
                        closerStack.addFirst("}")

                        // The parent iterator is saved here and resumed once the nested one is
                        // exhausted.
                        iteratorStack.addFirst(current)
                        current = item.entries.iterator()
                    }

                    is Collection<*> -> {
                        out.append("[")
                        closerStack.addFirst("]")

                        iteratorStack.addFirst(current)
                        current = item.iterator()
                    }

                    is Array<*> -> {
                        out.append("[")
                        closerStack.addFirst("]")

                        iteratorStack.addFirst(current)
                        current = item.iterator()
                    }

                    is Float, is Double, is Long -> {
                        out.append(formatNumber(item as Number))
                    }

                    is String -> {
                        writeString(item)
                    }

                    else -> {
                        out.append("$item")
                    }
                }
            } else {
                // closerStack always holds one entry more than iteratorStack, the root's brace, so
                // each finished nested container pops one of each.
                if (iteratorStack.isNotEmpty()) {
                    out.append(closerStack.removeFirst())
                    current = iteratorStack.removeFirst()
                } else {
                    // Only the root's closing brace is left at this point.
                    while(closerStack.isNotEmpty()) {
                        out.append(closerStack.removeFirst())
                    }

                    return out.toString()
                }
            }
        }
    }

    private fun writeString(input: String) {
        out.append("\"")

        input.forEach {
            when(it) {
                '"' -> out.append('\\').append('"')
                '\\' -> out.append('\\').append('\\')
                '/' -> out.append('\\').append('/')
                '\t' -> out.append("\\t")
                '\u0008' -> out.append("\\b")
                '\n' -> out.append("\\n")
                '\r' -> out.append("\\r")
                else -> {
                    if (it <= '\u001F') {
                        out.append(String.format("\\u%04x", it.code))
                    } else {
                        out.append(it)
                    }
                }
            }
        }

        out.append("\"")
    }

    private fun formatNumber(input: Number): String {
        val d = input.toDouble()

        // JSON has no NaN or infinity, so those values are written as null.
        if (d.isInfinite() || d.isNaN()) {
            return "null"
        }

        // A Double negative zero would print as 0 through the Long path below, so it is handled
        // first.
        if (input == -0.0) {
            return "-0"
        }

        val l = input.toLong()

        // Whole values lose their fraction and the rest keep their own text, for example 3.0 gives
        // "3" and 2.5 gives "2.5".
        return if (d == l.toDouble()) l.toString() else input.toString()
    }
}
