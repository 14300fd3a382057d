/*
 * Analytics event for setting a native waterfall timer, including the button location.
 */
package ru.elsator;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class NativeWaterfallTimerEvent extends AnalyticsEvent {
    public NativeWaterfallTimerEvent(int buttonLocation) {
        // The location becomes text with String.valueOf, so 3 is sent as "3" under ButtonLocation,
        // alongside the fixed category, action, label and content values.
        super("ad-native_waterfall_block_set_timer-in_app", MapsKt.mapOf(TuplesKt.to("EventCategory", "ad"), TuplesKt.to("EventAction", "native_waterfall_block_set_timer"), TuplesKt.to("EventLabel", "in_app"), TuplesKt.to("EventContent", "native"), TuplesKt.to("ButtonLocation", String.valueOf(buttonLocation))));
    }
}
