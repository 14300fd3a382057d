/*
 * Analytics event with a fixed name and fixed sdk, init and in_app parameters.
 */
package ru.elsator;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class SdkInitEvent extends AnalyticsEvent {
    public SdkInitEvent() {
        super("sdk-init-in_app", MapsKt.mapOf(TuplesKt.to("EventCategory", "sdk"), TuplesKt.to("EventAction", "init"), TuplesKt.to("EventLabel", "in_app")));
    }
}
