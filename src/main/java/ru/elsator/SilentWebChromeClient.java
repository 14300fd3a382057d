/*
 * Swallows all WebView console messages.
 */
package ru.elsator;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class SilentWebChromeClient extends WebChromeClient {
    /**
     * Returning true marks the message as handled, so WebView does not log it itself.
     */
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
