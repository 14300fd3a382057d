/*
 * Hosts an inline ad page and reports how its first load ends through a one-shot callback. It also
 * answers two requests locally (a favicon and the MRAID script), hands navigations to an optional
 * handler, and logs HTTP errors. onPageFinished, onReceivedError of the main frame and
 * onRenderProcessGone share loadCallback and each clears it before invoking it. So only the first
 * of them to fire delivers a result, and the callback must be set before loading starts.
 */
package ru.elsator

import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream
import ru.elsator.ads.error.AdException

/**
 * info is read only in onRenderProcessGone, to tag the analytics event with the impression,
 * placement and sequence.
 */
internal class AdWebViewClient(private val info: AdInfo) : WebViewClient() {
    /**
     * Called at most once per assignment, with null on success or an AdException on failure; null
     * here means no result is pending.
     */
    var loadCallback: ((Exception?) -> Unit)? = null
    /**
     * When set, it receives every navigation and the WebView never loads the URL itself.
     */
    var urlOverrideHandler: ((Context?, String?) -> Unit)? = null

    override fun onPageFinished(view: WebView?, url: String?) {
        loadCallback?.let {
            // Cleared before invoking so a later error or finish event, or a re-entrant call from
            // the callback, cannot report a second result.
            loadCallback = null
            it.invoke(null)
        }
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // When error is null, both fields print as "null" in the message.
        val ex = AdException("Load error: ${error?.errorCode} - ${error?.description}")

        // A failed subresource (an image, a script) leaves the page to finish; only the main
        // frame's error ends the load.
        if (request?.isForMainFrame != false) loadCallback?.let {
            loadCallback = null
            it.invoke(ex)
        }

        super.onReceivedError(view, request, error)
    }

