/*
 * Stores the given ArrayList itself, exposed through the read-only List type.
 */
package ru.elsator

class AdList(
    ads: ArrayList<Any?>
) {
    val ads: List<Any?> = ads
}
