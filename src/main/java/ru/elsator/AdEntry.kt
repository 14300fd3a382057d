/*
 * Immutable description of one ad: its size, type, creatives and mediation networks, whose lists
 * hold no null entries.
 */
package ru.elsator

internal class AdEntry(
    val width: Int,
    val height: Int,
    val adType: AdType,
    val creatives: List<ImpressionContent>,
    val mediation: List<MediatorConfig>,
)
