/*
 * All helpers funnel into log, which filters by level and the SDK logging flag. It appends a
 * throwable's stack trace to the message and prints under the given tag, which defaults to
 * ElsatorAds.
 */
package ru.elsator

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

internal object Logger {

    fun log(level: Int = Log.DEBUG, tag: String = "ElsatorAds", message: String? = null, throwable: Throwable? = null) {
        var msg = message

        // Only INFO and higher pass, so the DEBUG calls from logDebug and logDebugError stop here.
        if (level < Log.INFO || !SdkInitializer.loggingEnabled) return

        if (throwable != null) {
            // When a message already exists, the stack trace goes on a new line after it.
            msg += if (msg.isNullOrEmpty()) {
                val stringWriter = StringWriter(256)
                val printWriter = PrintWriter(stringWriter)
                throwable.printStackTrace(printWriter)
                printWriter.flush()
                stringWriter.toString()
            } else {
                "\n" + with(StringWriter(256)) { val printWriter = PrintWriter(this); throwable.printStackTrace(printWriter); printWriter.flush(); this.toString() }
            }
        }


        msg ?: return
        Log.println(level, tag, msg)
    }


    fun logDebug(message: String, tag: String = "ElsatorAds") {
        log(Log.DEBUG, tag, message)
    }

    fun logInfo(message: String) {
        log(Log.INFO, message = message)
    }

    fun logWarn(message: String) {
        log(Log.WARN, message = message)
    }

    fun logDebugError(e: Throwable, tag: String = "ElsatorAds") {
        log(Log.DEBUG, tag, throwable = e)
    }
}
