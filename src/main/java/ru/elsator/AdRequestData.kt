package ru.elsator

/**
 * Data describing an ad in a request for ads.
 * @param source source of the ad, "elsator" by default
 */
open class AdRequestData(val id: String, val parentId: Int?, val adType: String, val position: Int, val source: String, val extra: String) {
    /**
     * Creates data without a parent id and with the "elsator" source.
     */
    constructor(id: String, adType: String, position: Int, extra: String) : this(id, null, adType, position, "elsator", extra)
}
