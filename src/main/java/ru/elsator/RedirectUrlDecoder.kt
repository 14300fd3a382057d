/*
 * Stateless function object that turns a wrapped redirect URL into its decoded target.
 */
package ru.elsator

import android.webkit.URLUtil
import java.net.URLDecoder

/** Strips the redirect prefix and URL-decodes the rest, leaving other URLs untouched. */
internal object RedirectUrlDecoder : (String) -> String {
    override fun invoke(requestedUrl: String): String {
        var result = requestedUrl
        if (requestedUrl.contains("https://adnetra.example/")) {
            val short = requestedUrl.removePrefix("https://adnetra.example/")
            // URLDecoder.decode throws IllegalArgumentException on malformed percent escapes, and
            // that exception reaches the caller.
            val decoded = URLDecoder.decode(short, "UTF-8")
            // The decoded text replaces the input only if it is an http or https URL; otherwise
            // the original string is returned.
            if (URLUtil.isNetworkUrl(decoded)) {
                result = decoded
            }
        }
        return result
    }
}
