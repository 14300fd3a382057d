package ru.elsator

/**
 * Holds a VAST Wrapper's creatives, error URLs and impression URLs. The URL lists are vars so
 * parsing can replace them.
 */
internal class VastAd(
    var adId: String?,
    creatives: List<MediaFile>,
    errors: List<String>,
    impressions: List<String>,
) : ListStore {
    override val creatives = creatives
    override var errors: List<String> = errors
    override var impressions: List<String> = impressions
}
