/*
 * Holds an inline ad's text, creatives and event lists and exposes them through ListStore: recent
 * reads and writes errors, favorites reads and writes impressions, and history returns creatives.
 */
package ru.elsator

data class InlineAd(
    val adTitle: String?,
    val description: String?,
    val creatives: List<Any>,
    var errors: List<Any>,
    var impressions: List<Any>
) : ListStore {
    override var recent: List<Any>
        get() = errors
        set(list) {
            errors = list
        }
    override var favorites: List<Any>
        get() = impressions
        set(value) {
            impressions = value
        }

    override fun getHistory(): List<Any?> {
        return creatives
    }
}
