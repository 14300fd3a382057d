/*
 * Receives messages posted from JavaScript in a WebView, extracts the "method" string, and passes
 * it with the bridge to StringCallbackInvoker on the main thread.
 */
package ru.elsator

import android.webkit.JavascriptInterface
import org.json.JSONObject

internal class JsMessageBridge {
    var messageHandler: ((String) -> Unit)? = null

    /**
     * JavaScript interface methods run on a WebView background thread, which is why the handling
     * is posted with runOnMain.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        // Malformed JSON, a missing key or a non-string method is logged, and the message is
        // dropped.
        val method = try {
            JSONObject(message)["method"] as String
        } catch (exception: Exception) {
            Logger.logDebugError(exception, "AdnetraAds")
            return
        }

        AdUtils.runOnMain(StringCallbackInvoker(this, method))
    }
}
