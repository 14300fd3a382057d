/*
 * Reads the creatives of an ad server entry into ad contents.
 */
package ru.elsator

internal interface CreativeReader {
    suspend fun fetchCreatives(data: AdEntry, adType: String): List<AdContent>
}
