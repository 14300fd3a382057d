/*
 * Holds an event name and its string parameters, with a fixed text form for logging; subclasses
 * supply both.
 */
package ru.elsator

abstract class AnalyticsEvent @JvmOverloads constructor(
    @JvmField val name: String,
    /**
     * Stored as given, with no copy made.
     */
    @JvmField val parameters: Map<String, String>,
    flags: Int = 0,
) {
    final override fun toString(): String = "AnalyticsEvent(name='" + this.name + "', parameters=" + this.parameters + ')'
}
