/*
 * Stores the given list itself, exposed through the read-only List type.
 */
package ru.elsator

internal class AdList(
    ads: List<AdEntry>
) {
    val ads: List<AdEntry> = ads
}
