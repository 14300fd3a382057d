package ru.elsator

/**
 * Holds a VAST Wrapper's creatives, error URLs and impression URLs. The URL lists are vars so
 * parsing can replace them.
 */
internal class VastAd(
    var adTagUri: String?,
    var creatives: List<Creative>,
    var errors: List<String>,
    var impressions: List<String>,
) : ListStore {
    override fun getRecent(): List<String> = errors

    override fun setRecent(list: List<String>) {
        errors = list
    }

    override fun getFavorites(): List<String> = impressions

    override fun setFavorites(list: List<String>) {
        impressions = list
    }

    override fun getHistory(): List<Creative> = creatives
}
