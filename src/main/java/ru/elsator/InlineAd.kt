/*
 * Holds an inline ad's text, creatives and event lists and exposes them through VastAdElement: errorUrls
 * reads and writes errors, impressionUrls reads and writes impressions, and creativeList returns creatives.
 */
package ru.elsator

internal data class InlineAd(
    var adTitle: String?,
    var description: String?,
    var creatives: List<Creative>,
    var errors: List<String>,
    var impressions: List<String>
) : VastAdElement {
    override fun getErrorUrls(): List<String> = errors

    override fun setErrorUrls(list: List<String>) {
        errors = list
    }

    override fun getImpressionUrls(): List<String> = impressions

    override fun setImpressionUrls(value: List<String>) {
        impressions = value
    }

    override fun getCreativeList(): List<Creative> {
        return creatives
    }
}
