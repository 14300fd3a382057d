package ru.elsator

import android.content.Context

/**
 * Carries the app Context and the user agent, which stays null until UserAgentLoader.load sets it.
 */
internal class AdRequestContext(
    val context: Context
) : UserAgentStore {
    var userAgent: String? = null
}
