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
) : VastAdElement {
    override fun getErrorUrls(): List<String> = errors

    override fun setErrorUrls(list: List<String>) {
        errors = list
    }

    override fun getImpressionUrls(): List<String> = impressions

    override fun setImpressionUrls(list: List<String>) {
        impressions = list
    }

    override fun getCreativeList(): List<Creative> = creatives
}
