/*
 * Follows the screen turning on and off, for the visibility checks of views on API 25 and lower.
 * isDisplayOff is true while the screen is off (not interactive); onChange runs after each switch.
 * start registers for the SCREEN_ON and SCREEN_OFF broadcasts and stop unregisters.
 */
package ru.elsator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager

internal class DisplayMonitor(private val context: Context, private val onChange: () -> Unit) {
    var isDisplayOff: Boolean = !isScreenOn()
        private set
    private var receiver: BroadcastReceiver? = null

    private fun isScreenOn(): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)?.isInteractive ?: true

    fun start() {
        if (receiver != null) return
        isDisplayOff = !isScreenOn()
        val screenReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                isDisplayOff = intent.action == Intent.ACTION_SCREEN_OFF
                onChange()
            }
        }
        receiver = screenReceiver
        context.registerReceiver(screenReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        })
    }

    fun stop() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }
}
