/*
 * The ad server's ad types; the lowercased name is sent as required_ad_type and read back as
 * ad_response_type.
 */
package ru.elsator

enum class AdType { BANNER, NATIVE, VIDEO }
