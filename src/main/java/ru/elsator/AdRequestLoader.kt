/*
 * Requests the ad server's entry for a placement.
 */
package ru.elsator

internal interface AdRequestLoader {
    suspend fun requestAd(placement: AdPlacement): Result<AdEntry>
}
