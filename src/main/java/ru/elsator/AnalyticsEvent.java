/*
 * Holds an event name and its string parameters, with a fixed text form for logging; subclasses
 * supply both.
 */
package ru.elsator;

import java.util.Map;

public abstract class AnalyticsEvent {
    public final String name;
    /**
     * Stored as given, with no copy made.
     */
    public final Map<String, String> parameters;

    public AnalyticsEvent(String name, Map<String, String> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public final String toString() {
        return "AnalyticsEvent(name='" + this.name + "', parameters=" + this.parameters + ')';
    }
}
