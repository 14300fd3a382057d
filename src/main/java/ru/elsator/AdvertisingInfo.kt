/*
 * Holds an advertising id together with mClientId, both non-null and fixed once constructed.
 */
package ru.elsator

class AdvertisingInfo(
    val advertisingId: String,
    val mClientId: String
)
