/*
 * Holds an inline ad's text, creatives and event lists and exposes them through ListStore: recent
 * reads and writes errors, favorites reads and writes impressions, and history returns creatives.
 */
package ru.elsator

internal data class InlineAd(
    var adTitle: String?,
    var description: String?,
    var creatives: List<Creative>,
    var errors: List<String>,
    var impressions: List<String>
) : ListStore {
    override fun getRecent(): List<String> = errors

    override fun setRecent(list: List<String>) {
        errors = list
    }

    override fun getFavorites(): List<String> = impressions

    override fun setFavorites(value: List<String>) {
        impressions = value
    }

    override fun getHistory(): List<Creative> {
        return creatives
    }
}