    // Serves an empty favicon and the bundled MRAID script instead of loading them from the network
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null request becomes the string "null", which matches neither branch and falls through
        // to the default.
        val path = request?.url.toString()
        // The favicon check is a substring match, so added query text still matches, while the
        // MRAID script needs an exact URL.
        return if (path.contains("https://ads.example/favicon.ico")) {
            // A zero-length body satisfies the favicon request without any network traffic.
            WebResourceResponse(
                "image/x-icon", "UTF-8",
                ByteArrayInputStream("".toByteArray())
            )
        } else if (path == "https://appassets.androidplatform.net/mraid.js") {
            // The script sets window.mraid to a Proxy over impl, unless a copy tagged 'full' is
            // already installed. Unknown properties return a no-op and emit 'error', and writes
            // are silently ignored. Native code drives stateChange and exposureChange through
            // $emit, which emits only when the value actually changes. ${"$"} puts a literal
            // dollar sign into the raw string so the JavaScript sees the name $emit.
            WebResourceResponse(
                "application/javascript",
                "UTF-8",
                ByteArrayInputStream(
                    """
                    window.MRAID_ENV = {
                        version: '3.0',
                        sdk: 'Sample Media Kit Android',
                        sdkVersion: '5.0.0'
                    };
                    (() => {
                        const symbol = Symbol.for('buzz-mraid');

                        if (window.mraid && window.mraid[symbol] === 'full') {
                            return;
                        }

                        const noop = () => { };
                        const toString = Object.prototype.toString;
                        const isString = value => typeof value === 'string' || value instanceof String;
                        const isFunction = value => /\[object (Async)?Function\]/.test(toString.call(value));

                        let state = 'loading';

                        let exposedPercentage = 0;

                        const listeners = {};

                        function emit(event, ...args) {
                            if (
                                !(event in listeners)
                            ) {
                                return;
                            }

                            for (listener of listeners[event].values()) {
                                try {
                                    listener(...args);
                                } catch (exception) { }
                            }
                        }

                        function validateEventAndListener(event, listener, action) {
                            if (!isString(event)) {
                                emit('error', 'Event name is not a string', action);
                                return false;
                            }

                            if (event.length === 0) {
                                emit('error', 'Zero-length event name', action);
                                return false;
                            }

                            if (!isFunction(listener)) {
                                emit('error', 'Listener is not a function', action);
                                return false;
                            }

                            return true;
                        }

                        const sendToNative = (() => {
                            if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.elsatorMraid && window.webkit.messageHandlers.postMessage) {
                                return data => window.webkit.messageHandlers.elsatorMraid.postMessage(data);
                            } else if (window.elsatorMraid && window.elsatorMraid.postMessage) {
                                return data => window.elsatorMraid.postMessage(JSON.stringify(data));
                            }

                            return data => console.debug('[noop] send data to native code', data);
                        })();

                        function updateState(newState) {
                            if (!isString(newState)) {
                                return;
                            }

                            if (state === newState) {
                                return;
                            }

                            state = newState;

                            emit('stateChange', state);
                        }

                        function updateExposedPercentage(newExposedPercentage) {
                            newExposedPercentage = parseFloat(newExposedPercentage);

                            if (!Number.isFinite(newExposedPercentage)) {
                                return;
                            }

                            if (exposedPercentage === newExposedPercentage) {
                                return;
                            }

                            exposedPercentage = newExposedPercentage;

                            emit('exposureChange', exposedPercentage);
                        }

                        const impl = {
                            [symbol]: 'full',
                            getVersion() {
                                return '3.0';
                            },
                            getState() {
                                return state;
                            },
                            getPlacementType() {
                                return 'inline';
                            },
                            addEventListener(event, listener) {
                                if (!validateEventAndListener(event, listener, 'addEventListener')) {
                                    return;
                                }

                                listeners[event] = listeners[event] || new Set;
                                listeners[event].add(listener);

                                if (event !== 'exposureChange') {
                                    return;
                                }

                                try {
                                    listener(exposedPercentage);
                                } catch (exception) { }
                            },
                            removeEventListener(event, listener) {
                                if (!validateEventAndListener(event, listener, 'removeEventListener')) {
                                    return;
                                }

                                if (!(event in listeners)) {
                                    return;
                                }

                                listeners[event].delete(listener);

                                if (listeners[event].size === 0) {
                                    delete listeners[event];
                                }
                            },
                            unload() {
                                sendToNative({
                                    method: 'unload',
                                });
                            },
                            ${"$"}emit(event, ...args) {
                                if (event === 'stateChange') {
                                    updateState(args[0]);
                                    return;
                                }

                                if (event === 'exposureChange') {
                                    updateExposedPercentage(args[0]);
                                    return;
                                }

                                emit(event, ...args);
                            },
                            ${"$"}onAdChoiceClick() {
                                sendToNative({
                                    method: 'onAdChoiceClick',
                                });
                            },
                            ${"$"}onImpression() {
                                sendToNative({
                                    method: 'onImpression',
                                });
                            },
                        };

                        window.mraid = new Proxy(impl, {
                            get(target, property) {
                                if (property in target) {
                                    return target[property];
                                }

                                if (isString(property)) {
                                    emit('error', 'Not implemented', property);
                                }

                                return noop;
                            },
                            set() {
                                return true;
                            }
                        });
                    })();
                    """.trimIndent().toByteArray()
                )
            )
        } else {
            // Any other request takes the default path, which returns null so the WebView loads it
            // normally.
            super.shouldInterceptRequest(view, request)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // HTTP error statuses are only logged; they never complete loadCallback.
        Logger.log(Log.ERROR, "AdsSdk", "WebView http error: ${request?.url}, ${errorResponse?.statusCode}, ${errorResponse?.reasonPhrase}")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Returning true stops the WebView from navigating; the handler may receive a null context
        // or URL.
        return if (urlOverrideHandler != null) {
            urlOverrideHandler!!(view?.context, request?.url?.toString())
            true
        } else super.shouldOverrideUrlLoading(view, request)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        val error = AdException("WebView render process gone")

        // Read before the callback is cleared: null means a load result was already delivered or
        // no callback was set, so the page counts as loaded.
        val isPageLoaded = loadCallback == null
        loadCallback?.let {
            loadCallback = null
            it.invoke(error)
        }

        // On API 26 and above with a detail, this yields something like "v: <version>, priority:
        // 1, crash: true, isPageLoaded: false"; below API 26 only the isPageLoaded part is
        // present.
        val details = buildString {
            // getCurrentWebViewPackage and the RenderProcessGoneDetail methods exist only from API
            // 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                append("v: ").append(WebView.getCurrentWebViewPackage()?.versionName).append(", ")
                if (detail != null) {
                    append("priority: ${detail.rendererPriorityAtExit()}, ")
                    append("crash: ${detail.didCrash()}, ")
                }
            }
            append("isPageLoaded: $isPageLoaded")
        }

        // The creative_id field carries info.creativeId.
        Analytics.sendErrorEvent(
            error,
            eventName = "onRenderProcessGone",
            mapOf(
                "impression_id" to info.impressionId,
                "placement_id" to info.placementId.toString(),
                "creative_id" to info.creativeId.toString(),
                "ad_type" to "banner",
                "details" to details
            )
        )
        // Returning true tells the system the app handled the loss, so the app is not killed; the
        // dead WebView cannot be used again.
        return true
    }
}
