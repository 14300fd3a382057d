/*
 * Immutable description of one ad server entry: width holds the placement id and height the
 * number of creatives wanted, then the type, the creatives and the mediation networks.
 */
package ru.elsator

internal class AdEntry(
    val width: Int,
    val height: Int,
    val adType: AdType,
    val creatives: List<ImpressionContent>,
    val mediation: List<MediatorConfig>,
)
