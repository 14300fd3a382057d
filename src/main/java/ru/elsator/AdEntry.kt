/*
 * Immutable description of one ad: its placement id, creatives amount, type, creatives and mediation
 * networks, whose lists hold no null entries.
 */
package ru.elsator

internal class AdEntry(
    val placementId: Int,
    val creativesAmount: Int,
    val adType: AdType,
    val creatives: List<ImpressionContent>,
    val mediation: List<MediatorConfig>,
)
