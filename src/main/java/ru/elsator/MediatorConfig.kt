package ru.elsator

/**
 * Groups a mediator key with its ad id settings and event data.
 */
internal class MediatorConfig(
    val mediatorKey: String,
    val settings: AdIdHolder,
    val events: EventsData,
)
