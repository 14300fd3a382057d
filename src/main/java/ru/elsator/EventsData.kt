/*
 * The tracking URL lists of one ad, by event. A list is taken (and set to null) when its event is
 * reported, so each is sent once.
 */
package ru.elsator

data class EventsData(
    var load: List<String>? = null,
    var impression: List<String>? = null,
    var click: List<String>? = null,
    var mrcImpression: List<String>? = null,
)
