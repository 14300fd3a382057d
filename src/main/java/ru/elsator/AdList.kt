/*
 * Holds the entries of one ad server response, in the order of its "ads" array.
 */
package ru.elsator

internal class AdList(
    val ads: List<AdEntry>
)
